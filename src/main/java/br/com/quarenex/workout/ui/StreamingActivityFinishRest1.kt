package br.com.quarenex.workout.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import br.com.quarenex.workout.R

class StreamingActivityFinishRest1(
    private val activity: StreamingActivity,
    private val index: Int
) : Function1<Activity, Unit> {
    override fun invoke(it: Activity) {

        activity.runOnUiThread {
            // The player listener skips play/pause button updates while inRest is true, so this is
            // cleared before the exercise starts.
            activity.inRest = false
            activity.beep?.playWhenReady = false
            with(activity.findViewById<LinearLayout>(R.id.rootRestLayout)) {
                visibility = View.GONE
            }
            with(activity.findViewById<FrameLayout>(R.id.layoutStreamingInfos)) {
                visibility = View.VISIBLE
            }
            // The rest countdown is cancelled before the exercise starts.
            activity.cancelRestCountdownTimer()
            activity.handleItemExercise(index)
        }
    }

}
