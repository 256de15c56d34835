/*
 * Binds a list of Statistic entries to RecyclerView rows inflated from the item_statistic layout.
 * The adapter keeps its own list in items, and updateItems replaces that list whole. On each bind,
 * one entry goes to the holder's mount, which fills the icon, the title and the two description
 * texts.
 */
package br.com.quarenex.community

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.community_data.model.Statistic

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_statistic.*

class ProfileAdapter @Inject constructor(private val context: Context) :
    RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    // This list is public and mutable, so changing it without notifying the adapter leaves the
    // rows out of step with the data.
    val items = ArrayList<Statistic>()

    inner class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun mount(item: Statistic) {
            iconStatistic.load(item.image)
            titleStatistic.text = item.title
            textDescriptionAmount.text = item.descriptionAmount
            textDescriptionType.text = item.descriptionType
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.mount(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        // With attachToRoot set to false, RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_statistic,
            parent,
            false
        )
        return ProfileViewHolder(view)
    }

    fun updateItems(statistics: List<Statistic>) {
        items.clear()
        items.addAll(statistics)
        // Every row is rebound, since replacing the whole list gives no per-item change positions.
        notifyDataSetChanged()
    }
}
