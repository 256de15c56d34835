/*
 * Lifecycle Observer that maps each CdiResource state of a training-details load onto its
 * fragment: a loading indicator, the result on success, or an error message with a retry when the
 * load fails or succeeds without data.
 */
package br.com.quarenex.workout.ui

import androidx.lifecycle.Observer
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.workoutdata.model.TrainingDetailsResult

/**
 * No state is kept between emissions; each resource is handled on its own.
 */
class TrainingDetailsObserver(val fragment: TrainingDetailsFragment) : Observer<CdiResource<TrainingDetailsResult>> {
    override fun onChanged(res: CdiResource<TrainingDetailsResult>) {
        // SUCCESS without data is handled like ERROR. Both offer a retry that forces a reload.
        when (res.status) {
            Status.LOADING -> fragment.showLoading(true)
            Status.SUCCESS -> res.data?.run {
                fragment.handleSuccess(this)
            } ?: kotlin.run {
                // requireContext throws if the fragment is no longer attached when the resource
                // arrives.
                fragment.handleErrorMessage(res.getErrorMessage(fragment.requireContext())) {
                    fragment.getTrainingDetail(true)
                }
            }
            Status.ERROR -> {
                fragment.handleErrorMessage(res.getErrorMessage(fragment.requireContext())) {
                    fragment.getTrainingDetail(true)
                }
            }
            else -> {}
        }
    }
}
