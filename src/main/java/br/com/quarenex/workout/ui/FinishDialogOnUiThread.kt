package br.com.quarenex.workout.ui

import android.app.Activity

/**
 * Lets callers off the main thread ask for the finish dialog. The Activity argument is ignored in
 * favour of the held activity.
 */
class FinishDialogOnUiThread(val activity: StreamingActivity) : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        // A new runnable is posted on every call, so repeated calls queue repeated dialogs.
        activity.runOnUiThread(FinishDialogRunnable(this))
    }
}
