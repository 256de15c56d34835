package br.com.quarenex.workout.ui

import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.app_components.extensions.showDefault
import br.com.quarenex.workout.R
import com.google.android.exoplayer2.ui.PlayerView

class FinishDialogRunnable(val owner: FinishDialogOnUiThread) : Runnable {
    override fun run() {
        // Player controls are hidden before the dialog is shown.
        owner.activity.findViewById<PlayerView>(R.id.exoplayerViewVideoTraining).hideController()
        // When SafeMaterialDialog() returns null, no dialog is shown and the session stays as it
        // is.
        owner.activity.SafeMaterialDialog()?.showDefault(FinishDialogBuilder(this))
    }
}
