/*
 * Contract for utility network calls: an image upload, a callback post, and answers to confirm and
 * prompt dialogs, each returned as a CdiResource.
 */
package br.com.quarenex.base_data

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_data.model.DynamicLinkResponse

import java.io.File

interface UtilityRepository {
    suspend fun sendImage(url: String, image: File?): CdiResource<Boolean>
    suspend fun postCallback(url: String): CdiResource<DynamicLinkResponse>
    /**
     * The out projection lets implementations return a resource of any BaseResponse subtype.
     */
    suspend fun postConfirmDialog(url: String, value: Boolean): CdiResource<out BaseResponse>
    suspend fun postPromptDialog(url: String, value: String): CdiResource<out BaseResponse>
}
