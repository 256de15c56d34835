package br.com.quarenex.workout.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.workout.R
import br.com.quarenex.workoutdata.model.WorkoutItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_wkt_detail.*

class WorkoutDetailAdapter(context: Context) : RecyclerView.Adapter<WorkoutDetailAdapter.WktDetailsViewHolder>() {
    // Holds the adapter's own copy of the bound rows, so the list a caller passes in is never
    // kept.
    private val items: MutableList<WorkoutItem> = arrayListOf()
    private val li = LayoutInflater.from(context)

    // Receives the clicked item's type, or an empty string when the type is null. It does nothing
    // until a caller assigns it.
    var onItemClick: (String) -> (Unit) = {}

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WktDetailsViewHolder, position: Int) {
        holder.mount(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WktDetailsViewHolder {
        return WktDetailsViewHolder(li.inflate(R.layout.item_wkt_detail, parent, false))
    }

    // A null list leaves the current rows untouched, while an empty list clears them. Any non-null
    // list redraws the whole list.
    fun updateItems(items: List<WorkoutItem>?) {
        items?.let {
            this.items.clear()
            this.items.addAll(it)
            notifyDataSetChanged()
        }
    }

    // The holder is inner so that its click handlers can reach the adapter's current onItemClick.
    // containerView lets the synthetic view properties resolve against itemView.
    inner class WktDetailsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun mount(item: WorkoutItem) {

            imageItemWktDetail.load(item.imageUrl)
            // A null title or description is shown as empty text, and its view is hidden below, so
            // a recycled holder never keeps the previous item's text.
            titleItemWktDetail.text = item.title ?: ""
            descriptionItemWktDetail.text = item.description ?: ""

            titleItemWktDetail.visible(item.title != null)
            descriptionItemWktDetail.visible(item.description != null)

            // The listener is set again on each bind, replacing the one left by the item this
            // holder showed before.
            cardItemWktDetail.setOnClickListener {
                this@WorkoutDetailAdapter.onItemClick.invoke(item.type ?: "")
            }
        }
    }
}
