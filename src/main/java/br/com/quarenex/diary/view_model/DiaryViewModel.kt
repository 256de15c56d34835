/*
 * Exposes diary data as LiveData that emits loading first and then the repository result, adding
 * today's step count from the health repository to the query when one is returned. The LiveData is
 * cached, so later calls get the same instance unless a reload is forced.
 */
package br.com.quarenex.diary.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.br.health_data.repository.HealthRepository
import br.com.quarenex.diary_data.DiaryRepository
import br.com.quarenex.diary_data.model.DiaryResult

import kotlinx.coroutines.Dispatchers

class DiaryViewModel(
    private val repository: DiaryRepository,
    private val healthRepository: HealthRepository
) : ViewModel() {

    private var _day: LiveData<CdiResource<DiaryResult>>? = null

    fun getDiaryJourney(queryParameters: HashMap<String, String>, forceReload: Boolean): LiveData<CdiResource<DiaryResult>> {
        // A forced reload swaps in a new LiveData, so observers of the old one must subscribe
        // again.
        if (_day == null || forceReload) {
            _day = liveData(Dispatchers.IO) {
                emit(CdiResource.loading())
                // Adds today's step count to the query when available
                val steps = healthRepository.getTodaySteps()
                steps?.let { queryParameters["steps"] = it.toString() }
                emit(repository.getDiary(queryParameters))
            }
        }
        return _day!!
    }

}
