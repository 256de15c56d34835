/*
 * Keeps event requests in an in-memory list and, on each save, writes the whole list as JSON to
 * the private "events" SharedPreferences under RequestsKEY. init must run first, because it sets
 * the lateinit context that the write needs. It also refills the list from getRequestsFromPrefs.
 */
package br.com.quarenex.events

import android.content.Context

import com.google.gson.Gson

object EventsRequestsPrefs : Any() {

    private lateinit var context: Context
    private var _requests: MutableList<EventRequestDAO> = mutableListOf()

    var RequestsKEY = "RequestsKEY"

    fun init(context: Context) {
        this.context = context
        _requests.clear()
        _requests.addAll(getRequestsFromPrefs())
    }

    fun clear(){
    }

    private fun getRequestsFromPrefs(): List<EventRequestDAO> {
        return arrayListOf()
    }

    private fun saveRequestToPrefs(requests: List<EventRequestDAO>) {
        val gson = Gson()
        val requestsJson = gson.toJson(requests)
        context.getSharedPreferences("events", Context.MODE_PRIVATE)
            .edit()
            .putString(RequestsKEY, requestsJson)
            .apply()
    }

    fun getRequests(): List<EventRequestDAO>? {
        // Returns the live list unless it and getRequestsFromPrefs are both empty.
        return when (_requests.isEmpty() && getRequestsFromPrefs().isEmpty()) {
            true -> getRequestsFromPrefs()
            else -> _requests
        }
    }

    fun saveRequest(request: EventRequestDAO?) {
        request?.let {
            _requests.add(it)
            saveRequestToPrefs(_requests)
        }
    }

}
