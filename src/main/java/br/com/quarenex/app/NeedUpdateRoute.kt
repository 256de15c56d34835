/*
 * Turns a route into an app-wide signal instead of a screen: it posts a NeedUpdate event on the
 * default EventBus, ignores every argument and never calls openActivity.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.app_components.models.NeedUpdate

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

object NeedUpdateRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context,
        route: String,
        map: HashMap<String, String>,
        bundle: Bundle,
        activity: Activity?,
        openActivity: (Intent) -> Unit
    ) {
        // Delivery goes to whichever subscribers are registered on the default bus when this
        // posts.
        EventBus.getDefault().post(NeedUpdate())
    }
}
