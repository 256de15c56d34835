/*
 * Retrofit interface whose three suspending POST calls send the given string map as the body to a
 * root path and parse the matching response model.
 */
package br.com.quarenex.workoutdata.api

import br.com.quarenex.workoutdata.model.response.TrainingDetailResponse
import br.com.quarenex.workoutdata.model.response.TrainingsResponse
import br.com.quarenex.workoutdata.model.response.WorkoutResponse
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.HashMap

/**
 * The screen's query parameters go in the POST body, not the URL query.
 */
interface TrainingService {
    /**
     * With a leading slash, Retrofit keeps only the base URL's host and drops its path.
     */
    @POST("/workouts.details")
    suspend fun workoutDetails(@Body request: HashMap<String, String>): WorkoutResponse

    @POST("/trainings.discover")
    suspend fun discoverTrainings(@Body request: HashMap<String, String>): TrainingsResponse

    @POST("/trainings.details")
    suspend fun trainingDetails(@Body request: HashMap<String, String>): TrainingDetailResponse
}
