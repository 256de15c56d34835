/*
 * Builds a ChatActivity intent with the incoming bundle extras and the query map flagged with
 * avoidTaskRoot, then hands it to the opener callback.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.chat.ChatActivity
import java.util.HashMap

object OpenLoginRoute  : (Context, String, HashMap<String,String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(ctx: Context, routePath: String, extraMap: HashMap<String,String>, bundle: Bundle, activity: Activity?, openActivity: (Intent) -> Unit){
        // Targets ChatActivity, and no NAVIGATION extra is added, unlike the MainActivity routes.
        val intent = Intent(ctx, ChatActivity::class.java)
        intent.putExtras(bundle)
        extraMap.put("avoidTaskRoot" , "true")
        intent.putExtra("QUERY_PARAMETERS",extraMap)
        openActivity(intent)
    }
}
