package br.com.quarenex.base_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class DynamicLinkAPI @Inject constructor(context: Context) : BaseAPI(context) {

    /**
     * Built on first access, then reused for the lifetime of this instance.
     */
    val service: DynamicLinkService by lazy {

        // Built with mount's default arguments, like UtilityAPI.
        mount().create(DynamicLinkService::class.java)

    }

}
