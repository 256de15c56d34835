/*
 * Serves the meal-day result as cached LiveData: a loading state, then the repository's result
 * fetched on the IO dispatcher.
 */
package br.com.quarenex.eating.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.eating_data.EatingRepository
import br.com.quarenex.eating_data.model.DayResult

import kotlinx.coroutines.Dispatchers

class DayMealsViewModel(
    private val repository: EatingRepository
) : ViewModel() {

    private lateinit var _day: LiveData<CdiResource<DayResult>>
    fun day(forceReload: Boolean = false): LiveData<CdiResource<DayResult>> {
        // Reuses the cached instance unless forceReload is set; the isInitialized check avoids
        // reading the lateinit field before its first assignment.
        if (!forceReload && this::_day.isInitialized) {
            return _day
        }
        _day = liveData(Dispatchers.IO) {
            emit(CdiResource.loading())
            emit(repository.getMealDay())
        }
        return _day
    }
}
