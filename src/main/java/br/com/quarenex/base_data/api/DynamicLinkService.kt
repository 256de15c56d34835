/*
 * Retrofit interface with one suspending POST, without a body, to a URL given per call, parsed as
 * a DynamicLinkResponse.
 */
package br.com.quarenex.base_data.api

import br.com.quarenex.base_data.model.DynamicLinkResponse
import retrofit2.http.POST
import retrofit2.http.Url

interface DynamicLinkService {

    @POST
    suspend fun postCallback(@Url url: String): DynamicLinkResponse

}
