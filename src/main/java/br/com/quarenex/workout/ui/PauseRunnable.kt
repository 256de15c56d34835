package br.com.quarenex.workout.ui

import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.workout.R

class PauseRunnable(val owner: PauseOnUiThread) : Runnable {
    override fun run() {
        owner.activity.findViewById<AppCompatTextView>(R.id.titleRestStreaming).text = owner.activity.resources.getString(R.string.training_pause_title)
        owner.activity.findViewById<Button>(R.id.buttonFinishWorkout).text = owner.activity.resources.getString(R.string.finish)
        // setOnClickListener replaces the previous listener, so pausing repeatedly never stacks
        // handlers.
        owner.activity.findViewById<Button>(R.id.buttonFinishWorkout).setOnClickListener {
            owner.activity.showFinishDialog()
        }

        // Shown only after its text and listener are set, so the first visible state is already
        // usable.
        owner.activity.findViewById<Button>(R.id.buttonFinishWorkout).visible(true)
        owner.activity.findViewById<LinearLayout>(R.id.rootRestLayout).visible(true)
    }
}
