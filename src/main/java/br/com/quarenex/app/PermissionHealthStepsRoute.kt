/*
 * Strips the route prefix from the uri and hands the remainder to GoogleFitManager.bootstrap
 * together with the launching Activity; no Intent is built and openActivity is never called.
 */
package br.com.quarenex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import br.com.quarenex.br.health_data.GoogleFitManager

import java.util.HashMap

object PermissionHealthStepsRoute : (Context, String, HashMap<String, String>, Bundle, Activity?, (Intent) -> Unit) -> Unit{
    override fun invoke(
        context: Context,
        uri: String,
        parameters: HashMap<String, String>,
        bundle: Bundle,
        activity: Activity?,
        openActivity: (intent: Intent) -> Unit
    ) {
        // Removes every occurrence of the prefix: "permission.health.steps?url=abc" becomes "abc",
        // and a uri lacking the prefix passes through unchanged.
        val service = uri
            .replace("permission.health.steps?url=", "")
        // With a null activity nothing happens.
        activity?.let { GoogleFitManager.bootstrap(it, service) }

    }
}
