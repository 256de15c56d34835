/*
 * Serves meal details and food-item removal as LiveData emitting a loading state, then the
 * repository's result.
 */
package br.com.quarenex.eating.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.eating_data.EatingRepository
import br.com.quarenex.eating_data.model.MealDetailsResult

import java.util.HashMap

import kotlinx.coroutines.Dispatchers

class MealDetailsViewModel(
    private val repository: EatingRepository
) : ViewModel() {

    private lateinit var _details: LiveData<CdiResource<MealDetailsResult>>
    fun details(
        queryParameters: HashMap<String, String>,
        forceReload: Boolean = false
    ): LiveData<CdiResource<MealDetailsResult>> {
        // A cached instance is returned even when queryParameters differ, so new parameters take
        // effect only with forceReload set.
        if (!forceReload && this::_details.isInitialized) {
            return _details
        }
        _details = liveData(Dispatchers.IO) {
            emit(CdiResource.loading())
            emit(repository.getMealDetails(queryParameters))
        }
        return _details
    }

    fun removeFoodItem(
        id: Int
    ): LiveData<CdiResource<Boolean>> {
        // Each call builds a new, uncached LiveData, and unlike details it does not pass
        // Dispatchers.IO.
        return liveData {
            emit(CdiResource.loading())
            emit(repository.removeFoodItem(id))
        }
    }

}
