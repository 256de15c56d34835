/*
 * Retrofit calls that post an EventRequest to events and a UserTokenRequest to tokens, each
 * answered with a BaseResponse.
 */
package br.com.quarenex.events

import br.com.quarenex.base_api.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface EventsService {

    @POST("events")
    suspend fun postEvent(@Body request: EventRequest): BaseResponse

    @POST("tokens")
    suspend fun postToken(@Body request: UserTokenRequest): BaseResponse

}
