/*
 * Shows one day's meals. onCreateView injects the fields and builds the view model, so it must run
 * before onViewCreated, which wires the views and starts observing viewModel.day(). Each
 * successful result goes through mountDayMeal. That method shows either the recommendations card
 * or the summary header, fills the meal list and rebuilds the add-meal bottom sheet kept in
 * bottomSheet. Pull-to-refresh and the error retry both go through updateDayMeals, which observes
 * viewModel.day(true) and handles the result with the same observer logic.
 */
package br.com.quarenex.eating.ui.day

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.app_components.extensions.hideLoading
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.eating.R
import br.com.quarenex.eating.di.EatingInjector
import br.com.quarenex.eating.view_model.DayMealsViewModel
import br.com.quarenex.eating.view_model.ViewModelFactoryEating
import br.com.quarenex.eating_data.model.DayResult
import br.com.quarenex.eating_data.model.MealTypeMenu
import br.com.quarenex.eating_data.model.PairEating
import br.com.quarenex.eating_data.model.Recommendation
import br.com.quarenex.router.Router

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.mikhaellopez.circularprogressbar.CircularProgressBar

import javax.inject.Inject

class DayMealsFragment : BaseFragment() {

    @Inject
    lateinit var vmFactory: ViewModelFactoryEating

    @Inject
    lateinit var adapter: DayMealsAdapter


    /**
     * Assigned in onCreateView. Reading it before that throws, because it is lateinit.
     */
    lateinit var viewModel: DayMealsViewModel

