/*
 * Builds an Intent for GroupActivity from a deep link, copying the bundle extras, attaching the
 * query parameters untouched and adding the professionals navigation id, then lets openActivity
 * launch it.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.community.GroupActivity

import java.util.HashMap

object OpenGroupRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context, 
        route: String, 
        parameters: HashMap<String, String>, 
        intentBundle: Bundle, 
        launcherActivity: Activity?, 
        openActivity: (intent: Intent) -> Unit
    ) {
        // Context only supplies the package for this explicit component; the route string and
        // launcherActivity are not used.
        val intent = Intent(context, GroupActivity::class.java)
        
        // Extras do Deeplink: BUNDLE
        intent.putExtras(intentBundle)
        
        // QUERY_PARAMETERS
        intent.putExtra("QUERY_PARAMETERS", parameters)
        
        //  NAVIGATION navigation_professionals
        intent.putExtra("NAVIGATION", R.id.navigation_professionals)
        
        // Open activity
        openActivity(intent)
    }
}
