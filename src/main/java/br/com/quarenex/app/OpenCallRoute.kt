/*
 * Takes a URL from the route path and passes it with the context to CallActivity.initByUrl,
 * without using the opener callback, the bundle or the map.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.quarenex.specialist.CallActivity
import java.util.HashMap

object OpenCallRoute  : (Context, String, HashMap<String,String>, Bundle, Activity?, (Intent) -> Unit) -> Unit {
    override fun invoke(ctx: Context, uri: String, extraMap: HashMap<String,String>, bundle: Bundle, activity: Activity?, openActivity: (Intent) -> Unit){
        // For example, "call?url=abc" yields "abc".
        val url = uri.replace("call?url=" , "")
        CallActivity.initByUrl(ctx, url)
    }
}
