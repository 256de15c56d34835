/*
 * Builds a MainActivity intent with the incoming bundle extras and the query map flagged with
 * avoidTaskRoot, then hands it to the opener callback.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.app.ui.MainActivity
import java.util.HashMap

object OpenProfileRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(ctx: Context, routePath : String, extraMap: HashMap<String, String>, bundle: Bundle, activity: Activity?, openActivity : (Intent) -> Unit) {
        val intent = Intent(ctx, MainActivity::class.java)
        intent.putExtras(bundle)
        extraMap.put("avoidTaskRoot" , "true")
        intent.putExtra("QUERY_PARAMETERS",extraMap)
        // Chooses the profile navigation id, the only value that sets this route apart from the
        // journey route.
        intent.putExtra("NAVIGATION",R.id.navigation_profile)
       openActivity(intent)
    }
}
