/*
 * Pairs a SetNotificationResult with the success flag and nullable RequestError, which go straight
 * to the BaseResponse constructor.
 */
package br.com.quarenex.setting_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.setting_data.model.SetNotificationResult

class SetNotificationResponse(
    val result: SetNotificationResult,
    success: Boolean,
    error: RequestError?,
): BaseResponse(success, error)
