/*
 * Fetches the journey from the API service and turns every outcome into a CdiResource, so callers
 * branch on success or error instead of catching exceptions.
 */
package br.com.quarenex

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.journey_data.api.JourneyAPI
import br.com.quarenex.journey_data.model.JourneyResult
import javax.inject.Inject

class JourneyRepositoryImpl @Inject constructor(
    val context: Context,
    val api: JourneyAPI
) : JourneyRepository {

    override suspend fun getJourney(): CdiResource<JourneyResult?> {
        return try {
            val response = api.service.journey()
            // A null response or a success flag that is false or null takes the error branch; only
            // an explicit true counts as success.
            if (response?.success == true) {
                CdiResource.success(response.result)
            } else {
                // The message is null when there is no response or it has no error object.
                CdiResource.error(response?.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }
}
