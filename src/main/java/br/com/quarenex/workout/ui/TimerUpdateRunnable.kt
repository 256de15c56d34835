package br.com.quarenex.workout.ui

import androidx.appcompat.widget.AppCompatTextView
import br.com.quarenex.app_components.extensions.delimit
import br.com.quarenex.workout.R

class TimerUpdateRunnable(val owner: TimerUpdateOnUiThread) : Runnable {
    override fun run() {
        // getOrNull skips the bar update when currentIndex is outside progressItemList. The timer
        // text below is still written.
        owner.activity.progressItemList.getOrNull(owner.activity.currentIndex)?.updateProgress(owner.percent.delimit(0, 100))
        owner.activity.findViewById<AppCompatTextView>(R.id.textExerciseTimerStreaming).text = owner.seconds.delimit(0).toString()
    }
}
