/*
 * Extensions on a nullable Fragment that set up shared views found by id in the fragment's view: a
 * plain toolbar, a toolbar whose tabs are bound to a ViewPager2, and one overlay layout used for
 * both loading and error states. Almost every UI function runs inside safeFragmentContext, so
 * nothing happens when the receiver is null or not added. showError and showLoading share the
 * overlay found by rootLoadingCDI. Whichever runs first inflates it and attaches it to the
 * fragment's root view, and later calls reuse it and switch between its progress child and its
 * error container. Query parameters and error dialogs are handed to the hosting activity.
 */
package br.com.quarenex.app_components.extensions

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.custom_view.RoundedImageView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Retorna a lista de parametros identificados algum base activity. Endereços query params
 * que utilizaram os metodos do base activity funcionarão corretamente.
 */
val Fragment?.queryParameters: HashMap<String, String>
    get() = ((this?.activity) as? BaseActivity)
            ?.queryParameters
            ?: HashMap()

/**
 * Without JvmName, this function and the property getter above would both compile to
 * getQueryParameters(Fragment) and clash on the JVM. It returns the same map as the property: the
 * BaseActivity's parameters, or a new empty map when there is no fragment or the host is not a
 * BaseActivity.
 */
@JvmName("queryParametersOf")
fun Fragment?.getQueryParameters(): HashMap<String, String> = queryParameters

/**
 * Trata mensagens de erro repassadas na possivel chamada errada
 */
fun Fragment?.handleErrorMessage(errorMessage: String,
                                 cancelable: Boolean = true,
                                 onCancel: () -> Unit = {},
                                 onRetry: () -> Unit = {}) {
    // The overlay is shown with no message, so its text keeps whatever it held before. The message
    // itself goes only to the activity handler. onCancel is not passed here, so the overlay's
    // retry button runs onRetry only.
    showError(true, onRetry = onRetry)
    // The activity overload takes the retry callback before the cancel callback, which is the
    // reverse of this function's parameter order.
    this?.activity?.handleErrorMessage(errorMessage, cancelable, onRetry, onCancel)
}

/**
 * O fragmento deve estar associado
 */
fun Fragment?.safeFragmentContext(runSafe: (Fragment) -> Unit) {
    // When the receiver is null or the fragment is not added, the block is skipped silently and
    // the caller gets no signal. This keeps requireContext and resources from being reached on a
    // detached fragment.
    this?.let {
        if (it.isAdded) {
            runSafe(it)
        }
    }
}

/**
 * muda o estilo do texto da tab
 */
fun Fragment?.setTextStyleOnTab(tab: TabLayout.Tab, style: Int) {
    // findViewsWithText fills the list with the descendants of the tab view whose text matches the
    // tab's text. In practice that is the label TextView.
    val views = arrayListOf<View>()
    tab.view.findViewsWithText(views, tab.text, View.FIND_VIEWS_WITH_TEXT)
    views.forEach {
        if (it is TextView) {
            (it as? TextView)
                ?.let {
                    // Applies the style resource's text appearance, such as size, weight and
                    // color, to each matching label.
                    TextViewCompat.setTextAppearance(it, style)
                }
        }
    }
}

/**
 * Toolbar padrao
 */
