/*
 * Caches one LiveData stream of meditation details. The first call, or any call with forceReload
 * set, builds a new stream. Every other call returns the cached stream and ignores the query
 * parameters it passes.
 */
package br.com.quarenex.meditation.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.meditation_data.MeditationRepository
import br.com.quarenex.meditation_data.model.MeditationDetailsResult

import kotlinx.coroutines.Dispatchers

class MeditationDetailsViewModel(private val repository: MeditationRepository) :
    ViewModel() {
    private lateinit var _meditationDetails: LiveData<CdiResource<MeditationDetailsResult>>

    fun getMeditationDetails(
        queryParams: HashMap<String, String>,
        forceReload: Boolean = false
    ): LiveData<CdiResource<MeditationDetailsResult>> {
        // Reuse the cached source unless a reload is requested
        if (!forceReload && ::_meditationDetails.isInitialized) {
            return _meditationDetails
        }
        // The liveData builder runs this block on the IO dispatcher once the stream gains an
        // active observer, emitting loading before the repository result.
        _meditationDetails = liveData(Dispatchers.IO) {
            emit(CdiResource.loading())
            emit(repository.getMeditationDetails(queryParams))
        }
        return _meditationDetails
    }

}
