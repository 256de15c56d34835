/*
 * Opens the URL carried in the route path with a view intent, and the system picks the handler.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.HashMap

object OpenBrowserRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(ctx: Context, routePath : String, extraMap: HashMap<String, String>, bundle: Bundle, activity: Activity?, openActivity : (Intent) -> Unit) {
        // Removes every occurrence of the prefix, so "browser?url=abc" yields "abc"; a path
        // without the prefix passes through unchanged.
        val url = routePath.replace("browser?url=" , "")
     openActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
