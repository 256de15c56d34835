/*
 * Extends the base success and error envelope with an auth token and route, either of which may be
 * null.
 */
package br.com.quarenex.base_data.model

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError

class DynamicLinkResponse(
    success: Boolean,
    error: RequestError?,
    val authToken: String?,
    val route: String?
): BaseResponse(success, error)
