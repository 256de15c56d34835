/*
 * Caches one LiveData per ViewModel that loads a meditation to play from the repository, emitting
 * a loading state and then the repository's result.
 */
package br.com.quarenex.meditation.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.meditation_data.MeditationRepository
import br.com.quarenex.meditation_data.model.MeditationPlayResult
import java.util.HashMap
import kotlinx.coroutines.Dispatchers

class MeditationPlayViewModel(private val repository: MeditationRepository) : ViewModel() {

    private lateinit var _playMeditation: LiveData<CdiResource<MeditationPlayResult>>

    fun getMeditation(queryParams: HashMap<String, String>, forceReload: Boolean = false) : LiveData<CdiResource<MeditationPlayResult>> {
        // The lateinit check builds the stream on the first call; without forceReload, later calls
        // return it even if queryParams differ.
        if (forceReload || !::_playMeditation.isInitialized) {
            _playMeditation = liveData(Dispatchers.IO) {
                emit(CdiResource.loading())
                emit(repository.getMeditation(queryParams))
            }
        }
        return _playMeditation
    }
}
