/*
 * Shows the details of one workout. It asks a view model for the workout named by the screen's
 * query parameters, then fills the toolbar, text fields, item list and header rows from a
 * successful result. onCreateView injects dependencies and creates the adapter and view model
 * before the layout exists, and onViewCreated wires the list and starts the first load. Errors,
 * and successes that carry no data, both go through handleErrorMessage with a retry that forces a
 * reload.
 */
package br.com.quarenex.workout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.queryParameters
import br.com.quarenex.app_components.extensions.setupLargeToolbar
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.router.Router
import br.com.quarenex.workout.R
import br.com.quarenex.workout.di.TrainingInjector
import br.com.quarenex.workout.view_model.ViewModelFactoryTraining
import br.com.quarenex.workout.view_model.WorkoutDetailsViewModel
import br.com.quarenex.workoutdata.model.HeaderItemWorkout
import br.com.quarenex.workoutdata.model.WorkoutResult
import javax.inject.Inject

class WorkoutDetailsFragment : BaseFragment() {
    lateinit var viewModel: WorkoutDetailsViewModel

    @Inject
    lateinit var factory: ViewModelFactoryTraining

    private lateinit var adapter: WorkoutDetailAdapter

    /**
     * The returned LiveData is observed with viewLifecycleOwner, so the observer is removed when
     * the view is destroyed; forceReload is true only on the retry paths.
     */
    private fun getWorkoutDetails(forceReload: Boolean = false) {
        viewModel.getWorkoutDetails(queryParameters, forceReload)
            .observe(viewLifecycleOwner, observeWorkoutDetails())
    }

    private fun handleSuccess(workoutResult: WorkoutResult) {
        // The back button finishes the whole hosting activity, and the result's image URL becomes
        // the toolbar background.
        setupLargeToolbar(
            requireActivity(),
            onBackButtonPressed = {
                requireActivity().finish()
            },
            backgroundUrl = workoutResult.imageUrl
        )
        requireView().findViewById<TextView>(R.id.titleWorkoutDetail).text =
            workoutResult.title
        requireView().findViewById<TextView>(R.id.subtitleWorkoutDetail).text =
            workoutResult.subtitle
        requireView().findViewById<TextView>(R.id.descriptionWorkoutDetail).text =
            workoutResult.description
        requireView().findViewById<TextView>(R.id.itemsLabelWorkoutDetail).text =
            workoutResult.itemsLabel
        // Subtitle and description views are hidden when their value is null or empty, and shown
        // otherwise.
        requireView().findViewById<AppCompatTextView>(R.id.subtitleWorkoutDetail)
            .visible(!workoutResult.subtitle.isNullOrEmpty())
        requireView().findViewById<AppCompatTextView>(R.id.descriptionWorkoutDetail)
            .visible(!workoutResult.description.isNullOrEmpty())
        adapter.updateItems(workoutResult.items)
        mountHeaderItems(workoutResult.headerItems)

        // The listener is replaced on every success, so after a retry it captures the newest
        // result. When route is null and the id parameter is "42", it routes to
        // "workouts.play?id=42", passing the full result in the bundle.
        requireView().findViewById<Button>(R.id.buttonPlayWorkoutDetail).setOnClickListener {
            Router.route(
                activity,
                workoutResult.route ?: ("workouts.play?id="
                        + queryParameters["id"]),
                bundleOf(StreamingActivity.PARAM_WORKOUT to workoutResult)
            )
        }

        // The loading indicator is turned off only after every view has been filled.
        showLoading(false)
    }

    private fun mountHeaderItems(headerItems: List<HeaderItemWorkout>?) {
        // The container is cleared first so a reload does not append a second set of header rows.
        requireView().findViewById<LinearLayout>(R.id.containerWorkoutDetail).removeAllViews()

        headerItems?.forEach { workout ->
            val view = layoutInflater.inflate(R.layout.item_wkt_header_resume, null)

            view.findViewById<AppCompatTextView>(R.id.nameWktHeaderResume).text = workout.label

            view.findViewById<AppCompatTextView>(R.id.valueWktHeaderResume).text = workout.value

            view.findViewById<ImageView>(R.id.imageWktHeaderResume).load(workout.imageUrl)

            requireView().findViewById<LinearLayout>(R.id.containerWorkoutDetail).addView(view)
        }
    }

    private fun observeWorkoutDetails(): Observer<CdiResource<WorkoutResult>> {
        return Observer { res ->
            when (res.status) {
                Status.SUCCESS -> {
                    // A successful response without data is treated as an error
                    res.data?.let {
                        handleSuccess(it)
                    } ?: handleErrorMessage(
                        res.getErrorMessage(requireContext()),
                        onRetry = { getWorkoutDetails(true) }
                    )
                }
                // Uses the same retry as the empty-success case, forcing a reload.
                Status.ERROR -> handleErrorMessage(
                    res.getErrorMessage(requireContext()),
                    onRetry = { getWorkoutDetails(true) }
                )

                // Only handleSuccess turns the indicator off here; the error path relies on
                // handleErrorMessage.
                Status.LOADING -> {
                    showLoading(true)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must run before the factory is read two lines below. Adapter and view model
        // are created here so onViewCreated can use them.
        TrainingInjector.component.inject(this)
        adapter = WorkoutDetailAdapter(requireContext())
        // Scoping to this fragment lets the view model outlive view recreation.
        viewModel = ViewModelProvider(this, factory).get(WorkoutDetailsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_wkt_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerWorkoutDetail).layoutManager =
            LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.recyclerWorkoutDetail).adapter = adapter

        adapter.onItemClick = {
        }

        // The first load does not force a reload, so the view model may answer from what it
        // already holds.
        getWorkoutDetails()
    }
}
