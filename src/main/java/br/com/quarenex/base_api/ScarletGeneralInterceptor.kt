/*
 * Adds the same login, device and locale headers as GeneralInterceptor to each request, plus a
 * fixed Origin header with the secure WebSocket scheme, and takes no extra headers. intercept
 * builds the rewritten request through createRequest and passes it on, reading Auth on every call.
 */
package br.com.quarenex.base_api

import br.com.quarenex.auth.Auth

import java.util.Calendar
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ScarletGeneralInterceptor : Interceptor {

    private fun addHeader(builder: Request.Builder?, key: String, value: String?) {
        value?.let { builder?.addHeader(key, value) }
    }

    private fun createRequest(original: Request): Request {
        return original.newBuilder().let { builder ->

            // Put tokens on request header if user is logged
            if (Auth.logged) {
                addHeader(builder, "Authorization", Auth.auth.toString())
                // The id is turned into text before addHeader's null check, so a logged user with
                // no profile sends UserId with the value "null".
                addHeader(builder, "UserId", Auth.profile?.id.toString())
            }

            // Put device and general informations on request headers
            addHeader(builder, "Debug", false.toString())
            addHeader(builder, "Origin", "wss://")
            addHeader(builder, "Platform", "Android")
            addHeader(builder, "VersionName", "1.1.8")
            addHeader(builder, "Build", 30.toString())
            addHeader(builder, "Locale", Locale.getDefault().toLanguageTag())
            Calendar.getInstance().timeZone.id.let { timeZoneId ->
                addHeader(builder, "TZ", timeZoneId)
            }

            builder.build()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = createRequest(chain.request())
        return chain.proceed(newRequest)
    }
}
