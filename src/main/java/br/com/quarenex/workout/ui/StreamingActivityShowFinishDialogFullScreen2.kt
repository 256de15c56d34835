package br.com.quarenex.workout.ui

import br.com.quarenex.app_components.extensions.enterToFullScreenMode
import com.afollestad.materialdialogs.MaterialDialog

class StreamingActivityShowFinishDialogFullScreen2(private val parent: StreamingActivityShowFinishDialogCallback)
    : Function1<MaterialDialog, Unit> {
    override fun invoke(it: MaterialDialog) {
        // Puts the screen back into full-screen mode when the dialog fires this callback.
        parent.parent.parent.activity.enterToFullScreenMode()
    }
}
