/*
 * Declares three suspend POST calls whose endpoint is passed at call time through @Url, so each
 * caller must supply the full target URL and gets the shared BaseResponse envelope back.
 */
package br.com.quarenex.base_data.api

import br.com.quarenex.base_api.model.BaseResponse
import java.util.HashMap
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface UtilityService {

    /**
     * Sends exactly one multipart part; its form name and content type come from how the caller
     * built it.
     */
    @Multipart
    @POST
    suspend fun sendImage(
        @Url url: String,
        @Part image: MultipartBody.Part
    ): BaseResponse

    @POST
    suspend fun postConfirmDialog(
        @Url url: String,
        @Body queryParams: HashMap<String, Boolean>
    ): BaseResponse

    @POST
    suspend fun postPromptDialog(
        @Url url: String,
        @Body queryParams: HashMap<String, String>
    ): BaseResponse

}
