/*
 * Posts one event, given as EventRequestDAO JSON in the worker's input data, to EventsService on
 * the IO dispatcher. When the needUpdate flag is set, a successful post also routes "event.update"
 * through Router. A failed post returns retry to WorkManager until the run count reaches four.
 * After that the work is marked failed.
 */
package br.com.quarenex.events

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import br.com.quarenex.router.Router

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import timber.log.Timber

class EventsWorker(val appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    private val api = EventsApi(appContext)

    companion object {
        const val NEED_UPDATE = "needUpdate"
        const val EVENT = "event"
        const val TAG = "TagEventsWorker"
    }

    override suspend fun doWork(): Result = coroutineScope {
        withContext(Dispatchers.IO) {
            val needUpdate = inputData.getBoolean(NEED_UPDATE, false)
            val event = try {
                Gson().fromJson(inputData.getString(EVENT), EventRequestDAO::class.java)
            } catch (exc: Exception) {
                // Input that can't be parsed is still posted, as an event named "error" with no
                // parameters.
                EventRequestDAO(request = EventRequest("error", mapOf()))
            }

            val eventName = event.request.event
            val eventParams = event.request.params

            Timber.tag(TAG).d("sending event [${eventName}] with ${eventParams} ")

            try {
                api.service.postEvent(event.request)
                Timber.tag(TAG).d("[${eventName}] -> SUCCESS")
                if (needUpdate) {
                    Router.route(appContext, "event.update")
                    Timber.tag("UpdateBus").d("send update because -> " + eventName)
                }

                Result.success()
            } catch (exception: Exception) {
                Timber.tag(TAG).d("[${eventName}] -> EXC = ${exception.message}")

                // runAttemptCount starts at zero, so runs 0 to 3 return retry and the fifth run,
                // with count 4, returns failure.
                if (runAttemptCount < 4) {
                    Timber.tag(TAG).d("[${eventName}] -> RETRY [${runAttemptCount}] ${eventName}")
                    Result.retry()
                } else {
                    Timber.tag(TAG).d("[${eventName}] -> FAILED")
                    Result.failure()
                }
            }
        }
    }
}
