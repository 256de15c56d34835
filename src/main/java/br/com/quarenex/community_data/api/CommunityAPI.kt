/*
 * Exposes the community service, built from mount() on first access and reused after that.
 */
package br.com.quarenex.community_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class CommunityAPI @Inject constructor(context: Context) : BaseAPI(context) {

    val service: CommunityService by lazy {
        mount().create(CommunityService::class.java)
    }
}
