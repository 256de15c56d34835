/*
 * Creates the community view models for ViewModelProvider, passing each the repository or context
 * it needs; unknown classes throw.
 */
package br.com.quarenex.community.view_model

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.quarenex.community_data.CommunityRepository
import javax.inject.Inject

class CommunityViewModelFactory @Inject constructor(
    val context: Context,
    private val communityRepository: CommunityRepository
) : ViewModelProvider.Factory {

  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    // isAssignableFrom also matches a requested supertype, so asking for ViewModel itself yields
    // ProfileViewModel, the first branch.
    val viewModel = when {
      modelClass.isAssignableFrom(ProfileViewModel::class.java) -> ProfileViewModel(
          communityRepository)
      modelClass.isAssignableFrom(GroupViewModel::class.java) -> GroupViewModel(context)
      else -> throw IllegalArgumentException("ViewModel not found")
    }
    // Unchecked cast; each branch returns the requested class or a subtype of it.
    return viewModel as T
  }

}
