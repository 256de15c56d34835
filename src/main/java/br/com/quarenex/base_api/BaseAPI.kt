package br.com.quarenex.base_api

import android.content.Context
import com.google.gson.GsonBuilder
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Open class BaseAPI(context) - Base request API
 */
open class BaseAPI(private val context: Context) {

    companion object {
        const val TAG_API = "baseApiLogTag"
    }

    /**
     * @return GsonConverterFactory [GsonConverterFactory] Default GSON converter
     */
    private fun defaultConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create(
            GsonBuilder()
                .create()
        )
    }

    /**
     * @param interceptorRequest  Request Interceptor (GeneralInterceptor default)
     * @param interceptorResponse Response Interceptor (BaseResponseInterceptor Default)
     * @param interceptBaseResponse If must access Response and handle customized responses
     *
     * @return OkHttpClient [OkHttpClient] Ok Http Client
     */
    private fun defaultOkHttpClient(
        interceptorRequest: Interceptor? = null,
        interceptorResponse: Interceptor? = null,
        interceptBaseResponse: Boolean
    ): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
        // A null request interceptor falls back to GeneralInterceptor. mount always passes a
        // non-null one.
        interceptorRequest?.let { okHttpClient.addInterceptor(it) } ?: okHttpClient.addInterceptor(GeneralInterceptor())

        // When interceptBaseResponse is false, any given response interceptor is ignored.
        // Interceptors run in the order they are added, so the request interceptor sees the
        // request first and the response interceptor sees the response first.
        if (interceptBaseResponse) {
            interceptorResponse?.let { okHttpClient.addInterceptor(it) } ?: okHttpClient.addInterceptor(
                BaseResponseInterceptor(context)
            )
        }

        // Connect, write and read each get 60 seconds. A longer stall raises
        // SocketTimeoutException, which rx services receive as TimeOutException.
        okHttpClient.connectTimeout(60, TimeUnit.SECONDS)
        okHttpClient.writeTimeout(60, TimeUnit.SECONDS)
        okHttpClient.readTimeout(60, TimeUnit.SECONDS)

        return okHttpClient.build()
    }

    /**
     * @param rx If is necessary to have access to RxJava2
     * @param requestInterceptor Request Interceptor (GeneralInterceptor default)
     * @param interceptBaseResponse If must access Response and handle customized responses
     *
     * @return Retrofit Library [Retrofit]
     */
    fun mount(rx: Boolean = false, requestInterceptor: Interceptor = GeneralInterceptor(), interceptBaseResponse: Boolean = true): Retrofit {
        // No custom response interceptor is passed, so BaseResponseInterceptor is used whenever
        // interceptBaseResponse is true.
        return this.mountWithCustomInterceptResponse(requestInterceptor, rx, null, interceptBaseResponse)
    }

    /**
     * @param url                   WebSocket URL
     * @param interceptor           Request Interceptor (ScarletGeneralInterceptor default)
     * @param interceptBaseResponse If must access Response and handle customized responses
     *
     * @return Scarlet Websocket Library [Scarlet]
     */
    fun mountSocket(url: String, interceptor: Interceptor? = null, interceptBaseResponse: Boolean = true): Scarlet {
        // The socket uses the same client setup as the REST calls, including the 60-second
        // timeouts and the default BaseResponseInterceptor.
        return Scarlet.Builder()
            .webSocketFactory(
                this.defaultOkHttpClient(
                    interceptorRequest = interceptor ?: ScarletGeneralInterceptor(),
                    interceptBaseResponse = interceptBaseResponse
                ).newWebSocketFactory(url)
            )
            .addMessageAdapterFactory(GsonMessageAdapter.Factory())
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .build()
    }

    /**
     * @param requestInterceptor Request Interceptor (GeneralInterceptor default)
     * @param rx If is necessary to have access to RxJava2
     * @param responseInterceptor Custom Response interceptor
     * @param interceptBaseResponse If must access Response and handle customized responses
     *
     * @return Retrofit Library [Retrofit]
     */
    fun mountWithCustomInterceptResponse(
        requestInterceptor: Interceptor = GeneralInterceptor(),
        rx: Boolean = false,
        responseInterceptor: Interceptor? = null,
        interceptBaseResponse: Boolean = true
    ): Retrofit {
        val builder = Retrofit.Builder()
        // The base URL is read from Host each time a Retrofit instance is built, not once per
        // BaseAPI.
        builder.baseUrl(Host.url)
        builder.client(this.defaultOkHttpClient(requestInterceptor, responseInterceptor, interceptBaseResponse))

        // Without rx no call adapter is added, so service methods return Call and errors are not
        // mapped by ApiExceptionMapper.
        if (rx) {
            builder.addCallAdapterFactory(ApiErrorHandlingCallAdapterFactory.create())
        }

        // Gson is the only converter, so request and response bodies are always handled as JSON.
        builder.addConverterFactory(defaultConverterFactory())

        return builder.build()
    }
}
