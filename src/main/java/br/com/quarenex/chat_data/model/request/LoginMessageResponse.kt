/*
 * Response holding the next chat state, which may be null; success and error pass straight to
 * BaseResponse.
 */
package br.com.quarenex.chat_data.model.request

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import java.io.Serializable

class LoginMessageResponse(
    val nextState:ChatState? = null,
    success: Boolean,
    error: RequestError?,
) : BaseResponse(success, error), Serializable
