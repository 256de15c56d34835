package br.com.quarenex.workout.ui

import androidx.lifecycle.Observer
import br.com.quarenex.app_components.extensions.handleError
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.workoutdata.model.WorkoutResult

class StreamingActivityObserveWorkout1(
    private val activity: StreamingActivity
) : Observer<CdiResource<WorkoutResult>> {
    override fun onChanged(resource: CdiResource<WorkoutResult>?) {
        // A null resource throws here.
        resource!!.run {
            when (status) {
                Status.SUCCESS -> {
                    when (val ws = data) {
                        // A success with no data is handled like an error. Retry calls
                        // getWorkout(true), and cancel releases components before finishing.
                        null -> {
                            activity.handleError(getErrorMessage(activity), false, onRetryClick = {
                                activity.getWorkout(true)
                            },
                                onCancelClick = {
                                    activity.releaseComponents()
                                    activity.finish()
                                })
                        }
                        else -> {
                            activity.handleWorkoutSuccess(ws)
                        }
                    }
                }
                Status.LOADING -> {
                    // Loading is shown for every LOADING status.
                    activity.showLoading(true)
                }
                Status.ERROR -> {
                    activity.handleError(this.getErrorMessage(activity), false, onRetryClick = {
                        activity.getWorkout(true)
                    },
                        onCancelClick = {
                            activity.releaseComponents()
                            activity.finish()
                        })

                }
            }
        }
    }

}
