/*
 * Carries a MealDetailsResult along with the success flag and optional RequestError passed to
 * BaseResponse's constructor.
 */
package br.com.quarenex.eating_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.eating_data.model.MealDetailsResult

class MealDetailsResponse(
    val result: MealDetailsResult,
    success: Boolean,
    error: RequestError?
) : BaseResponse(success, error)
