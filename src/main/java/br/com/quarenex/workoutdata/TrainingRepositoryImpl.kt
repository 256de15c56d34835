/*
 * Wraps the training API's three calls into CdiResource results. Each method follows the same two
 * steps. First it fetches the response, and an exception from that call becomes an error resource.
 * Then it maps the response's success flag to a success carrying the result, or to an error
 * carrying the response's error message.
 */
package br.com.quarenex.workoutdata

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.workoutdata.api.TrainingAPI
import br.com.quarenex.workoutdata.model.TrainingDetailsResult
import br.com.quarenex.workoutdata.model.TrainingsResult
import br.com.quarenex.workoutdata.model.WorkoutResult
import br.com.quarenex.workoutdata.model.response.TrainingDetailResponse
import br.com.quarenex.workoutdata.model.response.TrainingsResponse
import br.com.quarenex.workoutdata.model.response.WorkoutResponse
import java.util.HashMap
import javax.inject.Inject

class TrainingRepositoryImpl @Inject constructor(
    private val api: TrainingAPI,
    private val context: Context
    ) : TrainingRepository{

    /**
     * Example: a response with success false and error null yields CdiResource.error(null),
     * because the safe call supplies no message.
     */
    override suspend fun getWorkoutDetails(request: HashMap<String, String>): CdiResource<WorkoutResult> {
        val workoutResponse: WorkoutResponse

        // This step is kept apart from the mapping so a failed request returns before
        // workoutResponse is read; the val is assigned only here.
        try{
            workoutResponse = api.service.workoutDetails(request)
        }catch (e:Exception){
            return CdiResource.error(e)
        }

        // Any exception thrown while reading the response fields also becomes an error resource.
        try{
            return if (workoutResponse.success){
                CdiResource.success(workoutResponse.result)
            }else{
                CdiResource.error(workoutResponse.error?.message)
            }
        }catch (e:Exception){
            return CdiResource.error(e)
        }

    }

    /**
     * Follows the same flow as getWorkoutDetails, against discoverTrainings.
     */
    override suspend fun getTrainings(request: HashMap<String, String>): CdiResource<TrainingsResult> {
        val trainingsResponse: TrainingsResponse

        try{
            trainingsResponse = api.service.discoverTrainings(request)
        }catch (e:Exception){
            return CdiResource.error(e)
        }

        try{
            return if (trainingsResponse.success){
                CdiResource.success(trainingsResponse.result)
            }else{
                CdiResource.error(trainingsResponse.error?.message)
            }
        }catch (e:Exception){
            return CdiResource.error(e)
        }

    }

    /**
     * Follows the same flow again, against trainingDetails.
     */
    override suspend fun getTrainingDetails(request: HashMap<String, String>): CdiResource<TrainingDetailsResult> {
        val trainingDetailResponse: TrainingDetailResponse

        try{
            trainingDetailResponse = api.service.trainingDetails(request)
        }catch (e:Exception){
            return CdiResource.error(e)
        }

        try{
            return if (trainingDetailResponse.success){
                CdiResource.success(trainingDetailResponse.result)
            }else{
                CdiResource.error(trainingDetailResponse.error?.message)
            }
        }catch (e:Exception){
            return CdiResource.error(e)
        }
    }

}
