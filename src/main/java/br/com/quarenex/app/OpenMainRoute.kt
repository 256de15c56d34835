/*
 * Routes to MainActivity with no tab id, adding avoidTaskRoot to the query parameters and passing
 * the Intent to openActivity; the route string and launcherActivity are ignored.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.app.ui.MainActivity

import java.util.HashMap

object OpenMainRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context, 
        route: String, 
        parameters: HashMap<String, String>, 
        intentBundle: Bundle, 
        launcherActivity: Activity?, 
        openActivity: (intent: Intent) -> Unit
    ) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtras(intentBundle)
        
        
        parameters["avoidTaskRoot"] = "true"
        
        // Attached after putExtras, so this entry replaces any QUERY_PARAMETERS key carried in the
        // bundle.
        intent.putExtra("QUERY_PARAMETERS", parameters)
        
        
        // Open activity
        openActivity(intent)
    }
}
