/*
 * Caches one LiveData per ViewModel that loads meditations from the repository, emitting a loading
 * state and then the repository's result.
 */
package br.com.quarenex.meditation.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.meditation_data.MeditationRepository
import br.com.quarenex.meditation_data.model.MeditationResult
import java.util.HashMap
import kotlinx.coroutines.Dispatchers

class MeditationsDiscoverViewModel(private val repository: MeditationRepository) : ViewModel() {

    private lateinit var _discoverMeditations: LiveData<CdiResource<MeditationResult>>

    fun getMeditations(queryParams: HashMap<String, String>, forceReload: Boolean = false) : LiveData<CdiResource<MeditationResult>> {
        if (forceReload || !::_discoverMeditations.isInitialized) {
            // The block runs on Dispatchers.IO once observed; forceReload swaps in a new stream,
            // and observers of the old one are not moved to it.
            _discoverMeditations = liveData(Dispatchers.IO) {
                emit(CdiResource.loading())
                emit(repository.getMeditations(queryParams))
            }
        }
        return _discoverMeditations
    }
}