fun Fragment?.setupDefaultToolbar(@StringRes title: Int? = null,
                                  titleText: String? = null,
                                  onBackButtonPressed: (() -> Unit)? = null,
                                  onOptionPressed: (() -> Unit)? = null,
                                  @DrawableRes optionIcon: Int? = null,
                                  @ColorRes backgroundColorRes: Int? = null,
                                  backgroundColorString: String? = null,
                                  @ColorRes textColorRes: Int? = null,
                                  textColorString: String? = null) {
    //valida se o contexto ainda está ativo
    this?.safeFragmentContext { fragment ->
        val toolbar = fragment.view?.findViewById<ViewGroup>(R.id.defaultToolbar)
        // Each lookup is chained on a nullable toolbar. If the fragment's layout has no
        // defaultToolbar, every view is null and the apply block below does nothing.
        val back = toolbar?.findViewById<ImageView>(R.id.buttonBackDefaultToolbar)
        val titleView = toolbar?.findViewById<AppCompatTextView>(R.id.titleDefaultToolbar)
        val option = toolbar?.findViewById<ImageView>(R.id.buttonOptionToolbar)
        val backgroundView = toolbar?.findViewById<RoundedImageView>(R.id.viewBackgroundDefaultToolbar)

        toolbar?.apply {
            //titulo
            titleView?.apply {
                gravity = Gravity.START
            }
            // titleText is written first and the title resource second. When both are given, the
            // resource string is the one left on screen.
            titleText
                    ?.let {
                        titleView?.text = it
                    }
            title
                    ?.let {
                        titleView?.text = fragment.resources.getString(it)
                    }

            //botao voltar
            onBackButtonPressed?.let {
                // The back button is shown only when a callback is given. Otherwise it is hidden
                // and its listener cleared, so a toolbar that is set up again keeps no earlier
                // handler.
                back?.visible(true)
                back?.setOnClickListener {
                    onBackButtonPressed.invoke()
                }
            } ?: run {
                back?.visible(false)
                back?.setOnClickListener(null)
            }

            //botao opcao
            optionIcon?.let {
                //Configurações do botao
                option?.setImageResource(it)
                // The icon decides visibility. onOptionPressed may still be null, and then a click
                // does nothing.
                option?.visible(true)

                //ouvinte de click
                option?.setOnClickListener {
                    onOptionPressed?.invoke()
                }
            } ?: run {

                //Configurações do botao
                option?.invisible(true)

                //ouvinte de click
                option?.setOnClickListener(null)

            }

            //cores de fundo da toolbar
            backgroundColorRes?.let {
                // The status bar is recolored only when a background view exists. When both the
                // resource and the string color are given, the string is applied last and wins.
                backgroundView?.setImageResource(it)
                if (backgroundView != null) {
                    fragment.activity?.changeStatusBarColor(it)
                }
            }
            backgroundColorString?.let {
                backgroundView?.setImageDrawable(
                        fragment.requireContext().safeParseToColorDrawable(it, R.color.colorPrimary))
                if (backgroundView != null) {
                    fragment.activity?.changeStatusBarColor(it, R.color.colorPrimary)
                }
            }

            //cor do texto da toolbar
            textColorRes?.let {
                // One color resource drives the title through a single-color state list and both
                // icons through SRC_ATOP. SRC_ATOP paints the color only where the icon already
                // has pixels, so the icon's shape is kept.
                fragment.requireContext()
                        .apply {
                            val state = singleColorStateList(it)
                            titleView?.setTextColor(state)
                            back
                                    ?.setColorFilter(
                                            safeColor(it),
                                            android.graphics.PorterDuff.Mode.SRC_ATOP)
                            option
                                    ?.setColorFilter(
                                            safeColor(it),
                                            android.graphics.PorterDuff.Mode.SRC_ATOP)
                        }
            }
            // This is the string variant, with myInverseText as the fallback. When both text color
            // arguments are given, this block runs last and its color wins.
            textColorString?.let {
                fragment.requireContext()
                        .apply {
                            val state = stringToSingleColorStateList(it, R.color.myInverseText)
                            titleView?.setTextColor(state)
                            back
                                    ?.setColorFilter(
                                            safeParseToColorInt(it, R.color.myInverseText),
                                            android.graphics.PorterDuff.Mode.SRC_ATOP)
                            option
                                    ?.setColorFilter(
                                            safeParseToColorInt(it, R.color.myInverseText),
                                            android.graphics.PorterDuff.Mode.SRC_ATOP)
                        }
            }
        }
    }
}

/**
 *
 * Toolbar padrao com tabLayout
 */
