package br.com.quarenex.base_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class DynamicLinkAPI @Inject constructor(context: Context) : BaseAPI(context) {

    /**
     * Built on first access, then reused for the lifetime of this instance.
     */
    val service: DynamicLinkService by lazy {

        // The callback's route and token are handled by DynamicLinkManager, so the response
        // interceptor must not route them a second time.
        mount(interceptBaseResponse = false).create(DynamicLinkService::class.java)

    }

}
