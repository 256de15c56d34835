/*
 * Opens MainActivity on the professionals tab, adding message=true and avoidTaskRoot=true to the
 * query parameters before attaching them, and hands the Intent to openActivity.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.app.ui.MainActivity

import java.util.HashMap

object OpenProfessionalsRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context, 
        route: String, 
        parameters: HashMap<String, String>, 
        intentBundle: Bundle, 
        launcherActivity: Activity?, 
        openActivity: (intent: Intent) -> Unit
    ) {
        val intent = Intent(context, MainActivity::class.java)
        
        // Extras do Deeplink: BUNDLE
        intent.putExtras(intentBundle)
        
        // QUERY_PARAMETERS message=true
        parameters["message"] = "true"
        // Both entries overwrite any values already under these keys and stay in the caller's map
        // after the call returns.
        parameters["avoidTaskRoot"] = "true"
        
        // Attached after the bundle extras, so this key replaces any QUERY_PARAMETERS the bundle
        // carried.
        intent.putExtra("QUERY_PARAMETERS", parameters)
        
        //  NAVIGATION navigation_professionals
        intent.putExtra("NAVIGATION", R.id.navigation_professionals)
        
        // Open activity
        openActivity(intent)
    }
}
