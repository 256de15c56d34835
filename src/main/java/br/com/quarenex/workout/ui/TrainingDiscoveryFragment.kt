/*
 * Lists discoverable trainings in a vertical list and opens the route of a tapped item. Injection
 * supplies the factory, and then onCreateView builds the adapter and the view model. onViewCreated
 * wires up the list and starts loading. Each resource the view model emits then drives the loading
 * indicator, the adapter's items or an error message whose retry forces a reload.
 */
package br.com.quarenex.workout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.adapters.DiscoverAdapter
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.getQueryParameters
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.router.Router
import br.com.quarenex.workout.R
import br.com.quarenex.workout.di.TrainingInjector
import br.com.quarenex.workout.view_model.TrainingDiscoverViewModel
import br.com.quarenex.workout.view_model.ViewModelFactoryTraining
import br.com.quarenex.workoutdata.model.TrainingsResult
import javax.inject.Inject

class TrainingDiscoveryFragment : BaseFragment() {

    @Inject
    lateinit var factory: ViewModelFactoryTraining
    private lateinit var adapter: DiscoverAdapter
    lateinit var viewModel: TrainingDiscoverViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must run before the factory is read below, because reading the lateinit field
        // throws until injection fills it.
        TrainingInjector.component.inject(this)

        adapter = DiscoverAdapter(requireContext())
        // The view model is scoped to this fragment and built through the injected factory, so
        // later lookups with the same owner return the same instance.
        viewModel = ViewModelProvider(this, factory).get(TrainingDiscoverViewModel::class.java)

        return inflater.inflate(R.layout.fragment_training_discovery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerTrainingDiscovery).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerTrainingDiscovery).apply {
            // The qualified reference is needed because inside apply a bare adapter would name the
            // RecyclerView's own adapter property and assign it to itself.
            adapter = this@TrainingDiscoveryFragment.adapter
        }

        // The first lambda argument is ignored, and a null route becomes an empty string before it
        // reaches the router.
        adapter.onItemClick = { _, route ->
            Router.route(requireActivity(), route ?: "")
        }

        getTrainings()
    }

    /**
     * Each call observes the LiveData that the view model returns, bound to the view lifecycle so
     * the observer is dropped when the view is destroyed. The first load passes the default of
     * false, and only retries pass true.
     */
    private fun getTrainings(
        forceReload: Boolean = false
    ) {
        viewModel.getTraining(
            queryParams = getQueryParameters(),
            forceReload = forceReload
        ).observe(viewLifecycleOwner, observeTrainings())
    }

    /**
     * Maps each emitted resource status to a UI state: loading, items shown, or an error with
     * retry.
     */
    private fun observeTrainings() = Observer<CdiResource<TrainingsResult>> { res ->
        when (res.status) {
            Status.LOADING -> {
                showLoading(true)
            }

            Status.SUCCESS -> {
                // A SUCCESS without data is handled like ERROR. The message comes from the
                // resource, and the retry action reloads with forceReload set to true.
                res.data?.let { trainingsResult ->
                    handleSuccess(trainingsResult)
                } ?: run {
                    handleErrorMessage(
                        errorMessage = res.getErrorMessage(requireContext())
                    ) { getTrainings(forceReload = true) }
                }
            }

            Status.ERROR -> handleErrorMessage(
                errorMessage = res.getErrorMessage(requireContext())
            ) { getTrainings(forceReload = true) }
        }
    }

    /**
     * Hides the loading indicator, then replaces the adapter's rows with the result's items.
     */
    private fun handleSuccess(trainingsResult: TrainingsResult) {
        showLoading(false)
        adapter.updateItems(trainingsResult.items)
    }
}
