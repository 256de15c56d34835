package br.com.quarenex.base_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class DynamicLinkAPI @Inject constructor(context: Context) : BaseAPI(context) {

    /**
     * Built on first access, then reused for the lifetime of this instance.
     */
    val service: DynamicLinkService by lazy {

        // Unlike UtilityAPI, this passes forceConnection = false instead of relying on mount's
        // default.
        mount(forceConnection = false).create(DynamicLinkService::class.java)

    }

}
