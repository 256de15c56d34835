/*
 * Serves workout details to the UI as LiveData and caches the last stream, so repeated calls reuse
 * it instead of querying the repository again.
 */
package br.com.quarenex.workout.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.workoutdata.TrainingRepository
import br.com.quarenex.workoutdata.model.WorkoutResult
import java.util.HashMap
import kotlinx.coroutines.Dispatchers

class WorkoutDetailsViewModel(
    private val repository: TrainingRepository
) : ViewModel() {

    private lateinit var _workoutDetails: LiveData<CdiResource<WorkoutResult>>

    fun getWorkoutDetails(
        queryParams: HashMap<String, String>,
        forceReload: Boolean = false
    ): LiveData<CdiResource<WorkoutResult>> {
        // A cached stream is returned even when queryParams differ from the call that built it.
        return if (!forceReload && this::_workoutDetails.isInitialized){
            _workoutDetails
        } else {
            liveData(Dispatchers.IO) {
                // Observers see a loading state first, then the repository's result, fetched on
                // the IO dispatcher.
                emit(CdiResource.loading())
                emit(repository.getWorkoutDetails(queryParams))
            }.also { _workoutDetails = it }
        }
    }

}