    /**
     * Stays null until the first successful load, and each later success replaces it with a new
     * dialog.
     */
    private var bottomSheet: MaterialDialog? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Must come before vmFactory is read on the next line, or the lateinit field is still
        // unset.
        EatingInjector.component.inject(this)
        viewModel = vmFactory.create(DayMealsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_day_meals, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<RecyclerView>(R.id.recyclerDayMeals).let {
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerDayMeals).apply {
            adapter = this@DayMealsFragment.adapter
        }

        requireView().findViewById<ImageView>(R.id.buttonBackHeaderEat).let {
            it.setOnClickListener {
                activity?.onBackPressed()
            }
        }

        requireView().findViewById<ImageView>(R.id.buttonOptionHeaderEat).let {
            it.setOnClickListener {
                Toast.makeText(requireContext(), "todo", Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<Button>(R.id.buttonAddMeal).let {
            it.setOnClickListener {
                // Does nothing until a success has built the sheet, because bottomSheet is still
                // null.
                bottomSheet?.show()
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeDayMeals).let {
            // A swipe asks the view model for fresh data instead of re-reading the current state.
            it.setOnRefreshListener { updateDayMeals() }
        }

        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed, not
        // when the fragment is.
        viewModel.day().observe(viewLifecycleOwner, observeDayMeal())
    }

    /**
     * A SUCCESS with data mounts the day and returns, and LOADING shows the loader and returns.
     * ERROR, and a SUCCESS whose data is null, leave the when and reach handleError below. Any
     * other status is ignored.
     */
    private fun observeDayMeal() = Observer<CdiResource<DayResult>> {
        when (it.status) {
            Status.SUCCESS -> {
                it.data?.let { data ->
                    mountDayMeal(data)
                    return@Observer
                }
                // a success without data is reported as an error
            }
            // Unit makes no exit here, so control falls through to handleError after the when.
            Status.ERROR -> Unit
            Status.LOADING -> {
                showLoading(true)
                return@Observer
            }
            else -> return@Observer
        }
        // Reached only for ERROR or for a SUCCESS without data.
        handleError(it.getErrorMessage(requireContext()))
    }

    private fun mountDayMeal(data: DayResult) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeDayMeals).let {
            it.hideLoading()
        }

        showLoading(false)

        // Whether recommendation is null picks the card to fill. The visibility calls below use
        // the same test, so exactly one of the two cards is shown.
        if (data.recommendation != null) {
            mountMealsRecommendationsCard(data.recommendation)
        } else {
            mountNoRecommendationsCard(data)
        }

        // Rebuilt on every success, so the action menu always follows the latest typeMenu.
        mountBottomSheet(data.types)

        requireView().findViewById<FrameLayout>(R.id.cardMealsRecommendations).visible(data.recommendation != null)
        requireView().findViewById<FrameLayout>(R.id.cardViewHeaderEat).visible(data.recommendation == null)

        adapter.updateList(data.meals)
        // The empty-state text shows when meals is null or has no items. The adapter gets the same
        // value either way.
        requireView().findViewById<AppCompatTextView>(R.id.textEmptyState).visible(data.meals.isNullOrEmpty())
    }

    /**
     * Only indices 0 to 4 have slots. Item 0 goes to the circular main bar and items 1 to 4 to the
     * linear bars. Items past index 4 are ignored. With fewer items, the unused slots keep
     * whatever text and progress they already had.
     */
    private fun mountMealsRecommendationsCard(recommendations: List<Recommendation>?) {
        recommendations?.forEachIndexed { index, recommendation ->
            when (index) {
                0 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.titleMainNutri).apply {
                        text = recommendation.title
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.labelMainNutri).apply {
                        text = recommendation.progress
                    }
                    requireView().findViewById<CircularProgressBar>(R.id.progressMainNutri).apply {
                        // A fraction becomes a percent here, so a percentage of 0.75 sets the bar
                        // to 75.
                        progress = recommendation.percentage * 100
                    }
                }
                1 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.titleNutriItem1).apply {
                        text = recommendation.title
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.labelNutriItem1).apply {
                        text = recommendation.progress
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressNutriItem1).apply {
                        // toInt truncates, so a percentage of 0.756 gives 75.6, which becomes 75.
                        progress = (recommendation.percentage * 100).toInt()
                    }
                }
                2 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.titleNutriItem2).apply {
                        text = recommendation.title
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.labelNutriItem2).apply {
                        text = recommendation.progress
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressNutriItem2).apply {
                        progress = (recommendation.percentage * 100).toInt()
                    }
                }
                3 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.titleNutriItem3).apply {
                        text = recommendation.title
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.labelNutriItem3).apply {
                        text = recommendation.progress
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressNutriItem3).apply {
                        progress = (recommendation.percentage * 100).toInt()
                    }
                }
                4 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.titleNutriItem4).apply {
                        text = recommendation.title
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.labelNutriItem4).apply {
                        text = recommendation.progress
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressNutriItem4).apply {
                        progress = (recommendation.percentage * 100).toInt()
                    }
                }
            }

        }
    }

    /**
     * Rows are built only when summary is non-null. The plain title header shows only when there
     * is no summary.
     */
    private fun mountNoRecommendationsCard(data: DayResult) {
        data.summary?.let {
            mountMealsSummary(it)
        }

        requireView().findViewById<AppCompatTextView>(R.id.titleHeaderEat).let {
            it.visible(data.summary == null)
        }
    }

    private fun mountMealsSummary(summary: List<PairEating>) {
        requireView().findViewById<LinearLayout>(R.id.containerMealResume).let {
            // Clearing first keeps a repeat load from adding the rows a second time.
            it.removeAllViews()
        }

        summary.forEach { pair ->
            val mealSummaryItem =
                layoutInflater.inflate(R.layout.item_meal_resume, null).apply {
                    this.findViewById<AppCompatTextView>(R.id.nameMealResume).apply {
                        text = pair.title
                    }
                    this.findViewById<AppCompatTextView>(R.id.valueMealResume).apply {
                        text = pair.value
                    }
                }

            requireView().findViewById<LinearLayout>(R.id.containerMealResume)
                .addView(mealSummaryItem)
        }

    }

    /**
     * Builds a new sheet view each time, with one tappable item per action. Tapping an item routes
     * to action.route from the host activity.
     */
    private fun mountBottomSheet(typeMenu: MealTypeMenu) {
        val addMealBottomSheet =
            layoutInflater.inflate(R.layout.layout_bottom_sheet, null).apply {
                // Looked up once, before the loop, so every action item lands in the same
                // container.
                val containerMoreLLC = this.findViewById<LinearLayout>(R.id.containerMore)

                this.findViewById<AppCompatTextView>(R.id.bottomSheetTitle).apply {
                    text = typeMenu.title
                }

                typeMenu.actions.forEach { action ->
                    val moreView = layoutInflater.inflate(R.layout.item_more, null).apply {
                        this.findViewById<AppCompatTextView>(R.id.textItemMore).apply {
                            text = action.title
                        }
                        // load fetches the action's image into the item's icon.
                        this.findViewById<ImageView>(R.id.imageItemMore).apply { load(action.imageUrl) }
                        this.findViewById<View>(R.id.cardItemMore).apply {
                            setOnClickListener {
                                // activity is read at tap time, not when the sheet is built.
                                Router.route(
                                    context = this@DayMealsFragment.activity, route = action.route
                                )
                            }
                        }
                    }

                    containerMoreLLC.addView(moreView)
                }
            }

        // The safe call handles a null from SafeMaterialDialog. In that case bottomSheet is set to
        // null and the add button shows nothing.
        bottomSheet = SafeMaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))?.apply {
            customView(
                view = addMealBottomSheet,
                scrollable = false,
                horizontalPadding = false,
                noVerticalPadding = false,
                dialogWrapContent = false
            )
        }
    }

    /**
     * Passing true requests a refresh. The result goes through the same handling as the first
     * load, including the loading and error paths.
     */
    private fun updateDayMeals() {
        viewModel.day(true).observe(viewLifecycleOwner, observeDayMeal())
    }

    /**
     * Stops the refresh spinner first, so it does not keep spinning under the message. The retry
     * action passed to handleErrorMessage reloads through updateDayMeals.
     */
    private fun handleError(message: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeDayMeals).let {
            it.hideLoading()
        }
        handleErrorMessage(errorMessage = message) {
            updateDayMeals()
        }
    }

}
