/*
 * Exposes an EventsService made from BaseAPI's mount() result, created once on first use.
 */
package br.com.quarenex.events

import android.content.Context

import br.com.quarenex.base_api.BaseAPI

class EventsApi(context: Context) : BaseAPI(context) {
    val service by lazy {
        mount().create(EventsService::class.java)
    }
}
