/*
 * Declares the Retrofit endpoint that fetches the journey through a suspending POST.
 */
package br.com.quarenex.journey_data.api

import br.com.quarenex.journey_data.model.response.JourneyResponse

import retrofit2.http.POST

interface JourneyService {

    @POST("/journeys.journey")
    suspend fun journey(): JourneyResponse?

}
