/*
 * Wraps each settings endpoint of SettingAPI's service in a CdiResource, so callers receive either
 * a success with the payload or an error instead of an exception. Every method follows the same
 * path: call the endpoint, test the response's success flag, return its result when true or its
 * error message when false, and turn any thrown Exception into an error resource. The injected
 * Context is held but not read by these methods.
 */
package br.com.quarenex.setting_data

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.setting_data.api.SettingAPI
import br.com.quarenex.setting_data.model.SetNotificationResult
import br.com.quarenex.setting_data.model.SettingResult
import javax.inject.Inject

class SettingRepositoryImpl @Inject constructor(
    private val context: Context,
    private val api: SettingAPI
): SettingRepository {
    override suspend fun getEditProfile(): CdiResource<SettingResult> {
        return try {
            val result = api.service.editProfile()
            if (result.success) {
                CdiResource.success(result.result)
            } else {
                // When the response carries no error object, a null message is passed to
                // CdiResource.error.
                CdiResource.error(result.error?.message)
            }
        } catch (ex: Exception) {
            // Any exception from the call or from reading the response is returned as an error
            // resource rather than rethrown.
            CdiResource.error(ex)
        }
    }

    override suspend fun getNotification(): CdiResource<SettingResult>{
        return try {
            val result = api.service.notification()
            if (result.success) {
                CdiResource.success(result.result)
            } else {
                CdiResource.error(result.error?.message)
            }
        } catch (ex: Exception) {
            CdiResource.error(ex)
        }

    }

    override suspend fun getSetting(): CdiResource<SettingResult> {
        return try {
            val result = api.service.setting()
            if (result.success) {
                CdiResource.success(result.result)
            } else {
                CdiResource.error(result.error?.message)
            }
        } catch (ex: Exception) {
            CdiResource.error(ex)
        }
    }

    override suspend fun logout(): CdiResource<Boolean> {
        return try {
            val result = api.service.logout()
            if (result.success) {
                // No payload is read here; the success flag itself, always true on this branch,
                // becomes the returned value.
                CdiResource.success(result.success)
            } else {
                CdiResource.error(result.error?.message)
            }
        } catch (ex: Exception) {
            CdiResource.error(ex)
        }
    }

    override suspend fun sendNotificationValue(
        key: String,
        value: Boolean
    ): CdiResource<SetNotificationResult> {
        return try {
            // The request body is a single-entry map, e.g. key "push" with value true becomes
            // {push=true}.
            val data = hashMapOf(key to value)
            val result = api.service.sendNotificationValue(data)

            if (result.success) {
                CdiResource.success(result.result)
            } else {
                CdiResource.error(result.error?.message)
            }
        } catch (ex: Exception) {
            CdiResource.error(ex)
        }
    }
}
