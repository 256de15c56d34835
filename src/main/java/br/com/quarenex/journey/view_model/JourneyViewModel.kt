/*
 * Exposes the repository's journey as cached LiveData that emits a loading state and then the
 * repository's result on the IO dispatcher. Later calls return the same stream unless forceReload
 * is set.
 */
package br.com.quarenex.journey.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.JourneyRepository
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.journey_data.model.JourneyResult

import kotlinx.coroutines.Dispatchers

class JourneyViewModel constructor(
    private val journeyRepository: JourneyRepository
): ViewModel() {

    private var _journey: LiveData<CdiResource<JourneyResult?>>? = null

    fun getJourney(forceReload: Boolean = false): LiveData<CdiResource<JourneyResult?>> {
        // Returning the cached stream keeps each new observer from starting another repository
        // call.
        if (!forceReload) _journey?.let { return it }

        val journey = liveData(Dispatchers.IO) {
            emit(CdiResource.loading())
            emit(journeyRepository.getJourney())
        }

        _journey = journey
        return journey
    }

}
