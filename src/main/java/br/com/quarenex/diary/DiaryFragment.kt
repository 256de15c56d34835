/*
 * Shows a daily diary screen. Once the view exists it sets up the list, swipe-to-refresh and the
 * item clicks, then either opens the "more" bottom sheet or asks the view model for the diary. The
 * LiveData observer switches the loading state, and on success `updateDiary` fills the header,
 * progress bar, list and colors and rebuilds the bottom sheet from the result's `more` section.
 * The OPEN_MORE argument is a one-shot flag: while it is present, loading is not shown and the
 * sheet opens after data arrives, and the observer removes it after each success. Injection and
 * view model creation in `onCreateView` must come before `onViewCreated` uses `adapter` and
 * `homeViewModel`.
 */
package br.com.quarenex.diary

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.custom_view.RoundedImageView
import br.com.quarenex.app_components.extensions.changeStatusBarColor
import br.com.quarenex.app_components.extensions.safeParseToColorDrawable
import br.com.quarenex.app_components.extensions.safeParseToColorInt
import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.app_components.extensions.getQueryParameters
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.hideLoading
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.diary.di.DiaryInjector
import br.com.quarenex.diary.view_model.DiaryViewModel
import br.com.quarenex.diary.view_model.DiaryViewModelFactory
import br.com.quarenex.diary_data.model.DiaryResult
import br.com.quarenex.diary_data.model.More
import br.com.quarenex.router.Router

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import javax.inject.Inject

import timber.log.Timber

class DiaryFragment : BaseFragment() {

    /**
     * Assigned in onCreateView from vmFactory, so any access before that throws an
     * uninitialized-property error.
     */
    private lateinit var homeViewModel: DiaryViewModel

    @Inject
    lateinit var adapter: DiaryAdapter

    @Inject
    lateinit var vmFactory: DiaryViewModelFactory

    /**
     * Stays null until the first successful load builds it, and is replaced on every later load;
     * being a field, it outlives view recreation.
     */
    private var bottomSheet: MaterialDialog? = null
    private lateinit var remoteConfig: FirebaseRemoteConfig

    companion object {
        /**
         * Only the presence of this key in the arguments is checked, never its value.
         */
        const val DIARY_OPEN_MORE = "OPEN_MORE"
    }

    private fun configureFirebaseRemoteConfigInstance() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // 3600 seconds, so Remote Config treats fetched values as fresh for one hour before
            // fetching again.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // These XML defaults back the keys read in updatePurchaseButton until fetched values
        // exist; `FirebaseRemoteConfig.getInstance()` there is the same default instance as
        // `Firebase.remoteConfig`.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * Every call observes a newly requested LiveData, bound to the view lifecycle;
     * forceReload=true is used by swipe, error retry and resume.
     */
    private fun getDiary(forceReload: Boolean = false) {
        homeViewModel.getDiaryJourney(getQueryParameters(), forceReload)
            .observe(viewLifecycleOwner, observeJourney())
    }

    private fun isFromDayActivity() = activity is DayActivity

    private fun isFromMoreIntent(): Boolean = arguments?.containsKey(DIARY_OPEN_MORE) == true

