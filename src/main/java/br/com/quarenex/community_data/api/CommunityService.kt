/*
 * Retrofit interface whose one call POSTs with no body to /users.profile and parses a
 * ProfileResponse.
 */
package br.com.quarenex.community_data.api

import br.com.quarenex.community_data.model.response.ProfileResponse
import retrofit2.http.POST

interface CommunityService {
    @POST("/users.profile")
    suspend fun profile(): ProfileResponse
}
