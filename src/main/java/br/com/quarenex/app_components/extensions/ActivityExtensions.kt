/*
 * Extension functions and helpers for Activity that set window chrome (status bar colour,
 * full-screen and layout flags, soft keyboard), open the store review or listing, drive a shared
 * loading/error overlay and bind custom toolbars. Functions with a nullable receiver return early
 * on null, and the overlay and toolbar helpers run through safeActivityContext, so they also skip
 * a finishing activity. showLoading and showError share one overlay looked up by id
 * rootLoadingCDI: either one inflates layout_loading_cdi into the decor view when the lookup finds
 * nothing, and later calls toggle its progress and error containers. handleError puts that overlay
 * in its error state and then opens a dialog with the same retry callback.
 */
package br.com.quarenex.app_components.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.custom_view.RoundedImageView

import com.afollestad.materialdialogs.callbacks.onCancel
import com.google.android.play.core.review.ReviewManagerFactory

const val QUERY_PARAMETERS = "QUERY_PARAMETERS"

/**
 * @param colorRes precisa ser uma cor válida
 * @see ContextCompat.getColor
 */
fun Activity?.changeStatusBarColor(@ColorRes colorRes: Int) {
    this ?: return

    // statusBarColor only takes effect while this window flag is set, so it is added before the
    // colour is written.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // getColor turns the resource id into an ARGB int and throws Resources.NotFoundException for
    // an id that is not a colour.
    val color = ContextCompat.getColor(this, colorRes)

    window.statusBarColor = color
}

/**
 * @param defaultColorRes precisa ser uma cor válida
 */
fun Activity?.changeStatusBarColor(colorString: String?, @ColorRes defaultColorRes: Int) {
    this ?: return
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // The colour comes from a string here, with defaultColorRes passed along to
    // safeParseToColorInt.
    val color = safeParseToColorInt(colorString, defaultColorRes)

    window.statusBarColor = color
}

/** Esse modo serve para esconder as barras superior e inferior **/
fun Activity?.enterToFullScreenMode() {
    this ?: return

    // The LAYOUT_ flags lay content out as if the bars were already hidden, so it does not jump
    // when they toggle. HIDE_NAVIGATION and FULLSCREEN hide the bars. IMMERSIVE_STICKY lets a
    // swipe show them briefly before they hide again.
    val magicFullScreenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    // Assignment replaces any earlier systemUiVisibility flags rather than adding to them.
    this.window.decorView.systemUiVisibility = magicFullScreenFlags
}

