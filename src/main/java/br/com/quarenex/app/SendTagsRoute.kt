/*
 * Reads a map of user tags from the extras bundle and sends each key and value pair to Events,
 * logging each pair, while ignoring the URL, the map and the opener.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.events.Events
import com.google.gson.internal.LinkedTreeMap
import java.util.HashMap
import timber.log.Timber

object SendTagsRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context,
        url: String,
        paramsMap: HashMap<String, String>,
        extras: Bundle,
        activity: Activity?,
        openActivity: (Intent) -> Unit
    ) {
        // Falls back to an empty map when the "tags" entry is missing or is not a LinkedTreeMap,
        // so nothing is sent.
        val tags = (extras.getSerializable("tags") as? LinkedTreeMap<String, String>) ?: mapOf<String, String>()

        for (entry in tags) {
            Events.sendUserTag(entry.key, entry.value)
            // Logs under the "tagsflow" tag, the same tag LogoutRoute uses.
            Timber.tag("tagsflow").d("router => ${entry.key} => ${entry.value}")
        }
    }

}
