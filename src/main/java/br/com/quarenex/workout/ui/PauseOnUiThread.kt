package br.com.quarenex.workout.ui

import android.app.Activity

/**
 * Posts the pause UI to the main thread. The Activity argument is ignored.
 */
class PauseOnUiThread(val activity: StreamingActivity) : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        activity.runOnUiThread(PauseRunnable(this))
    }
}
