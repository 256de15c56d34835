package br.com.quarenex.workout.ui

import br.com.quarenex.events.Events
import com.afollestad.materialdialogs.MaterialDialog
import timber.log.Timber

class StreamingActivityShowFinishDialogQuit(private val parent: StreamingActivityShowFinishDialogCallback)
    : Function1<MaterialDialog, Unit> {
    override fun invoke(it: MaterialDialog) {
        Timber.tag("eventsWkt").d("QUIT -> ${parent.parent.parent.activity.id}")
        // The quit event carries the id and elapsed seconds as a string, and is sent before
        // finishTraining.
        Events.send(
            parent.parent.parent.activity.QUIT_WORKOUT,
            hashMapOf<String, Any>(
                "id" to parent.parent.parent.activity.id,
                "duration" to parent.parent.parent.activity.stopwatch.getTotalElapsedTimeInSeconds()
                    .toString()
            )
        )
        parent.parent.parent.activity.finishTraining()
    }
}
