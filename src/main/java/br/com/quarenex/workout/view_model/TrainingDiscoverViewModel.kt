/*
 * Fetches trainings from the repository as a LiveData of resources. The first stream built is kept
 * and returned to later calls until forceReload asks for a new one.
 */
package br.com.quarenex.workout.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.workoutdata.TrainingRepository
import br.com.quarenex.workoutdata.model.TrainingsResult

import java.util.HashMap

import kotlinx.coroutines.Dispatchers

class TrainingDiscoverViewModel (private val repository: TrainingRepository) : ViewModel() {
    private lateinit var _discoverTrainings : LiveData<CdiResource<TrainingsResult>>

    fun getTraining(
        queryParams: HashMap<String, String>,
        forceReload: Boolean = false
    )  : LiveData<CdiResource<TrainingsResult>> {
        if (!forceReload && ::_discoverTrainings.isInitialized) {
            // there is a cached liveData
            return _discoverTrainings
        }
        // On the IO dispatcher, the builder emits a loading state first and then the resource the
        // repository returns.
        val result = liveData(Dispatchers.IO) {
            emit(CdiResource.loading())
            emit(repository.getTrainings(queryParams))
        }

        _discoverTrainings = result
        return result
    }


}
