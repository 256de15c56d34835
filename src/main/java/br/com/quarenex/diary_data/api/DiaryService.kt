/*
 * Declares the diary HTTP endpoint.
 */
package br.com.quarenex.diary_data.api

import br.com.quarenex.diary_data.model.response.DiaryResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface DiaryService {

    /**
     * The leading slash makes the path resolve from the host root.
     */
    @POST("/journeys.day")
    suspend fun dayByDate(@Body queryParams: HashMap<String, String>): DiaryResponse
}
