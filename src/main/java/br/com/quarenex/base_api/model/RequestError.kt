/*
 * Serializable error used by BaseResponse, holding a non-null message and an integer code.
 */
package br.com.quarenex.base_api.model

import java.io.Serializable

class RequestError(
    val message: String,
    val code: Int
): Serializable
