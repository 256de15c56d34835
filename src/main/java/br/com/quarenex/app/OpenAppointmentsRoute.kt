/*
 * Builds a MainActivity intent that carries the incoming bundle extras, the query map flagged with
 * appointments and avoidTaskRoot, and the professionals navigation id, then hands it to the opener
 * callback.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.app.ui.MainActivity
import java.util.HashMap

object OpenAppointmentsRoute  : (Context, String, HashMap<String,String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(ctx: Context, routePath: String, extraMap: HashMap<String,String>, bundle: Bundle, activity: Activity?, openActivity: (Intent) -> Unit){
        val intent = Intent(ctx, MainActivity::class.java)
        intent.putExtras(bundle)
        // Writes into the caller's own map, so the caller also sees both added entries after this
        // returns.
        extraMap.put("appointments" , "true")
        extraMap.put("avoidTaskRoot" , "true")
        intent.putExtra("QUERY_PARAMETERS",extraMap)
        intent.putExtra("NAVIGATION",R.id.navigation_professionals)
        openActivity(intent)
    }
}
