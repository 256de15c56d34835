/*
 * Shows a list of meals in a RecyclerView. updateList replaces the adapter's own list and redraws
 * it. onCreateViewHolder inflates an item_meal row, and onBindViewHolder calls mount to fill in
 * the name, the image and one inflated label-value row per nutrient. The injected Context is used
 * for every inflation.
 */
package br.com.quarenex.eating.ui.day

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.eating.R
import br.com.quarenex.eating_data.model.Meal
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_meal.view.*
import javax.inject.Inject

class DayMealsAdapter @Inject constructor(private val context: Context) :
    RecyclerView.Adapter<DayMealsAdapter.DayMealsViewHolder>() {

    private val items = mutableListOf<Meal>()

    inner class DayMealsViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun mount(meal: Meal) {
            with(containerView) {
                nameMealItem.text = meal.name
                imageMealItem.load(meal.imageUrl)
                // Holders are reused across positions, so the previous meal's nutrient rows must
                // be removed first. Otherwise a recycled row would show the nutrients of both
                // meals.
                containerMealItem.removeAllViews()
                // A null nutrients list leaves the container empty.
                meal.nutrients?.forEach { nutrient ->
                    val pair: View = LayoutInflater.from(this@DayMealsAdapter.context)
                        .inflate(R.layout.item_meal_resume, null)
                    pair.findViewById<AppCompatTextView>(R.id.nameMealResume).text = nutrient.title
                    pair.findViewById<AppCompatTextView>(R.id.valueMealResume).text = nutrient.value
                    containerMealItem.addView(pair)
                }
                setOnClickListener { }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DayMealsViewHolder, position: Int) {
        holder.mount(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayMealsViewHolder =
        DayMealsViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_meal, parent, false)
        )

    /**
     * A null argument is ignored and the old items stay, while an empty list clears the display.
     * notifyDataSetChanged rebinds every row.
     */
    fun updateList(meals: List<Meal>?) {
        meals?.let {
            items.clear()
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

}
