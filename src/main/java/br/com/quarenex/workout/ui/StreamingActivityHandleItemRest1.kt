package br.com.quarenex.workout.ui

import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import br.com.quarenex.workout.R

class StreamingActivityHandleItemRest1(
    private val activity: StreamingActivity,
    private val index: Int,
    private val duration: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(
    millisInFuture,
    countDownInterval,
) {

    override fun onFinish() {
        if (!activity.lastWorkoutFinished.get()) {
            // The remaining rest is zeroed before finishRest hands off to the next step.
            activity.millisUntilRestFinish = 0L
            activity.finishRest(index)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        if (!activity.lastWorkoutFinished.get()) {
            activity.printTimber("sec = $millisUntilFinished", "RESTFLOW")
            activity.millisUntilRestFinish = millisUntilFinished
            // Shows truncated whole seconds, so 2999 ms shows 2.
            activity.findViewById<AppCompatTextView>(R.id.textExerciseTimerStreaming).text =
                (millisUntilFinished / 1000).toString()
            // Beep during the last three seconds, otherwise release the beep lock
            if (1L <= millisUntilFinished && 3000 >= millisUntilFinished) {
                activity.playBeep()
            } else {
                activity.beepLock.set(false)
            }
        }
    }

}
