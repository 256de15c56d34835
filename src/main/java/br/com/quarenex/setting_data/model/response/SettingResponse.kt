/*
 * Holds a SettingResult result, while success and the nullable RequestError pass unchanged to the
 * BaseResponse constructor.
 */
package br.com.quarenex.setting_data.model.response

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_api.model.RequestError
import br.com.quarenex.setting_data.model.SettingResult

class SettingResponse(
    val result: SettingResult,
    success: Boolean,
    error: RequestError?,
): BaseResponse(success, error)
