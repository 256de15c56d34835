/*
 * Fetches the profile from the community service and wraps the outcome in a CdiResource, so
 * callers receive a success or error result instead of a thrown exception.
 */
package br.com.quarenex.community_data

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.community_data.api.CommunityAPI
import br.com.quarenex.community_data.model.ProfileResult
import br.com.quarenex.community_data.model.response.ProfileResponse
import javax.inject.Inject

class CommunityRepositoryImpl @Inject constructor(
        private val context: Context,
        private val api: CommunityAPI
) : CommunityRepository {

    override suspend fun getProfile(): CdiResource<ProfileResult> {
        return try {
            val response: ProfileResponse = api.service.profile()
            if (response.success) {
                CdiResource.success(response.result)
            } else {
                // An unsuccessful response becomes an error carrying its message, which is null
                // when the response has no error object.
                CdiResource.error<ProfileResult>(response.error?.message)
            }
        } catch (e: Exception) {
            // Any exception from the call, such as a network failure, also becomes an error
            // result.
            CdiResource.error<ProfileResult>(e)
        }
    }
}
