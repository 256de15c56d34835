/*
 * Shows DiscoverDetailItem rows in a RecyclerView built from a list of arbitrary objects.
 * updateItems converts each object by turning it into a map, writing that map to JSON with the
 * shared gson instance and parsing it back as DiscoverDetailItem. It then replaces the backing
 * list and rebinds everything. DiscoverDetailsViewHolder.mount fills the image, title, description
 * and done marker and sends the item's route to onItemClick on tap.
 */
package br.com.quarenex.app_components.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.custom_view.RoundedImageView
import br.com.quarenex.app_components.extensions.gson
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.serializeToMap
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.models.DiscoverDetailItem
import com.google.gson.reflect.TypeToken
import kotlinx.android.extensions.LayoutContainer

class CollectionDetailAdapter (context: Context) : RecyclerView.Adapter<CollectionDetailAdapter.DiscoverDetailsViewHolder>() {
    private val li   = LayoutInflater.from(context)
    private val items = mutableListOf<DiscoverDetailItem>()

    /**
     * A no-op by default; gets an empty string when the route is null.
     */
    var onItemClick : ((route : String) -> Unit) = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverDetailsViewHolder {
        return DiscoverDetailsViewHolder(li.inflate(R.layout.item_discover_detail, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DiscoverDetailsViewHolder, position: Int) {
        holder.mount(items[position])
    }

    /**
     * Any element type is accepted because each one is converted below; a null list leaves the
     * current rows unchanged.
     */
    fun updateItems(items : List<Any>?){
        if(items != null) {
            // Round-trip each item through JSON; items that fail to convert are skipped
            val converted = items.mapNotNull { item ->
                item.serializeToMap()?.let { map ->
                    try {
                        // The anonymous TypeToken subclass carries the target type to Gson.
                        // Dropped items shift positions: with three inputs where the second fails,
                        // the adapter holds two rows and the third input appears at position 1.
                        gson.fromJson<DiscoverDetailItem>(gson.toJson(map), object : TypeToken<DiscoverDetailItem>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // Conversion finishes before the list is cleared, so the list changes only once per
            // call.
            this.items.clear()
            this.items.addAll(converted)
            notifyDataSetChanged()
        }
    }

    inner class DiscoverDetailsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer{

        fun mount (item : DiscoverDetailItem){
            containerView.findViewById<RoundedImageView>(R.id.imageItemDiscoverDetail).load(item.imageUrl)

            containerView.findViewById<AppCompatTextView>(R.id.titleItemDiscoverDetail).text = item.title ?: ""
            containerView.findViewById<AppCompatTextView>(R.id.descriptionItemDiscoverDetail).text = item.description ?: ""

            // The done marker's flag comes from item.checked, while the text views below use
            // whether their fields are non-null.
            containerView.findViewById<AppCompatImageView>(R.id.doneItemDiscoverDetail).visible(item.checked)

            containerView.findViewById<AppCompatTextView>(R.id.titleItemDiscoverDetail).visible(item.title != null)
            containerView.findViewById<AppCompatTextView>(R.id.descriptionItemDiscoverDetail).visible(item.description != null)

            containerView.findViewById<LinearLayout>(R.id.cardItemDiscoverDetail).setOnClickListener {
                onItemClick(item.route ?: "")
            }
        }

    }
}
