/*
 * Turns the three meditation endpoints into CdiResource values. Each method passes its query map
 * to the service held by the injected API, then maps a true success flag to a success resource
 * carrying the result. A false flag, or any exception thrown by the call, becomes an error
 * resource instead. The methods share only that API, follow the same pattern and need no
 * particular call order.
 */
package br.com.quarenex.meditation_data

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.meditation_data.api.MeditationAPI
import br.com.quarenex.meditation_data.model.MeditationDetailsResult
import br.com.quarenex.meditation_data.model.MeditationPlayResult
import br.com.quarenex.meditation_data.model.MeditationResult
import br.com.quarenex.meditation_data.model.response.MeditationDetailResponse
import br.com.quarenex.meditation_data.model.response.MeditationPlayResponse
import br.com.quarenex.meditation_data.model.response.MeditationsResponse
import javax.inject.Inject

class MeditationRepositoryImpl @Inject constructor(
    val api: MeditationAPI,
    val context: Context
) : MeditationRepository {

    override suspend fun getMeditations(request: HashMap<String, String>): CdiResource<MeditationResult> {
        return try {
            val response = api.service.discoverMeditations(request)
            if (response.success) {
                // Success can still carry a null result, which the nullable data field allows.
                CdiResource.success(response.result)
            } else {
                // When the response has no error body, the safe call passes a null message, so
                // callers can receive an error with no text.
                CdiResource.error(response.error?.message)
            }
        } catch (ex: Exception) {
            // Anything the service call throws ends up here, so the method returns an error
            // resource rather than throwing to its caller.
            CdiResource.error(ex)
        }
    }

    override suspend fun getMeditationDetails(request: HashMap<String, String>): CdiResource<MeditationDetailsResult> {
        return try {
            val response = api.service.meditationsDetails(request)
            if (response.success) {
                CdiResource.success(response.result)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (ex: Exception) {
            CdiResource.error(ex)
        }
    }

    override suspend fun getMeditation(request: HashMap<String, String>): CdiResource<MeditationPlayResult> {
        return try {
            val response = api.service.meditationsPlay(request)
            if (response.success) {
                CdiResource.success(response.result)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (ex: Exception) {
            CdiResource.error(ex)
        }
    }

}
