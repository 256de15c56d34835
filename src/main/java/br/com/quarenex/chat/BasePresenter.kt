/*
 * Base for presenters that run RxJava Singles on a work scheduler and deliver their results on
 * another. Their subscriptions are kept in one CompositeDisposable that destroy disposes. It also
 * animates a ProgressBar from 0 to a percentage, given either as a fraction or as realized against
 * goal.
 */
package br.com.quarenex.chat

import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter(
        private val subscriberOn: ThreadExecutor,
        private val observerOn: PostThreadExecutor
) {
    /**
     * Subclasses add their subscriptions here; once destroy has run, the disposed
     * CompositeDisposable disposes anything added later at once.
     */
    var compositeDisposable = CompositeDisposable()

    open fun destroy() {
        compositeDisposable.dispose()
    }

    /**
     * Only sets the schedulers; nothing runs until the caller subscribes.
     */
    fun <T> execute(single: Single<T>): Single<T> =
            single.subscribeOn(subscriberOn.scheduler)
                    .observeOn(observerOn.scheduler)

    fun setupBarCharts(bar: ProgressBar, progress: Float, duarationMillis: Long) {
        bar.max = 100
        // Fraction to percent, truncated: 0.456 gives 45.
        val toProgress = (progress*100).toInt()
        val animation = ObjectAnimator.ofInt(bar, "progress", 0, toProgress)
        animation.setDuration(duarationMillis)
        animation.setInterpolator(AccelerateInterpolator())
        animation.start()
        bar.progress = toProgress
    }


    fun setupBarCharts(bar: ProgressBar, realized: Int, goal: Int, duarationMillis: Long) {
        bar.max = 100
        // Integer division truncates, so 7 of 9 gives 77. A realized value above goal is capped at
        // 100, and a goal of zero (none set yet) leaves the bar empty.
        var progress = if (goal != 0) realized*100 / goal else 0
        if (progress > 100) progress = 100
        val animation = ObjectAnimator.ofInt(bar, "progress", 0, progress)
        animation.setDuration(duarationMillis)
        animation.setInterpolator(AccelerateInterpolator())
        animation.start()
        bar.progress = progress
    }
}
