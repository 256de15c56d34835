/*
 * Reads a list of analytics events from the extras bundle and sends each one through Events,
 * ignoring the URL, the map, the activity and the opener.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.base_api.model.EventApi
import br.com.quarenex.events.Events
import java.util.HashMap

object SendEventsRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context,
        url: String,
        paramsMap: HashMap<String, String>,
        extras: Bundle,
        activity: Activity?,
        openActivity: (Intent) -> Unit
    ) {

        // The as? cast yields null when the "events" entry is missing or is not a List, and the
        // loop below is then skipped.
        val events = (extras.getSerializable("events") as? List<EventApi>)
        events?.forEach {
            Events.sendAnalytics(it)
        }
    }

}
