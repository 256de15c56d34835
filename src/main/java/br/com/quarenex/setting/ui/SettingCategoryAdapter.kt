/*
 * Lists setting categories in a RecyclerView. Each row is a card with an optional title and a
 * nested list of that category's items, driven by its own SettingItemAdapter. All nested lists
 * share one RecycledViewPool. Every created holder is remembered, so updateSwitchItem can send one
 * changed item to the holder now bound to that item's category position. sendNotification must be
 * assigned before any row is bound, because mount reads it.
 */
package br.com.quarenex.setting.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.quarenex.app_components.extensions.addItemDecorationWithoutLastDivider
import br.com.quarenex.setting.R
import br.com.quarenex.setting_data.model.CustomBaseSettingCategory
import br.com.quarenex.setting_data.model.CustomBaseSettingItem

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_category.view.*

class SettingCategoryAdapter @Inject constructor(
    private val context: Context
) : RecyclerView.Adapter<SettingCategoryAdapter.EditCategoryCategoryViewHolder>() {
    // Shared by every nested list, so item views from one category can be reused by another.
    private val viewPool = RecyclerView.RecycledViewPool()
    private val items: MutableList<CustomBaseSettingCategory> = mutableListOf()
    // Holders are appended on creation and never removed. updateSwitchItem looks up a category's
    // holder here by adapterPosition.
    private val viewHolders = mutableListOf<EditCategoryCategoryViewHolder>()
    // Each nested adapter gets the value current at bind time, so a later reassignment only
    // reaches rows bound after it.
    var onItemClick: (key: String) -> Unit = {}
    // Reading this in mount before it has been assigned throws
    // UninitializedPropertyAccessException.
    lateinit var sendNotification: (type: String, hasEnabled: Boolean) -> Unit

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: EditCategoryCategoryViewHolder, position: Int) =
        holder.mount(items[position], holder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditCategoryCategoryViewHolder {
        return EditCategoryCategoryViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_category, parent, false)
        ).also {
            viewHolders.add(it)
        }
    }

    // The categories are copied into the adapter's own list, then every row is rebound.
    fun updateItems(items: List<CustomBaseSettingCategory>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    // Finds the first item with the same key and updates it in the holder of its category
    fun updateSwitchItem(baseSettingItem: CustomBaseSettingItem): Unit = this.items.forEachIndexed { indexSetting, setting ->
        setting.items?.forEachIndexed { indexItem, item ->
            if(item.key == baseSettingItem.key) {
                // The holder bound to that category's position gets the update. If none is bound
                // (off screen), the update is dropped.
                viewHolders.firstOrNull { it.adapterPosition == indexSetting }?.updateSwitchItems(
                    indexItem,
                    baseSettingItem
                )
                // This is a non-local return out of both inline forEachIndexed lambdas, so only
                // the first match is applied. For example, a key found at item 0 of category 2
                // calls updateSwitchItems(0, item) on the holder at position 2.
                return
            }
        }
    }

    inner class EditCategoryCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * A new adapter replaces this on each bind that has items.
         */
        private var settingItemAdapter: SettingItemAdapter? = null

        fun mount(item: CustomBaseSettingCategory, holder: EditCategoryCategoryViewHolder) {
            setTitle(item)
            handleWithCard(item)
            with(holder.itemView.recyclerItemSetting) {
                val lmg = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                item.items?.let {
                    // The callbacks are passed in as they are at this moment.
                    settingItemAdapter = SettingItemAdapter(it, onItemClick, sendNotification)
                    with(holder.itemView.recyclerItemSetting) {
                        layoutManager = lmg
                        adapter = settingItemAdapter
                        setRecycledViewPool(viewPool)
                        if(!item.isAvatar())
                            addItemDecorationWithoutLastDivider()
                    }
                }
            }
        }

        /**
         * Avatar categories get a transparent card with zero elevation, and other categories get a
         * visible card.
         */
        private fun handleWithCard(item: CustomBaseSettingCategory) {
            if(item.isAvatar()) {
                containerView.cardCategorySetting.setCardBackgroundColor(Color.TRANSPARENT)
                containerView.cardCategorySetting.cardElevation = 0f
            }
            else
                containerView.cardCategorySetting.visibility = View.VISIBLE
        }

        // Categories led by an avatar or a button are shown without card styling and dividers
        private fun CustomBaseSettingCategory.isAvatar() = this.items?.first()?.type == "avatar" ||
            this.items?.first()?.type == "button"

        private fun setTitle(item: CustomBaseSettingCategory) {
            // A null or empty title hides the text view, so no blank gap is left.
            if (item.title.isNullOrEmpty()) containerView.textCategorySettingName.visibility = View.GONE
            else {
                containerView.textCategorySettingName.text = item.title
                containerView.textCategorySettingName.visibility = View.VISIBLE
            }
        }

        /**
         * Here index is the item's position within this category's item list, not within the outer
         * list.
         */
        fun updateSwitchItems(index: Int, item: CustomBaseSettingItem) {
            settingItemAdapter?.updateItem(index, item)
        }

    }
}
