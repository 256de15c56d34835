/*
 * Exposes a HealthService client built from BaseAPI's mount() result, created once on first access
 * to service.
 */
package br.com.quarenex.br.health_data.api

import android.content.Context

import br.com.quarenex.base_api.BaseAPI

import javax.inject.Inject

class HealthAPI @Inject constructor(context: Context) : BaseAPI(context) {
    val service: HealthService by lazy {
        mount().create(HealthService::class.java)
    }
}
