/*
 * Carries a DayResult along with the success flag and optional RequestError passed to
 * BaseResponse.
 */
package br.com.quarenex.eating_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.eating_data.model.DayResult

class DayResponse(
    val result: DayResult,
    success: Boolean,
    error: RequestError?
) : BaseResponse(success, error)
