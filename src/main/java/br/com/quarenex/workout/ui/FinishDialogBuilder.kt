package br.com.quarenex.workout.ui

import android.widget.LinearLayout
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.workout.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel

/**
 * Dismissing the dialog by cancel counts the same as Finish. Only the negative button resumes the
 * workout.
 */
class FinishDialogBuilder(val owner: FinishDialogRunnable) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.title(R.string.finish)
        dialog.message(R.string.finish_training_message)
        dialog.positiveButton(R.string.finish) {
            owner.owner.activity.finishTraining()
        }
        dialog.onCancel {
            owner.owner.activity.finishTraining()
        }
        // Resume order: clear paused, swap the rest panel for the timer, restart the exercise,
        // then restart playback.
        dialog.negativeButton(R.string.continue_option) {
            owner.owner.activity.paused = false
            owner.owner.activity.findViewById<LinearLayout>(R.id.rootRestLayout).visible(false)
            owner.owner.activity.findViewById<LinearLayout>(R.id.timerDisciplineLayout).visible(true)
            owner.owner.activity.startExercise()
            // Skipped without error when player is null.
            owner.owner.activity.player?.playWhenReady = true
        }
    }
}
