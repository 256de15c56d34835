package br.com.quarenex.workout.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import br.com.quarenex.app_components.extensions.convertDpToPixel
import br.com.quarenex.app_components.extensions.delimit
import br.com.quarenex.workout.R

import kotlinx.android.extensions.LayoutContainer

class ItemProgressViewHolder(
    @JvmField val context: Context
) : LayoutContainer {

    /**
     * Inflated without a parent, so the layout params come only from addTo.
     */
    override val containerView: View = LayoutInflater.from(context)
        .inflate(R.layout.item_streaming, null)

    fun addTo(container: ViewGroup): ItemProgressViewHolder {
        containerView.let {
            // Zero width with weight 1 splits the container's width equally among sibling bars,
            // each 6dp tall.
            it.layoutParams = LinearLayout.LayoutParams(
                0,
                6.convertDpToPixel(it.context),
                1.0f
            )
            container.addView(it)
        }

        return this
    }

    fun setCompleted(): ItemProgressViewHolder {
        containerView.let {
            val viewFinder = it.findViewById<ProgressBar>(R.id.itemStreaming)
            // Fills the secondary track fully to mark the item done, leaving primary progress
            // untouched.
            viewFinder.secondaryProgress = 100
        }

        return this
    }

    fun updateProgress(progress: Int): ItemProgressViewHolder {
        containerView.let {
            val viewFinder = it.findViewById<ProgressBar>(R.id.itemStreaming)
            viewFinder.progress = progress.delimit(0, 100)
        }

        return this
    }

}
