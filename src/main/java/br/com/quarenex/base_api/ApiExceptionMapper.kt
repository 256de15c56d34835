/*
 * Turns a failed network call's Throwable into one of the module's exception types, or returns it
 * unchanged when no case matches.
 */
package br.com.quarenex.base_api

import br.com.quarenex.base_api.exception.NoInternetException
import br.com.quarenex.base_api.exception.TimeOutException
import br.com.quarenex.base_api.exception.UnauthorizedException
import br.com.quarenex.base_api.exception.UnexpectedException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Maps network and HTTP failures to the API's own exceptions
 */
object ApiExceptionMapper {

    fun map(throwable: Throwable): Throwable {
        return when (throwable) {
            is HttpException -> {
                val response = throwable.response()
                // A missing response gives a null code, which ends up as UnexpectedException like
                // any status other than 401.
                val code = if (response != null) response.code() else null

                if (code == null) {
                    UnexpectedException()
                } else if (code == 401) {
                    UnauthorizedException()
                } else {
                    UnexpectedException()
                }
            }
            is SocketTimeoutException -> {
                TimeOutException()
            }
            is IOException -> {
                NoInternetException()
            }
            else -> {
                throwable
            }
        }
    }
}
