/*
 * Exposes a SettingService, built from BaseAPI's mount() result on first access, then reused.
 */
package br.com.quarenex.setting_data.api

import android.content.Context

import br.com.quarenex.base_api.BaseAPI

import javax.inject.Inject

class SettingAPI @Inject constructor(context: Context) : BaseAPI(context) {
    val service: SettingService by lazy {
        mount().create(SettingService::class.java)
    }
}
