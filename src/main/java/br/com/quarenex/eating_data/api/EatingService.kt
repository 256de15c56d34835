/*
 * Declares the Retrofit endpoints, all of them POST requests. Parameters travel as a map in the
 * request body rather than in the URL, and each call suspends until the parsed response arrives.
 */
package br.com.quarenex.eating_data.api

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.eating_data.model.response.DayResponse
import br.com.quarenex.eating_data.model.response.MealDetailsResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface EatingService {
    @POST("/meals.day")
    suspend fun day(): DayResponse

    @POST("/meals.details")
    suspend fun details(@Body queryParameters: HashMap<String, String>): MealDetailsResponse

    @POST("/foods.remove")
    suspend fun removeFoodItem(@Body request: HashMap<String, Int>): BaseResponse
}
