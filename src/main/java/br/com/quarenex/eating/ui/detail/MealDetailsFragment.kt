/*
 * Shows one meal's details and lets the user edit its type and description. The meal is requested
 * from the view model using this fragment's query parameters. The resulting CdiResource stream
 * drives the loading indicator, the rendering of the spinner, image, description, nutrient summary
 * and food list, or an error message whose retry reloads with forceReload true. Removing a food
 * item goes from the adapter's callback to the view model, and only errors are shown. Injection
 * has to happen before the view model is created, and every view lookup uses requireView, so it
 * only works once onViewCreated has run.
 */
package br.com.quarenex.eating.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.custom_view.RoundedImageView
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.getQueryParameters
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.eating.R
import br.com.quarenex.eating.di.EatingInjector
import br.com.quarenex.eating.view_model.MealDetailsViewModel
import br.com.quarenex.eating.view_model.ViewModelFactoryEating
import br.com.quarenex.eating_data.model.MealDetailsResult
import br.com.quarenex.eating_data.model.PairEating

import javax.inject.Inject

class MealDetailsFragment : BaseFragment() {

    private lateinit var viewModel: MealDetailsViewModel

    @Inject lateinit var vmFactoryEating: ViewModelFactoryEating
    @Inject lateinit var foodItemAdapter: MealDetailsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Has to run before the next line, because vmFactoryEating is lateinit and reading it
        // before injection throws.
        EatingInjector.component.inject(this)
        viewModel = vmFactoryEating.create(MealDetailsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_meal_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // Each removal starts a fresh observation tied to viewLifecycleOwner, so these observers
        // go away with the view rather than with the fragment.
        foodItemAdapter.onItemRemoved = {
            viewModel.removeFoodItem(it).observe(viewLifecycleOwner, observeRemoveFoodItem())
        }
        view.findViewById<RecyclerView>(R.id.recyclerFoodsMealDetails).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = foodItemAdapter
        }
        view.findViewById<AppCompatEditText>(R.id.textDescriptionMealDetails).also {
            // Only IME_ACTION_DONE is handled, and it just clears focus from the description
            // field.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requireView().findViewById<AppCompatEditText>(R.id.textDescriptionMealDetails).let {
                        it.clearFocus()
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after focus is cleared.
                return@setOnEditorActionListener false
            }
        }
        // The button only finishes the host activity; nothing here reads the spinner selection or
        // the description text back.
        view.findViewById<Button>(R.id.buttonSaveMealDetails).setOnClickListener {
            activity?.finish()
        }
        getMealDetails()
    }

    /**
     * The first load uses forceReload false; the retry actions in observeMealDetails pass true.
     */
    private fun getMealDetails(forceReload: Boolean = false) {
        viewModel.details(getQueryParameters(), forceReload)
            .observe(viewLifecycleOwner, observeMealDetails())
    }

    private fun observeMealDetails(): Observer<CdiResource<MealDetailsResult>> =
        Observer { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading(true)
                }
                Status.SUCCESS -> {
                    // A SUCCESS without data is treated like an error: a message is shown with the
                    // same retry.
                    resource.data?.let {
                        mountMealDetails(it)
                    } ?: run {
                        requireContext().let {
                            handleErrorMessage(resource.getErrorMessage(it)) {
                                getMealDetails(true)
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    resource.getErrorMessage(requireContext()).also { msg->
                        handleErrorMessage(msg) {
                            getMealDetails(true)
                        }
                    }
                }
            }
        }

    /**
     * Only ERROR gets a response; LOADING and SUCCESS are ignored, so this observer never updates
     * the list.
     */
    private fun observeRemoveFoodItem(): Observer<CdiResource<Boolean>> =
        Observer { resource ->
            when (resource.status) {
                Status.ERROR -> {
                    resource.getErrorMessage(requireContext()).also { msg ->
                        requireActivity().handleErrorMessage(msg)
                    }
                }
                else -> Unit
            }
        }

    private fun setupToolbar() {
        requireView().let { v ->
            v.findViewById<ImageView>(R.id.buttonBackHeaderEat).also {
                it.setOnClickListener { activity?.onBackPressed() }
            }
            v.findViewById<ImageView>(R.id.buttonOptionHeaderEat).also {
                it.setOnClickListener {
                    Toast.makeText(requireContext(), "todo", Toast.LENGTH_SHORT).show()
                }
            }
            // The same option button is looked up again to swap its icon to the delete drawable.
            v.findViewById<ImageView>(R.id.buttonOptionHeaderEat).also {
                it.setImageResource(R.drawable.ic_delete)
            }
            requireView().findViewById<TextView>(R.id.textWelcomeHeaderEat).also {
                it.text = resources.getString(R.string.edit_meal)
            }
        }
    }

    private fun mountMealDetails(data: MealDetailsResult) {
        showLoading(false)
        requireView().let { v ->
            v.findViewById<Spinner>(R.id.spinnerTypeMealDetails)
                .also {
                    // The labels and the selection index are both mapped from data.types in the
                    // same order, so spinner position i matches types[i]. For example, values [a,
                    // b, c] with meal type b selects position 1.
                    it.adapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        data.types.map { eating -> eating.text }
                    )
                }
                .also { spinner ->
                    // Select the entry whose value matches the meal's type
                    spinner.setSelection(data.types.map { it.value }.indexOf(data.meal.type))
                }
            // ic_camera_select is passed as the placeholder for the meal image.
            v.findViewById<RoundedImageView>(R.id.imageMealDetails)
                .load(data.meal.imageUrl, drawablePlaceHolderRes = R.drawable.ic_camera_select)
            // A null description leaves the field's current text untouched instead of clearing it.
            data.meal.description?.also { description ->
                v.findViewById<AppCompatEditText>(R.id.textDescriptionMealDetails).also {
                    it.setText(description, TextView.BufferType.EDITABLE)
                }
            }
        }
        // The summary rows are rebuilt from the meal's nutrients, which may be null.
        mountMealsSummary(data.meal.nutrients)

        // The food list is replaced with this result's items on every successful load, including
        // retries.
        foodItemAdapter.updateList(data.items)
    }

    private fun mountMealsSummary(summary: List<PairEating>?) {
        // The container is emptied first so that a forced reload does not append a second copy of
        // every row.
        requireView().findViewById<LinearLayout>(R.id.containerSummaryMealDetails)
            .also { it.removeAllViews() }
        // A null summary leaves the container empty after the clear above.
        summary?.let { eatList ->
            for (eating in eatList) {
                // Each PairEating gets its own inflated row with title and value. The null parent
                // means the row gets its layout params from the container when addView is called.
                layoutInflater.inflate(R.layout.item_meal_resume, null)
                    .also { view ->
                        view.findViewById<AppCompatTextView>(R.id.nameMealResume).also {
                            it.text = eating.title
                        }
                        view.findViewById<AppCompatTextView>(R.id.valueMealResume).also {
                            it.text = eating.value
                        }
                    }.let {
                        requireView().findViewById<LinearLayout>(R.id.containerSummaryMealDetails)
                            .addView(it)
                    }
            }
        }
    }
}
