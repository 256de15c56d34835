/*
 * Implements UtilityRepository over the injected UtilityAPI and DynamicLinkAPI services. Each
 * method makes one suspend call. A response whose success is true becomes CdiResource.success, and
 * any other response becomes CdiResource.error with the server's message, which may be null. Any
 * thrown Exception becomes CdiResource.error(e), so no method lets an exception escape.
 */
package br.com.quarenex.base_data

import android.content.Context

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.base_data.api.DynamicLinkAPI
import br.com.quarenex.base_data.api.UtilityAPI
import br.com.quarenex.base_data.model.DynamicLinkResponse

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import timber.log.Timber

class UtilityRepositoryImpl @Inject constructor(
    private val context: Context,
    private val utilityAPI: UtilityAPI,
    private val dynamicLinkAP: DynamicLinkAPI,
) : UtilityRepository {

    override suspend fun sendImage(url: String, image: File?): CdiResource<Boolean> {
        return try {
            // A null image throws at the !! and the catch below turns that into an error result.
            // Size is logged in whole kilobytes by integer division, for example 2560 bytes logs
            // as 2 kb.
            Timber.tag("UtilityRepoSendImage").d("image size ${image!!.length() / 1024} kb")
            Timber.tag("UtilityRepoSendImage").d("path -> ${image.absolutePath}")
            val body: RequestBody = image.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // The file is sent under the form field named image, keeping its own file name, with
            // media type multipart/form-data.
            val part = MultipartBody.Part.createFormData("image", image.name, body)
            val response = utilityAPI.service.sendImage(url, part)
            if (response.success) {
                // On success only the true flag is returned, not the response body.
                CdiResource.success(response.success)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }

    override suspend fun postCallback(url: String): CdiResource<DynamicLinkResponse> {
        return try {
            // This call uses the dynamic link service rather than UtilityAPI, and on success it
            // returns the whole response.
            val dynamicLinkResponse = dynamicLinkAP
                .service
                .postCallback(url)
            if (dynamicLinkResponse.success) {
                CdiResource.success(dynamicLinkResponse)
            } else {
                CdiResource.error(dynamicLinkResponse.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }

    override suspend fun postConfirmDialog(
        url: String,
        value: Boolean
    ): CdiResource<out BaseResponse> {
        return try {
            // The answer is sent as a one-entry map under the key value, for example value=true.
            val map = hashMapOf("value" to value)
            val response = utilityAPI
                .service
                .postConfirmDialog(url, map)
            if (response.success) {
                CdiResource.success(response)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }

    override suspend fun postPromptDialog(
        url: String,
        value: String
    ): CdiResource<out BaseResponse> {
        return try {
            // Same shape as postConfirmDialog, except that the value is the entered string.
            val map = hashMapOf("value" to value)
            val response = utilityAPI
                .service
                .postPromptDialog(url, map)
            if (response.success) {
                CdiResource.success(response)
            } else {
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            CdiResource.error(e)
        }
    }
}
