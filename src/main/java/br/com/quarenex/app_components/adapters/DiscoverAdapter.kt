/*
 * Binds a mixed "discover" feed to a RecyclerView, choosing a row layout for each item by its type
 * string. updateItems turns loosely typed input into DiscoverItem objects and replaces the whole
 * list. getItemViewType maps each item to a DiscoverTypes int, and onCreateViewHolder maps that
 * int back to a layout and view holder. Only collection rows bind data: each one hosts a
 * horizontal nested list whose clicks are forwarded through onItemClick.
 */
package br.com.quarenex.app_components.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.extensions.gson
import br.com.quarenex.app_components.extensions.serializeToMap
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.models.DiscoverItem
import com.google.gson.reflect.TypeToken
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_collection_disc.view.*

class DiscoverAdapter(private val context: Context) :
    RecyclerView.Adapter<DiscoverAdapter.BaseDiscoverViewHolder>() {

    // Pairs each row kind with the int used as the RecyclerView view type; getFromValue reverses
    // that mapping, sending any unknown int to UNSUPPORTED.
    enum class DiscoverTypes(val value: Int) {
        SUPPORT(0),
        CATEGORIES(1),
        COLLECTION(2),
        UNSUPPORTED(-1);

        companion object {
            fun getFromValue(value: Int) =
                when (value) {
                    0 -> SUPPORT
                    1 -> CATEGORIES
                    2 -> COLLECTION
                    else -> UNSUPPORTED
                }
        }
    }
    private val layoutInflater = LayoutInflater.from(context)
    // Owned by this adapter and replaced as a whole by updateItems, never edited item by item.
    private val items: MutableList<DiscoverItem> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Matching is exact and case-sensitive, so a type of "Collection" or null gives
        // UNSUPPORTED and view type -1.
        return when (items[position].type) {
            "support" -> DiscoverTypes.SUPPORT
            "categories" -> DiscoverTypes.CATEGORIES
            "collection" -> DiscoverTypes.COLLECTION
            else -> DiscoverTypes.UNSUPPORTED
        }.value
    }

    override fun onBindViewHolder(holder: BaseDiscoverViewHolder, position: Int) {
        holder.mount(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDiscoverViewHolder {
        // The when covers every enum value, so any view type, including -1, inflates a layout.
        return when (DiscoverTypes.getFromValue(viewType)) {
            DiscoverTypes.SUPPORT -> SupportViewHolder(
                layoutInflater.inflate(R.layout.item_support_disc, parent, false)
            )
            DiscoverTypes.CATEGORIES -> CategoriesViewHolder(
                layoutInflater.inflate(R.layout.item_categories_disc, parent, false)
            )
            DiscoverTypes.COLLECTION -> CollectionViewHolder(
                layoutInflater.inflate(R.layout.item_collection_disc, parent, false)
            )
            DiscoverTypes.UNSUPPORTED -> UnsupportedViewHolder(
                layoutInflater.inflate(R.layout.item_unsupported_disc, parent, false)
            )
        }
    }

    fun updateItems(listItems: List<Any?>?) {
        // A null argument leaves the current items in place and triggers no refresh.
        listItems?.let { givenItems ->
            val convertedItems = givenItems.mapNotNull {
                // Round-trip through JSON to turn the generic map into a DiscoverItem
                it.serializeToMap()?.let { map ->
                    val json = gson.toJson(map)
                    // If Gson cannot convert an entry it yields null, and mapNotNull drops it, so
                    // three inputs with one bad entry give two rows instead of failing.
                    try {
                        gson.fromJson<DiscoverItem>(json, object : TypeToken<DiscoverItem>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // Clearing happens only after every entry has been converted, so the list is swapped
            // in one step.
            items.clear()
            items.addAll(convertedItems)
            // With no diffing, every visible row is rebound.
            notifyDataSetChanged()
        }
    }

    // Exposing itemView as containerView lets the synthetic view lookups in subclasses resolve
    // inside this row.
    open inner class BaseDiscoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * The default binds nothing, and the support, categories and unsupported holders rely on
         * it.
         */
        open fun mount(item: DiscoverItem) {
        }
    }

    inner class SupportViewHolder(itemView: View) : BaseDiscoverViewHolder(itemView) {

        override fun mount(item: DiscoverItem) {
            super.mount(item)
        }

    }

    inner class CategoriesViewHolder(itemView: View) : BaseDiscoverViewHolder(itemView) {

        override fun mount(item: DiscoverItem) {
            super.mount(item)
        }
    }

    inner class CollectionViewHolder(itemView: View) : BaseDiscoverViewHolder(itemView) {

        override fun mount(item: DiscoverItem) {
            super.mount(item)
            item.title?.let {
                containerView.titleCollection.text = it
            }
            // The visibility call gets false when title is null, so it runs on every bind, even
            // when no text was set.
            containerView.titleCollection.visible(item.title != null)

            with(containerView.recyclerCollection) {
                // Each bind builds a new layout manager and a new nested adapter for this row's
                // items.
                layoutManager = LinearLayoutManager(this@DiscoverAdapter.context, LinearLayoutManager.HORIZONTAL, false)
                val collectionAdapter = CollectionAdapter(this@DiscoverAdapter.context)
                collectionAdapter.updateItems(item.items)
                // onItemClick is read when a click happens, not when the row binds, so a listener
                // assigned later still receives collection clicks tagged COLLECTION.
                collectionAdapter.onItemClick = { route ->
                    onItemClick(DiscoverTypes.COLLECTION, route)
                }
                adapter = collectionAdapter
            }
        }
    }

    inner class UnsupportedViewHolder(itemView: View) : BaseDiscoverViewHolder(itemView) {

        override fun mount(item: DiscoverItem) {
            super.mount(item)
        }
    }

    // Set our click listener method from outside
    var onItemClick: (type: DiscoverTypes, route: String?) -> Unit =
        { _: DiscoverTypes, _: String? -> }
}
