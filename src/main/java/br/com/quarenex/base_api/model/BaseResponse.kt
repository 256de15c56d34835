/*
 * Serializable, open base response with a success flag and an error that may be null.
 */
package br.com.quarenex.base_api.model

import java.io.Serializable

open class BaseResponse(
    val success: Boolean,
    val error: RequestError?,
) : Serializable