fun Fragment?.setupDefaultToolbarWithTab(@StringRes title: Int? = null,
                                         titleText: String? = null,
                                         @ColorRes backgroundColorRes: Int? = null,
                                         backgroundColorString: String? = null,
                                         @ColorRes textColorRes: Int? = null,
                                         textColorString: String? = null,
                                         viewPager: ViewPager2,
                                         titleList: List<String> = listOf(),
                                         titleListRes: List<Int> = listOf()) {
    //valida se o contexto ainda está ativo
    this?.safeFragmentContext { fragment ->
        val tab = fragment.view?.findViewById<TabLayout>(R.id.tablayout)
        // The TabLayout is looked up on the fragment view, not inside the toolbar. So the style
        // listener below is attached even when the toolbar id is missing.
        val toolbar = fragment.view?.findViewById<ViewGroup>(R.id.defaultToolbarWithTab)
        val titleView = toolbar?.findViewById<AppCompatTextView>(R.id.titleDefaultToolbarWithTab)
        val backgroundView = toolbar?.findViewById<RoundedImageView>(R.id.viewBackgroundToolbarWithTab)

        //altera o estilo dependendo se a tab está selecionada ou não
        tab
                ?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Reselecting keeps the bold style. Only unselecting switches the label to the
                    // regular Caption_Inverse style.
                    override fun onTabReselected(tab: TabLayout.Tab) {
                        fragment.setTextStyleOnTab(tab, R.style.Caption_Bold_Inverse)
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        fragment.setTextStyleOnTab(tab, R.style.Caption_Bold_Inverse)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        fragment.setTextStyleOnTab(tab, R.style.Caption_Inverse)
                    }
                })


        toolbar?.apply {
            //titulo
            titleView?.apply {
                gravity = Gravity.START
            }
            titleText
                    ?.let {
                        titleView?.text = it
                    }
            title
                    ?.let {
                        titleView?.text = fragment.resources.getString(it)
                    }

            //cores de fundo da toolbar
            backgroundColorRes?.let {
                // This works as in setupDefaultToolbar: the status bar follows only when a
                // background view exists, and the string color wins over the resource.
                backgroundView?.setImageResource(it)
                if (backgroundView != null) {
                    fragment.activity?.changeStatusBarColor(it)
                }
            }
            backgroundColorString?.let {
                backgroundView?.setImageDrawable(
                        fragment.requireContext().safeParseToColorDrawable(it, R.color.colorPrimary))
                if (backgroundView != null) {
                    fragment.activity?.changeStatusBarColor(it, R.color.colorPrimary)
                }
            }

            //cor do texto da toolbar
            textColorRes?.let {
                fragment.requireContext()
                        .apply {
                            val state = singleColorStateList(it)
                            titleView?.setTextColor(state)
                            // A single-color state list gives selected and unselected tab labels
                            // the same color. Only the style set by the listener tells them apart.
                            tab?.setTabTextColors(state)
                        }
            }
            textColorString?.let {
                fragment.requireContext()
                        .apply {
                            val state = stringToSingleColorStateList(it, R.color.myInverseText)
                            titleView?.setTextColor(state)
                            tab?.setTabTextColors(state)
                        }
            }

            //titulos
            if (tab != null && titleList.isNotEmpty()) {
                TabLayoutMediator(tab, viewPager) { tabLayout, position ->
                    tabLayout.text = titleList[position]
                }.attach()
            }
            // This is the same binding using string resources resolved from the fragment at the
            // time each tab is created.
            if (tab != null && titleListRes.isNotEmpty()) {
                TabLayoutMediator(tab, viewPager) { tabLayout, position ->
                    tabLayout.text = fragment.resources.getString(titleListRes[position])
                }.attach()
            }
        }
    }
}

/**
 *
 * Layout de erro padrao
 */
