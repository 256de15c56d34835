package br.com.quarenex.workout.ui

import android.app.Activity
import br.com.quarenex.app_components.extensions.delimit

class StreamingActivityFinishCurrentWorkout1(
    private val activity: StreamingActivity,
    private val workoutIndex: Int
) : Function1<Activity, Unit> {
    override fun invoke(it: Activity) {
        activity.runOnUiThread {
            val next = workoutIndex + 1
            // Marks the last item done once next passes the last index. With 3 items, finishing
            // index 2 gives next 3 > 2, so true.
            activity.lastWorkoutFinished.set(
                next > activity.workoutItemList.size - 1
            )
            activity.printTimber("===> EXERCISE FINISH ==> $workoutIndex ==> $next")
            activity.progressItemList.getOrNull(workoutIndex)?.setCompleted()
            activity.millisUntilExerciseFinish = 0L
            activity.player?.playWhenReady = false
            activity.player?.seekTo(next
                .delimit(max = activity.workoutItemList.size - 1), 0L
            )

            // The flag is set before handleItem(next) runs.
            activity.handleItem(next)
        }
    }

}
