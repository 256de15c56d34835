/*
 * Sends app events and the push user id through background work. send stores each request in
 * EventsRequestsPrefs and enqueues a one-time EventsWorker with the request as JSON input, while
 * login gives OneSignal the user id and enqueues a OneSignalTokenWorker. init must run before the
 * other calls, since context is lateinit and every WorkManager call reads it. logout cancels event
 * work still pending under its tag and clears the stored requests.
 */
package br.com.quarenex.events

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import br.com.quarenex.base_api.model.EventApi
import com.google.gson.Gson
import com.onesignal.OneSignal

/**
 * Sends the app's events to the backend through [EventsWorker], and the user's push token
 * through [OneSignalTokenWorker].
 */
object Events {

    private lateinit var context: Context

    fun init(context: Context, appId: String, appToken: String) {
        // Only the application context is kept, so the singleton never holds an Activity.
        this.context = context.applicationContext
        EventsRequestsPrefs.init(context)
        OneSignal.startInit(context).init()   // its app id is the manifest's onesignal_app_id
    }

    /**
     * With needUpdate, the worker routes "event.update" once the event is posted.
     */
    fun send(event: String, params: Map<String, Any>, needUpdate: Boolean = false) {
        // Each param value becomes its toString text, so 3 is sent as "3".
        val request = EventRequestDAO(EventRequest(event, params.mapValues { it.value.toString() }))
        EventsRequestsPrefs.saveRequest(request)
        val work = OneTimeWorkRequestBuilder<EventsWorker>()
            .setInputData(workDataOf(EventsWorker.EVENT to Gson().toJson(request), EventsWorker.NEED_UPDATE to needUpdate))
            .addTag(EventsWorker.TAG)
            .build()
        WorkManager.getInstance(context).enqueue(work)
    }

    fun sendAnalytics(event: EventApi) {
        send(event.name, event.params)
    }

    fun sendUserTag(key: String, value: String) {
        OneSignal.sendTag(key, value)
    }

    fun login(userId: String) {
        OneSignal.setExternalUserId(userId)
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<OneSignalTokenWorker>().build())
    }

    fun logout() {
        WorkManager.getInstance(context).cancelAllWorkByTag(EventsWorker.TAG)
        EventsRequestsPrefs.clear()
    }
}
