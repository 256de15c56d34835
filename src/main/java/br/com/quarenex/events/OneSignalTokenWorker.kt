/*
 * Sends the device's OneSignal push token to the events backend as a one-entry request under the
 * service name "onesignal", running on the IO dispatcher inside a WorkManager job; any exception
 * while reading or posting the token is logged and ends in a retry or a failure.
 */
package br.com.quarenex.events

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.onesignal.OneSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

class OneSignalTokenWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params)
{
    val api = EventsApi(appContext)
    override suspend fun doWork(): Result = coroutineScope {
        withContext(Dispatchers.IO) {
            try {
                val state = OneSignal.getPermissionSubscriptionState()
                val pushToken = state.subscriptionStatus.pushToken
                val service = UserToken("onesignal", pushToken)
                val userToken = UserTokenRequest(listOf(service))
                Timber.tag("onesignalTkn").d("token -> " + pushToken)

                api.service.postToken(userToken)

                Result.success()
            } catch (e: Exception) {
                Timber.tag("onesignalTkn").d("failed -> " + e.message)
                // runAttemptCount starts at 0, so failed runs 0 to 3 ask for a retry and the fifth
                // failed run gives up.
                if (runAttemptCount < 4) Result.retry() else Result.failure()
            }
        }
    }
}
