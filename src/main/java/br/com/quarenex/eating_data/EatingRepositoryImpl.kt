/*
 * Implements the repository by calling the service held by EatingAPI and turning each reply into a
 * CdiResource. Every method follows one path: call the endpoint, return success when the
 * response's success flag is set, otherwise an error built from the response's error message. Any
 * exception thrown by the call also becomes an error.
 */
package br.com.quarenex.eating_data

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.eating_data.api.EatingAPI
import br.com.quarenex.eating_data.model.DayResult
import br.com.quarenex.eating_data.model.MealDetailsResult
import javax.inject.Inject

class EatingRepositoryImpl @Inject constructor(
    val context: Context,
    val api: EatingAPI
) : EatingRepository {

    override suspend fun getMealDay(): CdiResource<DayResult> {
        return try {
            val response = api.service.day()
            if (response.success) {
                CdiResource.success(response.result)
            } else {
                // The message is null when the response carries no error object, and it is passed
                // on as is.
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }

    override suspend fun getMealDetails(queryParameters: HashMap<String, String>): CdiResource<MealDetailsResult> {
        return try {
            val response = api.service.details(queryParameters)
            if (response.success) {
                CdiResource.success(data = response.result)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }

    override suspend fun removeFoodItem(id: Int): CdiResource<Boolean> {
        return try {
            // The endpoint expects the id inside a body map under the key "id".
            val request: HashMap<String, Int> = hashMapOf("id" to id)
            val response = api.service.removeFoodItem(request)
            if (response.success) {
                // The data is the success flag itself, so a successful removal always yields true.
                CdiResource.success(data = response.success)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }
}
