/*
 * Rewrites each outgoing OkHttp request so it carries login, device and locale headers before it
 * goes down the chain. intercept passes the original request to createRequest, which copies it
 * into a builder, appends the headers and builds a new request. Login headers follow the shared
 * Auth state at call time. Extra headers come from the mutable headers field, so changing either
 * affects only later requests.
 */
package br.com.quarenex.base_api

import br.com.quarenex.auth.Auth

import java.util.Calendar
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class GeneralInterceptor(
    @JvmField var headers: List<HashMap<String, String>>? = null
) : Interceptor {

    /**
     * Skips the header when the value is null. addHeader appends, so a name already on the
     * original request ends up with a second value.
     */
    private fun addHeader(builder: Request.Builder?, key: String, value: String?) {
        value?.let { builder?.addHeader(key, value) }
    }

    private fun createRequest(original: Request): Request {
        return original.newBuilder().let { builder ->

            // Put tokens on request header if user is logged
            if (Auth.logged) {
                addHeader(builder, "Authorization", Auth.auth.toString())
                addHeader(builder, "UserId", Auth.profile?.id)
            }

            // Put device and general informations on request headers
            addHeader(builder, "Debug", false.toString())
            addHeader(builder, "Platform", "Android")
            addHeader(builder, "VersionName", "1.1.8")
            addHeader(builder, "Build", 30.toString())
            addHeader(builder, "Locale", Locale.getDefault().toLanguageTag())
            Calendar.getInstance().timeZone.id.let { timeZoneId ->
                addHeader(builder, "TZ", timeZoneId)
            }

            // Put any extra headers given to this interceptor
            headers?.forEach { header ->
                for ((key, value) in header) {
                    addHeader(builder, key, value)
                }
            }

            builder.build()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = createRequest(chain.request())
        return chain.proceed(newRequest)
    }
}
