/*
 * Supplies the profile as LiveData and caches it, so repeat calls share one load unless a reload
 * is forced.
 */
package br.com.quarenex.community.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.community_data.CommunityRepository
import br.com.quarenex.community_data.model.ProfileResult
import kotlinx.coroutines.Dispatchers

class ProfileViewModel(private val profileRepository: CommunityRepository) : ViewModel() {

  private var _profile: LiveData<CdiResource<ProfileResult>>? = null

  fun getProfile(
      forceReload: Boolean = false
  ): LiveData<CdiResource<ProfileResult>> {
    // New observers of the cached LiveData get its latest value.
    if (!forceReload && _profile != null) return _profile as LiveData<CdiResource<ProfileResult>>
    // The block runs on IO once observed, emitting loading and then the repository result.
    _profile = liveData(Dispatchers.IO) {
      emit(CdiResource.loading())
      emit(profileRepository.getProfile())
    }
    return _profile as LiveData<CdiResource<ProfileResult>>
  }

}
