/*
 * Retrofit interface with three suspending POST calls, each sending the given string map as its
 * body and parsing its own response model.
 */
package br.com.quarenex.meditation_data.api

import br.com.quarenex.meditation_data.model.response.MeditationDetailResponse
import br.com.quarenex.meditation_data.model.response.MeditationPlayResponse
import br.com.quarenex.meditation_data.model.response.MeditationsResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The screen's query parameters go in the POST body, not the URL query.
 */
interface MeditationService {
    /**
     * A leading slash makes Retrofit resolve the path from the host root, dropping any path in the
     * base URL.
     */
    @POST("/meditations.discover")
    suspend fun discoverMeditations(@Body request: HashMap<String, String>): MeditationsResponse

    @POST("/meditations.details")
    suspend fun meditationsDetails(@Body request: HashMap<String, String>): MeditationDetailResponse

    @POST("/meditations.play")
    suspend fun meditationsPlay(@Body request: HashMap<String, String>): MeditationPlayResponse
}
