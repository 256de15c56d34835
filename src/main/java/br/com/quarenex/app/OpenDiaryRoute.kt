/*
 * Routes to MainActivity on the diary tab, marking the query parameters with avoidTaskRoot and
 * passing the built Intent to the supplied openActivity callback.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.app.ui.MainActivity

import java.util.HashMap

object OpenDiaryRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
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
        
        
        // Written into the caller's own map before it is attached, so the caller sees the added
        // entry afterwards; an existing avoidTaskRoot value is overwritten with "true".
        parameters["avoidTaskRoot"] = "true"
        
        intent.putExtra("QUERY_PARAMETERS", parameters)
        
        //  NAVIGATION navigation_diary
        intent.putExtra("NAVIGATION", R.id.navigation_diary)
        
        // Open activity
        openActivity(intent)
    }
}
