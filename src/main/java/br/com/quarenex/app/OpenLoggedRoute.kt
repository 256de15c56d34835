/*
 * Sends a deep link to MainActivity when Auth.logged is true and to ChatActivity otherwise,
 * copying the bundle extras and flagging the query parameters with avoidTaskRoot before handing
 * the Intent to openActivity.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.app.ui.MainActivity
import br.com.quarenex.auth.Auth
import br.com.quarenex.chat.ChatActivity

import java.util.HashMap

object OpenLoggedRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context, 
        route: String, 
        parameters: HashMap<String, String>, 
        intentBundle: Bundle, 
        launcherActivity: Activity?, 
        openActivity: (intent: Intent) -> Unit
    ) {
        // Login state is read once, at routing time: logged true gives MainActivity, false gives
        // ChatActivity.
        val targetClass: Class<*> = if(Auth.logged)
            MainActivity::class.java
        else ChatActivity::class.java
        val intent = Intent(context, targetClass)
        
        // Extras do Deeplink: BUNDLE
        intent.putExtras(intentBundle)
        parameters["avoidTaskRoot"] = "true"
        
        intent.putExtra("QUERY_PARAMETERS", parameters)
        
        // Open activity
        openActivity(intent)
    }
}
