/*
 * Loads training details through the repository and caches the resulting LiveData, so repeated
 * calls reuse the same stream unless a reload is forced.
 */
package br.com.quarenex.workout.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.workoutdata.TrainingRepository
import br.com.quarenex.workoutdata.model.TrainingDetailsResult

import java.util.HashMap

import kotlinx.coroutines.Dispatchers

class TrainingDetailsViewModel(private val repository: TrainingRepository): ViewModel() {
    private lateinit var _trainingDetails : LiveData<CdiResource<TrainingDetailsResult>>

    fun getTrainingDetails(
        queryParams: HashMap<String, String>,
        forceReload: Boolean = false
    )  : LiveData<CdiResource<TrainingDetailsResult>> {
        // While a cached stream exists, the given queryParams are ignored unless forceReload is
        // true.
        if (!forceReload && ::_trainingDetails.isInitialized) {
            // there is a cached liveData
            return _trainingDetails
        }
        // Runs on the IO dispatcher, emitting a loading resource first and then whatever the
        // repository returns for these query parameters.
        val result = liveData(Dispatchers.IO) {
            emit(CdiResource.loading())
            emit(repository.getTrainingDetails(queryParams))
        }

        _trainingDetails = result
        return result
    }
}
