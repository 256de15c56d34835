/*
 * Lazily builds the Retrofit client for UtilityService on first access, calling mount with its
 * default arguments.
 */
package br.com.quarenex.base_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class UtilityAPI @Inject constructor(context: Context) : BaseAPI(context) {

    val service: UtilityService by lazy {
        mount().create(UtilityService::class.java)
    }

}
