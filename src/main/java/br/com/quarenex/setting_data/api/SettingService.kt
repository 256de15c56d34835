/*
 * Retrofit interface for settings with five suspending POST calls on root paths; only
 * setNotification sends a body, a map from switch key to Boolean.
 */
package br.com.quarenex.setting_data.api

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.setting_data.model.response.EditProfileResponse
import br.com.quarenex.setting_data.model.response.NotificationResponse
import br.com.quarenex.setting_data.model.response.SetNotificationResponse
import br.com.quarenex.setting_data.model.response.SettingResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface SettingService {
    /**
     * The leading slash resolves each path from the host root, ignoring any path in the base URL.
     */
    @POST("/settings.setting")
    suspend fun setting(): SettingResponse

    @POST("/settings.editProfile")
    suspend fun editProfile(): EditProfileResponse

    @POST("/settings.notifications")
    suspend fun notification(): NotificationResponse

    /**
     * Logout is answered with the plain BaseResponse rather than a settings model.
     */
    @POST("/users.logout")
    suspend fun logout(): BaseResponse

    /**
     * The body holds one entry: the switch key and its new value.
     */
    @POST("/settings.setNotification")
    suspend fun sendNotificationValue(@Body data: HashMap<String, Boolean>): SetNotificationResponse
}
