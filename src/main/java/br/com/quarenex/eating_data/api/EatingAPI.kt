/*
 * Exposes the Retrofit EatingService, created once on first access by calling create on what
 * mount() returns.
 */
package br.com.quarenex.eating_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class EatingAPI @Inject constructor(context: Context) : BaseAPI(context) {
    val service: EatingService by lazy {
        mount().create(EatingService::class.java)
    }
}