fun Fragment?.showError(show: Boolean,
                        errorMessage: String? = null,
                        onRetry: () -> Unit = {}) {
    this?.safeFragmentContext { fragment ->
        var errorLayout = fragment.view?.findViewById<ViewGroup>(R.id.rootLoadingCDI)
        var errorText = errorLayout?.findViewById<TextView>(R.id.textErrorLoadingLayoutCDI)
        var progress = errorLayout?.findViewById<View>(R.id.progressLoadingCDI)
        var root = errorLayout?.findViewById<View>(R.id.containerErrorCDI)
        var button = errorLayout?.findViewById<View>(R.id.buttonRetryLoadingCDI)

        //cria um novo caso nao exista um na view raiz
        if (errorLayout == null) {
            // It is inflated with no parent, so it gets no layout params from the XML root. That
            // is why match-parent params are set by hand below.
            errorLayout = fragment.layoutInflater.inflate(R.layout.layout_loading_cdi, null) as ViewGroup?
            errorText = errorLayout?.findViewById(R.id.textErrorLoadingLayoutCDI)
            progress = errorLayout?.findViewById(R.id.progressLoadingCDI)
            root = errorLayout?.findViewById(R.id.containerErrorCDI)
            button = errorLayout?.findViewById(R.id.buttonRetryLoadingCDI)

            errorLayout?.apply {
                // An elevation of 10 makes the overlay draw above sibling views with lower
                // elevation in the same parent.
                ViewCompat.setElevation(this, 10F)
                errorLayout?.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                // The overlay is attached only when the fragment's root view is a ViewGroup.
                // Otherwise it stays detached, the next lookup by id fails, and each call inflates
                // a new one.
                fragment.view
                        ?.let {
                            (it as? ViewGroup)?.addView(errorLayout)
                        }
            }
        }

        //adiciona uma mensagem de erro apenas se foi recebida
        errorMessage?.let {
            // With no errorMessage, the text view keeps its earlier text or the layout's default.
            if (errorText != null) {
                errorText.text = it
            }
        }

        // The listener is replaced on each call. A click first swaps the error container for the
        // spinner, then runs onRetry, so the retry work starts with the loading state already
        // visible.
        button?.setOnClickListener {
            root?.visible(false)
            progress?.visible(true)
            onRetry()
        }

        //ajustar o estado inicial para exibir toda a mensagem de erro
        progress?.visible(false)
        // The overlay is reset to showing the error container every time, even when show is false
        // and it is about to be hidden.
        root?.visible(true)

        //exibir ou esconder o layout
        if (show) {
            errorLayout?.visible(true)
        } else {
            // Hiding goes through circularReveal(false), while showing simply makes the overlay
            // visible.
            errorLayout
                    ?.circularReveal(false)
        }
    }
}

/**
 *
 * Layout do loading padrao
 */
fun Fragment?.showLoading(show: Boolean, fade: Boolean = true) {
    // This uses the same overlay and id as showError. Calling it after an error replaces the error
    // container with the spinner instead of stacking a second layout.
    this?.safeFragmentContext { fragment ->
        var loadingLayout = fragment.view?.findViewById<ViewGroup>(R.id.rootLoadingCDI)
        var progress = loadingLayout?.findViewById<View>(R.id.progressLoadingCDI)
        // Only the progress and error container children are looked up here. The error text and
        // retry button of an earlier showError are left as they were.
        var root = loadingLayout?.findViewById<View>(R.id.containerErrorCDI)

        //cria um novo layout caso nao exista nenhum na view raiz
        if (loadingLayout == null) {
            loadingLayout =
                    fragment.layoutInflater.inflate(
                            R.layout.layout_loading_cdi,
                            null) as ViewGroup?
            progress = loadingLayout?.findViewById(R.id.progressLoadingCDI)
            root = loadingLayout?.findViewById(R.id.containerErrorCDI)

            loadingLayout
                    ?.apply {
                        ViewCompat.setElevation(this, 10F)
                        layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
                        fragment.view
                                ?.let {
                                    (it as? ViewGroup)?.addView(loadingLayout)
                                }
                    }
        }

        //esconde a mensage de erro
        root?.visible(false)

        //altera o estado inicial do layout, exibindo o progress
        progress?.visible(true)

        //exibir ou esconder o layout
        if (show) {
            progress?.visible(true)
            loadingLayout?.visible(true)
        } else {
            // With fade true, the default, the overlay is hidden by fadeReveal(false). With fade
            // false, it is hidden by circularReveal(false), the same call that showError uses.
            if (fade) {
                loadingLayout?.fadeReveal(false)
            } else {
                loadingLayout?.circularReveal(false)
            }
        }
    }
}