    /**
     * Builds a new sheet view with one row per action but doesn't show it; with no actions only
     * the title appears.
     */
    private fun mountBottomSheet(more: More) {
        val inflater: LayoutInflater = layoutInflater
        val view: View = inflater.inflate(R.layout.layout_bottom_sheet, null)

        val containerMore = view.findViewById<LinearLayout>(R.id.containerMore)
        val bottomSheetTitle = view.findViewById<TextView>(R.id.bottomSheetTitle)

        bottomSheetTitle.text = more.title

        more.actions.forEach {
            val moreItemView: View = inflater.inflate(R.layout.item_more, null)
            val textItemMore = moreItemView.findViewById<AppCompatTextView>(R.id.textItemMore)
            textItemMore.text = it.title
            val imageItemMore = moreItemView.findViewById<ImageView>(R.id.imageItemMore)
            imageItemMore.load(it.imageUrl)
            val cardItemMore = moreItemView.findViewById<View>(R.id.cardItemMore)
            // The lambda parameter is `_`, so `it` here is the action of the enclosing forEach,
            // and each row routes to its own action's route.
            cardItemMore.setOnClickListener { _ ->
                Router.route(activity, it.route)
            }

            containerMore.addView(moreItemView)
        }

        // The dialog is only created here; openBottomSheet or a MORE item click shows it.
        bottomSheet = SafeMaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))?.apply {
            customView(view = view)
        }
    }

    /**
     * Runs after updateDiary's header writes and overwrites them: the welcome text gets the day
     * name instead of "today", the title gets the date, the day line is hidden and a back button
     * closing the activity appears.
     */
    private fun mountDayHeader(diaryResult: DiaryResult) {
        requireView().findViewById<AppCompatTextView>(R.id.textWelcomeHeader).apply {
            text = diaryResult.day.day
        }
        requireView().findViewById<AppCompatTextView>(R.id.textWelcomeHeader).apply {
            gravity = Gravity.CENTER
        }
        requireView().findViewById<AppCompatTextView>(R.id.titleHeader).apply {
            text = diaryResult.day.date
        }
        requireView().findViewById<AppCompatTextView>(R.id.textDayHeader).apply {
            visible(false)
        }
        requireView().findViewById<AppCompatImageView>(R.id.buttonBackHeader).apply {
            setOnClickListener { activity?.finish() }
        }
        requireView().findViewById<AppCompatImageView>(R.id.buttonBackHeader).apply {
            visible(true)
        }
    }

    /**
     * A new Observer is created per getDiary call.
     */
    private fun observeJourney() = Observer<CdiResource<DiaryResult>> { resource ->

        when (resource.status) {
            Status.LOADING -> {
                showLoadingDiary(true)
            }
            Status.SUCCESS -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeDiary).hideLoading()

                // A SUCCESS with null data is handled like an error, offering a forced-reload
                // retry.
                resource.data?.let {
                    updateDiary(it)
                    showLoadingDiary(false)
                } ?: run {
                    showErrorDialog(resource.getErrorMessage(requireContext()))
                }
                // reset more flag
                setFromMoreIntent(false)
            }
            // Stops the swipe spinner and offers a retry through showErrorDialog.
            Status.ERROR -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeDiary).hideLoading()
                showErrorDialog(resource.getErrorMessage(requireContext()))
            }
        }
    }

    private fun openBottomSheet() {
        bottomSheet?.show()
    }

    /**
     * Removes the key whatever value is passed, so afterwards isFromMoreIntent is false, loading
     * shows again and the sheet no longer auto-opens.
     */
    private fun setFromMoreIntent(value: Boolean) {
        arguments?.apply {
            remove(DIARY_OPEN_MORE)
        }
    }

    private fun setHeaderColors(diaryResult: DiaryResult) {
        val context = requireContext()
        // R.color.myInverseText is passed as the fallback for the journey's titleColor.
        val colorHeader =
            context.safeParseToColorInt(diaryResult.journey.titleColor, R.color.myInverseText)

        requireView().findViewById<AppCompatTextView>(R.id.textWelcomeHeader)
            .setTextColor(colorHeader)

        requireView().findViewById<AppCompatImageView>(R.id.buttonBackHeader)
            .setColorFilter(colorHeader, PorterDuff.Mode.SRC_ATOP)

        requireView().findViewById<RoundedImageView>(R.id.viewHeaderBackground).apply {
            setImageDrawable(
                context.safeParseToColorDrawable(
                    diaryResult.journey.backgroundColor,
                    R.color.colorSecondary
                )
            )
        }

        // The status bar takes the same background color and fallback as the header image.
        requireActivity().changeStatusBarColor(
            diaryResult.journey.backgroundColor,
            R.color.colorSecondary
        )
    }

    private fun showErrorDialog(errorMessage: String) {
        // The retry action forces a reload, re-entering the observer flow.
        handleErrorMessage(errorMessage) { getDiary(true) }
    }

    private fun showLoadingDiary(show: Boolean) {
        // Coming from a "more" intent, the full loading indicator stays hidden, on both show and
        // hide.
        if (isFromMoreIntent().not()) {
            showLoading(show)
        }
    }

    private fun updateDiary(diaryResult: DiaryResult) {
        updatePurchaseButton()
        requireView().findViewById<AppCompatTextView>(R.id.textWelcomeHeader).apply {
            text = resources.getString(R.string.today)
        }
        requireView().findViewById<AppCompatTextView>(R.id.titleHeader).apply {
            text = diaryResult.day.day
        }
        requireView().findViewById<AppCompatTextView>(R.id.textDayHeader).apply {
            text = diaryResult.day.date
        }
        requireView().findViewById<AppCompatTextView>(R.id.textProgressBar).apply {
            text = diaryResult.day.progress
        }
        requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
            max = 100
            // percentage is a fraction scaled to the 0..100 max, e.g. 0.42 gives 42; toInt
            // truncates, so 0.999 gives 99.
            progress = (diaryResult.day.percentage * 100).toInt()
        }

        adapter.updateList(diaryResult.items)

        // Must follow the header writes above, because mountDayHeader replaces them.
        if (isFromDayActivity()) {
            mountDayHeader(diaryResult)
        }

        setHeaderColors(diaryResult)
        // Rebuilt on each load so the sheet's actions match the latest result.
        mountBottomSheet(diaryResult.more)

        // The flag is still present here because the observer removes it only after updateDiary
        // returns.
        if (isFromMoreIntent()) {
            openBottomSheet()
        }
    }

    /**
     * Subscribers get no button; a null profile or a non-subscriber shows it with the label and
     * route taken from Remote Config.
     */
    private fun updatePurchaseButton() {
        val diarySubscriptionUrl =
            FirebaseRemoteConfig.getInstance().getString("diary_subscription_url")
        val diarySubscriptionLabel =
            FirebaseRemoteConfig.getInstance().getString("diary_subscription_label")
        val userProfile = Auth.profile

        if (userProfile?.subscriber == true) {
            requireView().findViewById<Button>(R.id.buttonDiarySubscriber).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.buttonDiarySubscriber).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.buttonDiarySubscriber).text =
                diarySubscriptionLabel

            requireView().findViewById<Button>(R.id.buttonDiarySubscriber).setOnClickListener {
                Router.route(requireActivity(), diarySubscriptionUrl)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DiaryInjector.inject(this)
        // Needs vmFactory, so it must follow inject.
        homeViewModel = vmFactory.create(DiaryViewModel::class.java)
        // Runs before inflation so the defaults are set before updatePurchaseButton reads them.
        configureFirebaseRemoteConfigInstance()
        return inflater.inflate(R.layout.fragment_diary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerDiary).apply {
            layoutManager = LinearLayoutManager(this@DiaryFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerDiary).apply {
            adapter = this@DiaryFragment.adapter
        }
        // MORE items show the sheet from the last successful load, doing nothing if none exists;
        // other items route with an empty string when route is null and pass the title under
        // DIARY_ITEM_TITLE.
        adapter.onItemClick = {
            if (it.type == DiaryAdapter.MORE) {
                bottomSheet?.show()
            } else {
                val route = it.route ?: ""
                Router.route(
                    requireActivity(),
                    route,
                    bundleOf("DIARY_ITEM_TITLE" to it.title)
                )
            }
        }

        // adds swipe down to reload
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeDiary).apply {
            setOnRefreshListener {
                getDiary(true)
            }
        }

        // On a first view the sheet is null, so data is loaded; the sheet opens directly only when
        // this fragment instance already built one on an earlier view.
        if (isFromMoreIntent() && bottomSheet != null) {
            openBottomSheet()
        } else {
            getDiary()
        }

        // Sets the button from the current profile before any diary data arrives.
        updatePurchaseButton()
    }

    /**
     * Forces a reload each time the base class calls this update hook.
     */
    override fun updateOnResume() {
        Timber.tag("UpdateBus").d("[${DiaryFragment::class.java.simpleName}] updating...")
        getDiary(true)
    }
}
