/*
 * Shows a meal's logged foods in a RecyclerView, one row per item with its name, quantity and a
 * nested list of nutrient title/value pairs. The adapter owns the item list, which the inner view
 * holder reads and shrinks when a row's delete button is pressed. After a deletion the adapter
 * notifies the RecyclerView, then hands the removed item's id to onItemRemoved.
 */
package br.com.quarenex.eating.ui.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.eating.R
import br.com.quarenex.eating_data.model.MealLogItem
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_food_log.view.*

class MealDetailsAdapter @Inject constructor(private val context: Context) :
    RecyclerView.Adapter<MealDetailsAdapter.MealDetailsViewHolder>() {

    // Replaced wholesale by updateList and shrunk by delete clicks, so getItemCount always
    // reflects both.
    private val items = mutableListOf<MealLogItem>()
    // Defaults to a no-op, so deleting a row works even if no listener is assigned.
    var onItemRemoved: (foodItemId: Int) -> Unit = {}

    // A null list leaves the current rows untouched, while an empty list clears them all.
    fun updateList(list: List<MealLogItem>?) {
        list?.let {
            items.clear()
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MealDetailsViewHolder, position: Int) {
        val item = items[position]
        holder.mount(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealDetailsViewHolder {
        val item =
            LayoutInflater.from(context).inflate(R.layout.item_food_log, parent, false)
        return MealDetailsViewHolder(item)
    }

    inner class MealDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View = itemView

        fun mount(mealLogItem: MealLogItem, position: Int) {
            containerView.nameFoodLogItem.text = mealLogItem.name
            containerView.measureFoodLogItem.text = mealLogItem.quantity
            // Recycled holders still carry the previous item's nutrient views, so without this
            // clear they would pile up across binds.
            containerView.containerFoodLogItem.removeAllViews()
            // A null nutrients list leaves the container empty.
            mealLogItem.nutrients?.forEach {
                val foodLogItem = LayoutInflater.from(context).inflate(R.layout.item_meal_resume, null)
                foodLogItem.findViewById<AppCompatTextView>(R.id.nameMealResume).text = it.title
                foodLogItem.findViewById<AppCompatTextView>(R.id.valueMealResume).text = it.value
                containerView.containerFoodLogItem.addView(foodLogItem)

            }
            containerView.buttonDeleteFoodLogItem.setOnClickListener {
                // The bound position goes stale once earlier rows are removed
                val currentPosition = adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // With three rows, deleting position 1 drops the count to 2 before
                // notifyItemRemoved(1), keeping adapter and view in step.
                items.removeAt(currentPosition)
                notifyItemRemoved(currentPosition)
                // Listeners get the item id, not a position, after the row is already gone from
                // this adapter.
                onItemRemoved(mealLogItem.id)
            }

            // Clicks on the row itself are consumed without any action
            containerView.setOnClickListener {
            }

        }
    }
}
