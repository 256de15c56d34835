/*
 * Reads every response that passes through the OkHttp chain and acts on it: a 401 routes to
 * logout, otherwise the JSON body is parsed as BaseInterceptableResponse and its user, route,
 * events, tags and popups are handed to Auth and Router. The response itself is returned
 * unchanged.
 */
package br.com.quarenex.base_api

import android.content.Context
import androidx.core.os.bundleOf
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.model.BaseInterceptableResponse
import br.com.quarenex.router.Router
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.Charset

/**
 * Class BaseResponseInterceptor(): Intercept customized responses
 */
class BaseResponseInterceptor(private val context: Context) : Interceptor {

    /**
     * [Interceptor]
     * @param chain Callable Current chain of interceptors
     * @return [Response] Response base customized body
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val response = chain.proceed(original)
        val body = response.body
        if (response.code == 401) {
            Router.route(context, "logout")
        } else {
            body?.let {
                val source = it.source()
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                // Buffering the whole body and reading a clone leaves the original buffer unread,
                // so the caller's converter still gets the full body.
                val buffer = source.buffer.clone()

                val charset: Charset = Charset.forName("UTF-8")
                // Any body that is not matching JSON gives null, and then nothing below runs.
                val jsonResponse: BaseInterceptableResponse? = try {
                    Gson().fromJson(buffer.readString(charset), BaseInterceptableResponse::class.java)
                } catch (exception: Exception) {
                    null
                }

                jsonResponse?.user?.let { user ->
                    Auth.profile = user
                    Auth.subscriber = user.subscriber
                }

                // Router actions fire in order: route, then events, tags and popups, each only
                // when its field is present.
                jsonResponse?.route?.let { route -> Router.route(context, route) }

                jsonResponse?.events?.let { events -> Router.route(context, "events", bundleOf("events" to events)) }

                jsonResponse?.tags?.let { tags -> Router.route(context, "tags", bundleOf("tags" to tags)) }

                jsonResponse?.popups?.run {
                    if (this.isNotEmpty()) {
                        Router.route(context, "popups", bundleOf("popups" to jsonResponse.popups))
                    }
                }
            }
        }

        return response
    }
}