fun Activity?.enterToImmersiveMode() {
    this ?: return

    val attributes = window.attributes
    // Existing window flags are kept and the two layout flags are OR'ed in. The bars stay visible,
    // but the window may extend under them. The attributes object must be assigned back for the
    // window to apply the change.
    attributes.flags = (attributes.flags or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    this.window.attributes = attributes
}

/**
 * getSize reports the area available to the app, which can be smaller than the physical display
 * when system decorations are subtracted.
 */
fun Activity.getScreenHeight(): Int {
    val windowManager = windowManager
    val display = windowManager.defaultDisplay
    val outMetrics = Point()
    display.getSize(outMetrics)
    return outMetrics.y
}

fun Activity.getScreenWidth(): Int {
    val windowManager = windowManager
    val display = windowManager.defaultDisplay
    val outMetrics = Point()
    display.getSize(outMetrics)
    return outMetrics.x
}

fun Activity?.hideKeyboard() {
    this ?: return

    // currentFocus is null when no view has focus, so a new View is created. It is attached to no
    // window.
    val view = currentFocus ?: View(this)

    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Flag 0 asks to hide the keyboard however it was shown.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * requestReviewFlow completes asynchronously. On success the review flow is launched with the
 * returned info, and on failure the user is sent to the store listing instead.
 */
fun Activity.openInAppReview() {
    val manager = ReviewManagerFactory.create(this)
    val task = manager.requestReviewFlow()

    task.addOnCompleteListener {
        if (it.isSuccessful) {
            val reviewInfo = it.result
            manager.launchReviewFlow(this, reviewInfo)
        } else {
            openPlayStore()
        }
    }
}

fun Activity.openPlayStore() {
    val packageName = this.packageName
    try {
        // The market: scheme needs an app that handles it. Without one, ActivityNotFoundException
        // is caught and the https listing is opened instead. That second call is not guarded.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (anfe: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}

fun AppCompatActivity?.setupToolbar(@StringRes titleResource: Int? = null, title: String? = null) {
    this ?: return
    val actionBar = supportActionBar

    // With no support action bar nothing happens. If both titleResource and title are given, title
    // is set last and wins.
    actionBar?.apply {
        setHomeAsUpIndicator(ContextCompat.getDrawable(this@setupToolbar, R.drawable.ic_back))
        titleResource?.let { setTitle(it) }
        title?.let { setTitle(it) }
        setHomeButtonEnabled(true)
        setDisplayHomeAsUpEnabled(true)
    }
}

fun safeActivityContext(activity: Activity?, runSafe: (activity: Activity) -> Unit) {
    // The block is skipped silently when the activity is null or finishing.
    if (activity != null && !activity.isFinishing) runSafe(activity)
}

/**
 * Both overloads compile to the same static JVM signature, so this one needs a distinct JVM name.
 */
@JvmName("safeActivityContextOf")
fun Activity?.safeActivityContext(runSafe: (activity: Activity) -> Unit) = safeActivityContext(this, runSafe)

fun handleError(
    activity: Activity?,
    errorMessage: String,
    isCancelable: Boolean = true,
    onRetry: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    // show=true with a null message leaves the overlay's previous error text in place. onRetry is
    // wired to both the overlay button and the dialog.
    showError(activity, true, null, onRetry = onRetry)
    handleErrorMessage(activity, errorMessage, isCancelable, onRetry, onCancel)
}

@JvmName("handleErrorMessageOf")
fun Activity?.handleErrorMessage(errorMessage: String, isCancelable: Boolean = true, onRetry: () -> Unit = {}, onCancel: () -> Unit = {}) =
    handleErrorMessage(this, errorMessage, isCancelable, onRetry, onCancel)

fun handleErrorMessage(
    activity: Activity?,
    errorMessage: String,
    isCancelable: Boolean = true,
    onRetry: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    // SafeMaterialDialog can return null, and then no dialog is shown. A cancel (when isCancelable
    // is true) and the negative button both call onCancel.
    SafeMaterialDialog(activity)?.showDefault {
        title(R.string.error)
        message(text = errorMessage)
        cancelable(isCancelable)
        positiveButton(R.string.retry) { onRetry() }
        onCancel { onCancel() }
        negativeButton {
            onCancel()
        }
    }
}

fun showError(
    activity: Activity?,
    show: Boolean,
    errorMessage: String? = null,
    onRetry: () -> Unit = {}
){
    safeActivityContext(activity) { safeActivity ->
        var loadingCDI: ViewGroup? = safeActivity.findViewById(R.id.rootLoadingCDI)
        var textError: TextView? = loadingCDI?.findViewById(R.id.textErrorLoadingLayoutCDI)
        var progress: View? = loadingCDI?.findViewById(R.id.progressLoadingCDI)
        var errorContainer: View? = loadingCDI?.findViewById(R.id.containerErrorCDI)
        var buttonRetry: View? = loadingCDI?.findViewById(R.id.buttonRetryLoadingCDI)

        // The layout is inflated with no parent, so layout params are set by hand to fill the
        // screen. Elevation 10 draws it above sibling views. Adding it to the decor view's root
        // covers the whole window, and later lookups by rootLoadingCDI search that same hierarchy.
        if (loadingCDI == null) {
            loadingCDI = safeActivity.layoutInflater.inflate(
                R.layout.layout_loading_cdi,
                null
            ) as ViewGroup?

            textError = loadingCDI?.findViewById(R.id.textErrorLoadingLayoutCDI)
            progress = loadingCDI?.findViewById(R.id.progressLoadingCDI)
            errorContainer = loadingCDI?.findViewById(R.id.containerErrorCDI)
            buttonRetry = loadingCDI?.findViewById(R.id.buttonRetryLoadingCDI)

            if (loadingCDI != null) {
                ViewCompat.setElevation(loadingCDI, 10f)
                loadingCDI.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                (safeActivity.window.decorView.rootView as? ViewGroup)?.addView(loadingCDI)
            }
        }

        // A null message keeps whatever text the view already shows.
        if (errorMessage != null) {
            textError?.text = errorMessage
        }

        // The listener is replaced on each call, so only the latest onRetry fires. A click
        // switches back to the progress state before calling it.
        buttonRetry?.setOnClickListener {
            errorContainer?.visible(false)
            progress?.visible(true)
            onRetry()
        }

        // The overlay is put in its error state whether show is true or false.
        progress?.visible(false)
        errorContainer?.visible(true)

        if (show) {
            loadingCDI?.visible(true)
        } else {
            loadingCDI?.circularReveal(false)
        }
    }
}

fun Activity?.showKeyboard() {

    this ?: return

    val view = currentFocus ?: View(this)

    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Flag 0 requests the keyboard with no extra options. It is shown for the focused view, or the
    // newly created view when nothing has focus.
    imm.showSoftInput(view, 0)
}

fun Activity?.showLoading(show: Boolean, fade: Boolean = true) {
    // This uses the same overlay and inflation steps as showError. It always resets to the
    // progress state. When hiding, fade picks fadeReveal and otherwise circularReveal is used.
    safeActivityContext(this) { safeActivity ->
        var loadingCDI: ViewGroup? = safeActivity.findViewById(R.id.rootLoadingCDI)
        var progress: View? = loadingCDI?.findViewById(R.id.progressLoadingCDI)
        var errorContainer: View? = loadingCDI?.findViewById(R.id.containerErrorCDI)

        if (loadingCDI == null) {
            loadingCDI = safeActivity.layoutInflater.inflate(
                R.layout.layout_loading_cdi,
                null
            ) as ViewGroup?

            progress = loadingCDI?.findViewById(R.id.progressLoadingCDI)
            errorContainer = loadingCDI?.findViewById(R.id.containerErrorCDI)

            if (loadingCDI != null) {
                ViewCompat.setElevation(loadingCDI, 10f)
                loadingCDI.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                safeActivity.window.decorView.rootView.let { rootView ->
                    (rootView as? ViewGroup)?.addView(loadingCDI)
                }
            }
        }

        errorContainer?.visible(false)
        progress?.visible(true)

        if (show) {
            progress?.visible(true)
            loadingCDI?.visible(true)
        } else {
            if (fade) {
                loadingCDI?.fadeReveal(false)
            } else {
                loadingCDI?.circularReveal(false)
            }
        }
    }
}
fun setupDefaultToolbar(
    activity: Activity?,
    @StringRes title: Int? = null,
    titleText: String? = null,
    onBackButtonPressed: (() -> Unit)? = null,
    onOptionPressed: (() -> Unit)? = null,
    @DrawableRes optionIcon: Int? = null,
    @ColorRes backgroundColorRes: Int? = null,
    backgroundColorString: String? = null,
    @ColorRes textColorRes: Int? = null,
    textColorString: String? = null
) {

    // The activity layout must contain defaultToolbar, or the block returns after the null-safe
    // lookups. If both titles are given, the string resource is applied after titleText and wins.
    safeActivityContext(activity) { safeActivity ->

        val defaultToolbar: ViewGroup? = safeActivity.findViewById(R.id.defaultToolbar)

        val buttonBack: ImageView? = defaultToolbar?.findViewById(R.id.buttonBackDefaultToolbar)
        val titleView: AppCompatTextView? = defaultToolbar?.findViewById(R.id.titleDefaultToolbar)
        val buttonOption: ImageView? = defaultToolbar?.findViewById(R.id.buttonOptionToolbar)
        val viewBackground: RoundedImageView? = defaultToolbar?.findViewById(R.id.viewBackgroundDefaultToolbar)

        defaultToolbar ?: return@safeActivityContext

        titleText?.let { titleView?.text = it }

        title?.let { titleView?.text = safeActivity.resources.getString(it) }

        // Without a back callback, any listener from an earlier call is removed.
        onBackButtonPressed?.let {

            buttonBack?.visible(true)

            buttonBack?.setOnClickListener {
                onBackButtonPressed()
            }

        } ?: run {

            buttonBack?.invisible(true)

            buttonBack?.setOnClickListener(null)
        }

        // The option button's visibility follows optionIcon, not onOptionPressed. For example, an
        // icon with no callback gives a visible button whose click does nothing.
        optionIcon?.let {

            buttonOption?.setImageResource(it)

            buttonOption?.visible(true)

            buttonOption?.setOnClickListener {
                onOptionPressed?.invoke()
            }
        } ?: run {

            buttonOption?.invisible(true)

            buttonOption?.setOnClickListener(null)
        }

        // The colour resource is set as the image. The status bar is matched only when the
        // background view exists. The string colour below runs afterwards, so it wins when both
        // are given.
        backgroundColorRes?.let {

            viewBackground?.setImageResource(it)

            if (viewBackground != null) safeActivity.changeStatusBarColor(it)
        }

        backgroundColorString?.let {

            viewBackground?.setImageDrawable(safeActivity.safeParseToColorDrawable(it, R.color.colorPrimary))

            if (viewBackground != null) safeActivity.changeStatusBarColor(it, R.color.colorPrimary)
        }

        // The text colour tints the title through a ColorStateList and the icons with SRC_ATOP.
        // The string variant below runs later and overrides it.
        textColorRes?.let {
            safeActivity.singleColorStateList(it).apply {
                titleView?.setTextColor(this)
                buttonBack?.setColorFilter(safeActivity.safeColor(it), PorterDuff.Mode.SRC_ATOP)
                buttonOption?.setColorFilter(safeActivity.safeColor(it), PorterDuff.Mode.SRC_ATOP)
            }
        }

        textColorString?.let {
            safeActivity.stringToSingleColorStateList(it, R.color.myInverseText).apply {
                titleView?.setTextColor(this)
                buttonBack?.setColorFilter(safeActivity.safeParseToColorInt(it, R.color.myInverseText), PorterDuff.Mode.SRC_ATOP)
                buttonOption?.setColorFilter(safeActivity.safeParseToColorInt(it, R.color.myInverseText), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }
}

fun setupLargeToolbar(
    activity: Activity?,
    @StringRes title: Int? = null,
    titleText: String? = null,
    onBackButtonPressed: (() -> Unit)? = null,
    backgroundUrl: String? = null,
    @DrawableRes background: Int? = null
) {

    // toolbarLarge must be in the layout. A missing view is null here and fails at the first child
    // lookup.
    safeActivityContext(activity) { safeActivity ->

        val largeToolbar: ViewGroup = safeActivity.findViewById(R.id.toolbarLarge)

        val buttonBack: View? = largeToolbar.findViewById(R.id.buttonBackToolbarLarge)
        val titleView: AppCompatTextView? = largeToolbar.findViewById(R.id.titleToolbarLarge)
        val viewBackground: RoundedImageView? = largeToolbar.findViewById(R.id.viewBackgroundToolbarLarge)

        titleView?.let {

            // The string resource takes precedence over titleText. If both are null, the title
            // becomes empty.
            val resourceTitle: String = if (title != null)
                safeActivity.resources.getString(title)
            else
                titleText ?: ""

            it.text = resourceTitle
        }

        // The back button is only ever shown here. It is never hidden, nor is its listener
        // cleared.
        onBackButtonPressed?.let {

            buttonBack?.visible(true)

            buttonBack?.setOnClickListener {
                onBackButtonPressed()
            }
        }

        // A URL takes precedence over the drawable. load is called without a null check, so it
        // accepts a nullable receiver.
        if (backgroundUrl != null) {

            viewBackground.load(backgroundUrl)
        } else background?.let {

            viewBackground?.setImageResource(it)
        }
    }
}
