/*
 * Displays CollectionItem cards in a RecyclerView, each sized to one width fixed when the adapter
 * is built. Callers push data through updateItems, which replaces the backing list and rebinds
 * every row. onBindViewHolder hands each item to CollectionViewHolder.mount, which fills the
 * image, texts and lock overlay and sends the item's route to onItemClick when the card is tapped.
 */
package br.com.quarenex.app_components.adapters

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.custom_view.RoundedImageView
import br.com.quarenex.app_components.extensions.convertDpToPixel
import br.com.quarenex.app_components.extensions.delimit
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.models.CollectionItem
import kotlinx.android.extensions.LayoutContainer

class CollectionAdapter (context: Context) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {
    private val li   = LayoutInflater.from(context)
    /**
     * Only updateItems changes this list, and it copies the caller's elements in, so later edits
     * to the caller's list are not seen.
     */
    private val items = mutableListOf<CollectionItem>()

    // Screen metrics are only available when the context is an Activity
    private val itemWidth = DisplayMetrics().let { metrics ->
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(metrics)
        (metrics.widthPixels * 47 / 100).delimit(170.convertDpToPixel(context))
    }

    /**
     * A no-op by default, so taps before a listener is assigned do nothing; receives an empty
     * string when the item has no route.
     */
    var onItemClick : ((route : String) -> Unit) = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder(li.inflate(R.layout.item_card_collection_dsc, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        holder.mount(items[position])
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    fun updateItems(items : List<CollectionItem>?){
        if(items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    inner class CollectionViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer{

        fun mount (item : CollectionItem){
            // itemWidth was computed once at construction as 47% of the Activity's screen width,
            // then passed through delimit with 170 dp converted to pixels; for example, a width of
            // 1080 px gives 1080*47/100 = 507 before delimit. For a non-Activity context
            // getMetrics is never called, so widthPixels stays 0 and delimit receives 0.
            containerView.findViewById<FrameLayout>(R.id.rootItemCollection).layoutParams.width = itemWidth

            containerView.findViewById<RoundedImageView>(R.id.imageItemCollection).load(item.imageUrl)

            // Empty-string fallbacks ensure a recycled view never keeps the previous item's text,
            // even when that view is hidden below.
            containerView.findViewById<AppCompatTextView>(R.id.titleItemCollection).text = item.title ?: ""
            containerView.findViewById<AppCompatTextView>(R.id.subtitleItemCollection).text = item.subtitle ?: ""
            containerView.findViewById<AppCompatTextView>(R.id.descriptionItemCollection).text = item.description ?: ""

            containerView.findViewById<FrameLayout>(R.id.viewLocked).visible(item.locked)

            // The flag passed to visible is whether the field is non-null, so an empty but
            // non-null string still counts as present.
            containerView.findViewById<AppCompatTextView>(R.id.titleItemCollection).visible(item.title != null)
            containerView.findViewById<AppCompatTextView>(R.id.subtitleItemCollection).visible(item.subtitle != null)
            containerView.findViewById<AppCompatTextView>(R.id.descriptionItemCollection).visible(item.description != null)

            containerView.findViewById<ConstraintLayout>(R.id.cardItemCollection).setOnClickListener {
                onItemClick(item.route ?: "")
            }
        }

    }
}
