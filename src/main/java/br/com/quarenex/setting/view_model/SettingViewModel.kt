/*
 * Serves the settings screens, logout and notification toggles to the UI as LiveData of
 * CdiResource, with SettingRepository called on the IO dispatcher. getSettings keeps one settings
 * stream per ViewModel and replaces it only on forceReload. sendNotificationValue turns each
 * toggle request into updates of the matching item inside that cached result through findItem. For
 * this reason getSettings must run before a toggle, and its data must be loaded for items to be
 * found.
 */
package br.com.quarenex.setting.view_model

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.setting.R
import br.com.quarenex.setting_data.SettingRepository
import br.com.quarenex.setting_data.model.CustomBaseSettingItem
import br.com.quarenex.setting_data.model.CustomSettingResult
import br.com.quarenex.setting_data.model.SettingResult

import kotlinx.coroutines.Dispatchers

class SettingViewModel(private val settingRepository: SettingRepository) : ViewModel() {

  /**
   * Written only by getSettings and read by findItem, which edits the items held in its current
   * value.
   */
  private lateinit var _settingResult: LiveData<CdiResource<CustomSettingResult>>

  fun logout(): LiveData<CdiResource<Boolean>> = liveData(Dispatchers.IO) {
    emit(CdiResource.loading())
    emit(settingRepository.logout())
  }

  /**
   * Maps each state of the request to the affected item. Loading marks it in progress, success
   * applies the returned key and value, and error reverts it to the opposite of enable and carries
   * the error message.
   */
  fun sendNotificationValue(key: String, enable: Boolean, context: Context): LiveData<CdiResource<CustomBaseSettingItem>> =
    Transformations.switchMap(liveData(Dispatchers.IO) {
      emit(CdiResource.loading(key))
      emit(settingRepository.sendNotificationValue(key, enable))
    }) {
      liveData(Dispatchers.IO) {
        when (it?.status) {
          Status.SUCCESS -> {
            val setNotification = it.data
            emit(
              CdiResource.success(
                data = setNotification?.let { notification ->
                  findItem(key = notification.key, enable = notification.value, inProgress = false)
                }
              )
            )
          }
          Status.ERROR -> emit(
            CdiResource.error(
              errorMessage = it.getErrorMessage(context),
              data = findItem(key = key, enable = !enable, inProgress = false)
            )
          )
          // Because enable is null here, findItem stores true while the request is pending.
          Status.LOADING -> emit(CdiResource.loading(data = findItem(key = key, enable = null, inProgress = true)))
          null -> {}
        }
      }
    }

  // Finds the item with the given key in the loaded settings and updates its state
  private fun findItem(key: String, enable: Boolean?, inProgress: Boolean): CustomBaseSettingItem? {
    // Finds the first category that holds an item with this key, then the first such item in it.
    // The result is null if no settings have loaded or the key is absent.
    val item = _settingResult.value?.data?.categories?.firstOrNull {
      it.items?.firstOrNull { item ->
        item.key == key
      } != null
    }?.items?.firstOrNull {
      it.key == key
    }
    // Changes the shared item object in place, so the cached settings data reflects it without a
    // new emission.
    item?.let {
      it.enable = enable ?: true
      it.inProgress = inProgress
    }
    return item
  }

  private fun settingToCustomResult(
    setting: CdiResource<SettingResult>,
    context: Context
  ): CdiResource<CustomSettingResult> {
    return when (setting.status) {
      // Only the message is kept, and any data in setting is dropped.
      Status.ERROR -> CdiResource.error(setting.getErrorMessage(context))
      Status.SUCCESS -> CdiResource.success(setting.data?.let {
        CustomSettingResult(settingResult = it)
      })
      Status.LOADING -> CdiResource.loading()
    }
  }

  fun getSettings(forceReload: Boolean = false, screen: Int, context: Context): LiveData<CdiResource<CustomSettingResult>> {
    // On reuse, screen and context are ignored. For example, calling with screen 2 after screen 0
    // returns screen 0's stream.
    if (forceReload || !::_settingResult.isInitialized) {
      _settingResult = liveData(Dispatchers.IO) {
        emit(CdiResource.loading())
        when (SettingScreens.getFromValue(screen)) {
          SettingScreens.SETTING -> emit(settingToCustomResult(setting = settingRepository.getSetting(), context = context))
          SettingScreens.EDIT_PROFILE -> emit(settingToCustomResult(setting = settingRepository.getEditProfile(), context = context))
          SettingScreens.NOTIFICATION -> emit(settingToCustomResult(setting = settingRepository.getNotification(), context = context))
          SettingScreens.UNSUPPORTED -> emit(
            CdiResource.error(
              errorMessage = context.resources.getString(R.string.error_default)
            )
          )
        }
      }
    }
    return _settingResult
  }

  enum class SettingScreens(val value: Int) {

    SETTING(0),
    EDIT_PROFILE(1),
    NOTIFICATION(2),
    UNSUPPORTED(-1);

    companion object {
      /**
       * Any value other than 0, 1 or 2, such as 5, maps to UNSUPPORTED, which getSettings reports
       * as the default error.
       */
      fun getFromValue(value: Int): SettingScreens {
        return when (value) {
          0 -> SETTING
          1 -> EDIT_PROFILE
          2 -> NOTIFICATION
          else -> UNSUPPORTED
        }
      }
    }
  }
}
