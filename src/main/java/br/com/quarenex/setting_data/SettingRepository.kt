/*
 * Suspending settings calls, each wrapping its result in a CdiResource: three loads share the
 * SettingResult model, logout yields a Boolean, and sendNotificationValue takes one switch key
 * with its new value.
 */
package br.com.quarenex.setting_data

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.setting_data.model.SetNotificationResult
import br.com.quarenex.setting_data.model.SettingResult

/**
 * Failures come back as CdiResource errors rather than as thrown exceptions.
 */
interface SettingRepository {
    suspend fun getEditProfile(): CdiResource<SettingResult>
    suspend fun getNotification(): CdiResource<SettingResult>
    suspend fun getSetting(): CdiResource<SettingResult>
    suspend fun logout(): CdiResource<Boolean>
    suspend fun sendNotificationValue(key: String, value: Boolean): CdiResource<SetNotificationResult>
}
