/*
 * Builds SettingViewModel for ViewModelProvider, handing it the injected SettingRepository; a
 * request for any other class throws IllegalArgumentException instead of creating a model.
 */
package br.com.quarenex.setting.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.quarenex.setting_data.SettingRepository
import javax.inject.Inject

class SettingViewModelFactory @Inject constructor(
    private val settingRepository: SettingRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var viewModel = when {
            modelClass.isAssignableFrom(SettingViewModel::class.java) -> {
                SettingViewModel(settingRepository)
            }
            else -> throw IllegalArgumentException("ViewModel not found")
        }
        // Generic erasure makes this cast unchecked; the branch above returns SettingViewModel
        // only when modelClass accepts it.
        return viewModel as T
    }
}
