/*
 * Shows a training's details. onCreateView injects dependencies and creates the adapter and view
 * model, then onViewCreated wires the list and requests the details. The details are observed for
 * the view's lifetime through a TrainingDetailsObserver given this fragment. handleSuccess fills
 * the toolbar, the texts and the list from the result.
 */
package br.com.quarenex.workout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.adapters.CollectionDetailAdapter
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.getQueryParameters
import br.com.quarenex.app_components.extensions.setupLargeToolbar
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.router.Router
import br.com.quarenex.workout.R
import br.com.quarenex.workout.di.TrainingInjector
import br.com.quarenex.workout.view_model.TrainingDetailsViewModel
import br.com.quarenex.workout.view_model.ViewModelFactoryTraining
import br.com.quarenex.workoutdata.model.TrainingDetailsResult
import javax.inject.Inject

class TrainingDetailsFragment : BaseFragment() {

    /**
     * Injected inside onCreateView, right before the view model is created from it.
     */
    @Inject
    lateinit var factory: ViewModelFactoryTraining
    lateinit var viewModel: TrainingDetailsViewModel
    private lateinit var adapter: CollectionDetailAdapter

    /**
     * Internal rather than private, so other code in the module can call it. Observing with
     * viewLifecycleOwner ties the observer to the view, and forceReload is passed on to the view
     * model.
     */
    internal fun getTrainingDetail(forceReload: Boolean = false) {
        viewModel.getTrainingDetails(getQueryParameters(), forceReload).observe(viewLifecycleOwner, observeTrainingDetails())
    }

    /**
     * Hides loading and sets up a large toolbar that uses the image URL as its background and
     * finishes the activity on back.
     */
    internal fun handleSuccess(trainingsResult: TrainingDetailsResult) {
        showLoading(false)
        setupLargeToolbar(requireActivity(), onBackButtonPressed = {
            requireActivity().finish()
        }, backgroundUrl = trainingsResult.imageUrl)

        requireView().findViewById<AppCompatTextView>(R.id.titleTrainingDetails).text = trainingsResult.title
        requireView().findViewById<AppCompatTextView>(R.id.descriptionTrainingDetails).text = trainingsResult.description
        requireView().findViewById<AppCompatTextView>(R.id.itemsLabelTrainingDetails).text = trainingsResult.subtitle

        // A null or empty title or description hides its view: for null, isEmpty() gives null, the
        // elvis gives true, and visible(false) follows. The subtitle is set without a visibility
        // check.
        requireView().findViewById<AppCompatTextView>(R.id.titleTrainingDetails).visible(!(trainingsResult.title?.isEmpty() ?: true))
        requireView().findViewById<AppCompatTextView>(R.id.descriptionTrainingDetails).visible(!(trainingsResult.description?.isEmpty() ?: true))
        adapter.updateItems(trainingsResult.items)
    }

    /**
     * A new observer object is built for each request, and each one is given this fragment.
     */
    private fun observeTrainingDetails(): Observer<CdiResource<TrainingDetailsResult>> = TrainingDetailsObserver(this)


    /**
     * Injection comes before factory is read, and the adapter is created here so onViewCreated can
     * attach it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TrainingInjector.component.inject(this)
        adapter = CollectionDetailAdapter(context = requireContext())
        viewModel = ViewModelProvider(this, factory).get(TrainingDetailsViewModel::class.java)

        return inflater.inflate(R.layout.fragment_training_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerTrainingDetails).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerTrainingDetails).adapter = adapter
        // Passes the value the adapter gives for the clicked item to Router.route, with null as
        // the third argument.
        adapter.onItemClick = {
            Router.route(
                requireActivity(),
                it,
                null
            )
        }
        // Loading starts only after the list is wired, so the adapter is in place when results
        // arrive.
        getTrainingDetail()
    }
}
