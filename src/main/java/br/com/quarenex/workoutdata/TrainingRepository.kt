/*
 * Suspending training lookups, each taking a java.util.HashMap of string parameters and returning
 * a CdiResource of a WorkoutResult, a TrainingsResult or a TrainingDetailsResult.
 */
package br.com.quarenex.workoutdata

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.workoutdata.model.TrainingDetailsResult
import br.com.quarenex.workoutdata.model.TrainingsResult
import br.com.quarenex.workoutdata.model.WorkoutResult
import java.util.HashMap

/**
 * Failures come back as CdiResource errors rather than as thrown exceptions.
 */
interface TrainingRepository {
    suspend fun getWorkoutDetails(request: HashMap<String, String>): CdiResource<WorkoutResult>
    suspend fun getTrainings(request: HashMap<String, String>): CdiResource<TrainingsResult>
    suspend fun getTrainingDetails(request: HashMap<String, String>): CdiResource<TrainingDetailsResult>
}
