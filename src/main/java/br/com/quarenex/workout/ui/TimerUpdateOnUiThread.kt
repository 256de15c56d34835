package br.com.quarenex.workout.ui

import android.app.Activity

/**
 * Holds one tick's values, so each post shows the numbers captured at that moment.
 */
class TimerUpdateOnUiThread(val activity: StreamingActivity,
                            val percent: Int,
                            val seconds: Int) : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        activity.runOnUiThread(TimerUpdateRunnable(this))
    }
}
