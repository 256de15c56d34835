/*
 * Pairs a Status with optional data, a loading id and an error text given either as a literal
 * message or a string resource; the companion builders create each state.
 */
package br.com.quarenex.base_api

import android.content.Context
import androidx.annotation.StringRes
import br.com.quarenex.base_api.exception.NoInternetException
import java.net.UnknownHostException

data class CdiResource<out T>(
    val status: Status,
    val data: T? = null,
    private val message: String? = null,
    val id: String? = null,
    @StringRes private val messageResource: Int? = null
) {

    /**
     * A non-empty message wins; otherwise the resource, else R.string.error_default. For example,
     * error("") shows the default text.
     */
    fun getErrorMessage(context: Context): String =
        if (message.isNullOrEmpty()) context.getString(messageResource ?: R.string.error_default) else message

    /**
     * Set only by loading; null for the other builders.
     */
    fun getLoadingId(): String? = id

    companion object {
        fun <T> error(exception: Exception?): CdiResource<T> {
            // UnknownHostException and NoInternetException get the no-connection text; null or any
            // other exception gets the default.
            val resource = when (exception) {
                is UnknownHostException, is NoInternetException -> R.string.error_no_internet_connection
                else -> R.string.error_default
            }
            return CdiResource(status = Status.ERROR, messageResource = resource)
        }

        fun <T> error(errorMessage: String?, data: T? = null): CdiResource<T> {
            return CdiResource(status = Status.ERROR, message = errorMessage, data = data)
        }

        fun <T> loading(id: String? = null, data: T? = null): CdiResource<T> {
            return CdiResource(status = Status.LOADING, id = id, data = data)
        }

        fun <T> success(data: T?): CdiResource<T> {
            return CdiResource(status = Status.SUCCESS, data = data)
        }
    }
}
