/*
 * Implements the four-argument before-route function type with an empty body, so calling it has no
 * effect.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import java.util.HashMap

object NoOpBeforeRoute : (Context, String, HashMap<String, String>, Activity?) -> Unit{
    override fun invoke(ctx: Context, uri: String, extraMap: HashMap<String, String>, activity: Activity?){
        // Nothing to do for this route.
    }
}
