/*
 * Routes to MainActivity with the diary tab id and an OPEN_MORE flag; bundle extras go in first,
 * then query parameters, tab id and flag, and the Intent is passed to openActivity.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.app.ui.MainActivity

import java.util.HashMap

object OpenDiaryMoreRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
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
        
        // Parameters are forwarded as given; unlike OpenDiaryRoute, no avoidTaskRoot entry is
        // added.
        intent.putExtra("QUERY_PARAMETERS", parameters)
        //  NAVIGATION navigation_diary
        intent.putExtra("NAVIGATION", R.id.navigation_diary)
        intent.putExtra("OPEN_MORE", true)
        
        // Open activity
        openActivity(intent)
    }
}
