/*
 * Carries a journey result alongside the success flag and optional error that BaseResponse holds
 * for an API reply.
 */
package br.com.quarenex.journey_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.journey_data.model.JourneyResult

class JourneyResponse(
        val result: JourneyResult,
        success: Boolean,
        error: RequestError?
) : BaseResponse(success, error){}
