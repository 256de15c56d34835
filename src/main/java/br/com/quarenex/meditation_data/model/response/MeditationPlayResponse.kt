/*
 * Server response model that carries a meditation play result together with the success flag and
 * error fields handled by BaseResponse.
 */
package br.com.quarenex.meditation_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.meditation_data.model.MeditationPlayResult

class MeditationPlayResponse(
    val result: MeditationPlayResult,
    success: Boolean,
    error: RequestError?
) :
BaseResponse(success, error)
