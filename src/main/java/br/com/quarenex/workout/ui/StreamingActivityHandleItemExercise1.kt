package br.com.quarenex.workout.ui

import android.os.CountDownTimer

class StreamingActivityHandleItemExercise1(
    private val activity: StreamingActivity,
    private val workoutIndex: Int,
    private val duration: Long,
    private val remainingDuration: Long?,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(
    millisInFuture,
    countDownInterval
) {

    /**
     * Once the last item is finished, no further finish is triggered.
     */
    override fun onFinish() {
        if (!activity.lastWorkoutFinished.get()) {
            activity.finishCurrentWorkout(workoutIndex)
        }
    }

    override fun onTick(millisUntilFinished: Long) {

        if (!activity.lastWorkoutFinished.get()) {
            activity.millisUntilExerciseFinish = millisUntilFinished
            val sec = (millisUntilFinished / 1000).toInt()
            // Gives elapsed percent, so duration must be non-zero. With duration 30000 and 12000
            // left, this is 100 - 40 = 60.
            val percent =
                (100 - ((millisUntilFinished * 100 / duration).toInt()))

            activity.updateTimerUI(sec, percent)
            activity.printTimber("sec=$sec percent=$percent", "EXERCISEFLOW")

            // Beep during the last three seconds, otherwise release the beep lock
            if ( 1 <= millisUntilFinished &&
                3000 >= millisUntilFinished) {
                activity.playBeep()
            } else {
                activity.beepLock.set(false)
            }

        }
    }

}
