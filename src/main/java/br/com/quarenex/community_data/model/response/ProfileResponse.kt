/*
 * Wraps a ProfileResult together with the success flag and optional RequestError that are passed
 * up to BaseResponse.
 */
package br.com.quarenex.community_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.community_data.model.ProfileResult

class ProfileResponse(
    val result : ProfileResult,
    success : Boolean,
    error : RequestError?
) : BaseResponse(
    success = success,
    error = error
)
