/*
 * Retrofit asks get for an adapter per service method; it takes the one RxJava2CallAdapterFactory
 * would give and wraps it so the call still becomes a Single, but any failure of that Single is
 * swapped for ApiExceptionMapper's translation. responseType is passed through, so body conversion
 * matches the plain RxJava2 setup.
 */
package br.com.quarenex.base_api

import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * Wraps the RxJava2 call adapter so that errors are mapped by [ApiExceptionMapper]
 */
class ApiErrorHandlingCallAdapterFactory : CallAdapter.Factory() {

    companion object {

        fun create(): CallAdapter.Factory {
            return ApiErrorHandlingCallAdapterFactory()
        }
    }

    /**
     * Delegate factory, created once and reused for every lookup.
     */
    private val original: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): CallAdapter<*, *>? {
        return RxCallAdapterWrapper(original.get(returnType!!, annotations!!, retrofit!!) as CallAdapter<in Any, out Any>)
    }

    class RxCallAdapterWrapper(private val wrapped: CallAdapter<in Any, out Any>) : CallAdapter<Any, Single<Any>> {

        override fun responseType(): Type {
            return wrapped.responseType()
        }

        override fun adapt(call: Call<Any>): Single<Any> {
            // Success values pass through; only the error signal is replaced.
            return (wrapped.adapt(call) as Single<Any>).onErrorResumeNext(Function<Throwable, Single<Any>> { throwable -> Single.error(ApiExceptionMapper.map(throwable)) })
        }
    }
}
