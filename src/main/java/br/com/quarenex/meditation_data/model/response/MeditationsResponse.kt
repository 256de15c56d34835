/*
 * Server response model that carries a meditation list result together with the success flag and
 * error fields handled by BaseResponse.
 */
package br.com.quarenex.meditation_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.meditation_data.model.MeditationResult

class MeditationsResponse(
    val result: MeditationResult,
    success: Boolean,
    error: RequestError?
) :
    BaseResponse(success, error)
