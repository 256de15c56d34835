/*
 * Logs the user out: clears auth state, reports a logout event, writes a debug log and restarts
 * the app process, ignoring every other argument.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.auth.Auth
import br.com.quarenex.events.Events
import com.jakewharton.processphoenix.ProcessPhoenix
import java.util.HashMap
import timber.log.Timber

object LogoutRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(ctx: Context, routePath : String, extraMap: HashMap<String, String>, bundle: Bundle, activity: Activity?, openActivity : (Intent) -> Unit) {
        Auth.clear()
        Events.logout()
        Timber.tag("tagsflow").d("router logout")
        // Runs last because restarting ends the current process, so any step placed after it would
        // not run.
        ProcessPhoenix.triggerRebirth(ctx)
    }
}
