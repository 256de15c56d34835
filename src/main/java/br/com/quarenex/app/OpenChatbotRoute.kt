/*
 * Builds an Intent for ChatActivity from a deep-link route, copying the incoming bundle extras and
 * the query parameters, then hands it to the caller's openActivity callback rather than starting
 * it here.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.chat.ChatActivity

import java.util.HashMap

object OpenChatbotRoute: (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(
        context: Context, 
        route: String, 
        parameters: HashMap<String, String>, 
        intentBundle: Bundle, 
        launcherActivity: Activity?, 
        openActivity: (intent: Intent) -> Unit
    ) {
        val intent = Intent(context, ChatActivity::class.java)
        
        // Extras do Deeplink: BUNDLE
        intent.putExtras(intentBundle)
        
        try {
            // Drops the avoidTaskRoot entry so it is not forwarded to the chat screen; the removal
            // edits the caller's map in place.
            parameters.remove("avoidTaskRoot")
        } catch (e: Exception){
            
        }
        
        // from chatbot
        parameters["chatbot"] = "true"
        
        // Put after putExtras so this key wins if the bundle already carried a QUERY_PARAMETERS
        // extra.
        intent.putExtra("QUERY_PARAMETERS", parameters)
        
        
        openActivity(intent)
    }
}
