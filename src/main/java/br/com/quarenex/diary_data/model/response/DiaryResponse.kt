/*
 * Carries a non-null DiaryResult; the success flag and the optional RequestError go straight to
 * BaseResponse.
 */
package br.com.quarenex.diary_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.diary_data.model.DiaryResult

class DiaryResponse(
    success: Boolean,
    error: RequestError?,
    val result: DiaryResult,
) : BaseResponse(success, error)
