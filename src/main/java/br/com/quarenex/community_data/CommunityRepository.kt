/*
 * Suspending source of the profile, wrapped in a CdiResource with non-null result.
 */
package br.com.quarenex.community_data

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.community_data.model.ProfileResult

interface CommunityRepository {
    suspend fun getProfile(): CdiResource<ProfileResult>
}
