/*
 * Shows a list of Day records as cards inflated from item_journey, styling each card by its state
 * string. updateItems replaces the whole list and triggers a full rebind. onBindViewHolder passes
 * the list and position to the holder's mount, which fills in the text, image and click handling,
 * then branches on state. Current, past and any other states show progress through
 * setupJourneyItemProgress. Future days hide the progress views and drop their click listener.
 */
package br.com.quarenex.journey

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.quarenex.app_components.extensions.delimit
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.journey_data.model.Day

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_journey.view.*

class JourneyAdapter @Inject constructor(
    val context: Context
) : RecyclerView.Adapter<JourneyAdapter.JourneyViewHolder>() {

    // Backing list read by getItemCount and passed whole to each holder; updateItems is the path
    // that also notifies the adapter.
    val items = mutableListOf<Day>()

    // Defaults to a no-op. Each card's listener reads this property at click time, so a
    // replacement set after binding also applies to cards already bound.
    var onItemClick: (Day) -> Unit = {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: JourneyViewHolder, position: Int) {
        holder.mount(items, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JourneyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_journey, parent, false)
        return JourneyViewHolder(view)
    }

    // Copies the elements into items rather than keeping the caller's list, so later changes to
    // days do not reach the adapter; notifyDataSetChanged then rebinds every visible row.
    fun updateItems(days: List<Day>) {
        items.clear()
        items.addAll(days)
        notifyDataSetChanged()
    }

    inner class JourneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View = itemView

        fun mount(items: List<Day>, position: Int) {
            // index only decides whether the asset image shows, which happens when it is above
            // zero; the item itself is read by position.
            val index = position.delimit(0, items.size - 1)
            val item = items[position]

            // Holders are recycled, so each state branch sets the visibility and colours it
            // depends on rather than relying on what an earlier bind left behind.
            with(containerView) {
                textDayItemJourney.text = item.day
                textDateItemJourney.text = item.date
                imageAssetItemJourney.load(item.assetUrl)
                imageAssetItemJourney.visible(index > 0)
                // Set before the state branch so the future branch can clear it afterwards.
                cardItemJourney.setOnClickListener { onItemClick(item) }

                // States are matched as exact strings, so any unrecognised value falls through to
                // the past-day styling.
                when (item.state) {
                    "current" -> {
                        textTodayItemJourney.visible(true)
                        textDayItemJourney.setTextColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.myPrimaryText))
                        textDateItemJourney.visible(false)
                        cardItemJourney.setBackgroundColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.card))
                        setupJourneyItemProgress(item)
                    }
                    "future" -> {
                        textTodayItemJourney.visible(false)
                        textDayItemJourney.setTextColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.myInactiveText))
                        textDateItemJourney.setTextColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.myInactiveText))
                        textDateItemJourney.visible(true)
                        cardItemJourney.setBackgroundColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.cardInactive))
                        imageDoneItemJourney.visible(false)
                        imageAnimItemJourney.visible(false)
                        textProgressItemJourney.visible(false)
                        cardItemJourney.setOnClickListener(null)
                    }
                    // Past days and any other state
                    else -> {
                        textTodayItemJourney.visible(false)
                        textDayItemJourney.setTextColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.myPrimaryText))
                        textDateItemJourney.setTextColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.mySecondaryText))
                        textDateItemJourney.visible(true)
                        cardItemJourney.setBackgroundColor(ContextCompat.getColor(this@JourneyAdapter.context, R.color.card))
                        setupJourneyItemProgress(item)
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private fun setupJourneyItemProgress(item: Day) {
            containerView.apply {
                // The fraction is scaled and truncated before limiting, e.g. 0.456 gives 45.6,
                // then 45.
                val percentage = (item.percentage * 100).toInt().delimit(0, 100)
                // At 100 only the done image shows; the animation and text are hidden.
                if (percentage >= 100) {
                    imageDoneItemJourney.visible(true)
                    imageAnimItemJourney.visible(false)
                    textProgressItemJourney.visible(false)
                } else {
                    // Setting the same min and max frame holds the animation on one frame, e.g.
                    // frame 45 for 45%.
                    imageAnimItemJourney.setMinAndMaxFrame(percentage, percentage)
                    imageAnimItemJourney.playAnimation()
                    imageDoneItemJourney.visible(false)
                    imageAnimItemJourney.visible(true)
                    textProgressItemJourney.text = "$percentage%"
                    textProgressItemJourney.visible(true)
                }
            }
        }
    }
}
