/*
 * Plays a Lottie splash animation once the splash layout is first laid out, then routes onward
 * when it ends. An update listener recolors the status bar and shows the background partway
 * through. An end listener asks dynamicLinkManager for a link, and when there is none, a matching
 * deep link in the launch intent is routed, or else Auth.logged picks the main or login route.
 * Three flags used through doOnce make layout, reveal and finish handling each run at most once.
 */
package br.com.quarenex.app.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import br.com.quarenex.app.R
import br.com.quarenex.app.di.AppInjector
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.changeStatusBarColor
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.auth.Auth
import br.com.quarenex.router.Router
import com.airbnb.lottie.LottieAnimationView
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import timber.log.Timber

class SplashActivity : BaseActivity() {
    @Inject
    lateinit var dynamicLinkManager: DynamicLinkManager

    private val viewObserverFlag = AtomicBoolean(false)
    private val animFinishFlag = AtomicBoolean(false)
    private val showBackgroundFlag = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AppInjector.component.inject(this)
        // The map is added to this activity's own intent at creation, so it is present before any
        // routing below runs.
        intent.putExtra("QUERY_PARAMETERS", hashMapOf("avoidTaskRoot" to "true"))

        val view = findViewById<View>(R.id.backgroundSplash)
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout can fire many times, and the flag starts the animations only on
                // the first.
                doOnce(viewObserverFlag) {
                    findViewById<View>(R.id.backgroundSplash).viewTreeObserver.removeOnGlobalLayoutListener {}
                    playAnimations()
                }
            }
        })
    }

    /**
     * getAndSet returns the old value, so only the first call with a given flag sees false and
     * runs function, while later calls see true and skip it.
     */
    private fun doOnce(ab: AtomicBoolean, function: () -> Unit) {
        if (!ab.getAndSet(true))
            function()
    }

    private fun goToNextActivity() {
        if (Auth.logged) Router.route(this, "main")
        else Router.route(this, "login")

        // Finishing removes the splash so it is not left behind the routed screen.
        finish()
    }

    private fun handleDeepLink(function: () -> Unit) {
        val data: Uri? = intent.data
        // Only hierarchical URIs whose full string starts with the schema string are routed
        // directly. An opaque URI such as mailto:x falls through to function.
        if (data != null && data.isHierarchical) {
            intent.dataString?.let {
                if (it.startsWith(getString(R.string.schema))) {
                    Router.route(this, it)
                    finish()

                    return
                }
            }
        }

        function()
    }

    fun playAnimations() {
        // The listeners are added before playback starts so no update or end event is missed.
        setChangeBackgroundListener()
        setOnFinishListener()
        findViewById<LottieAnimationView>(R.id.splashAnimation).playAnimation()
    }

    private fun setChangeBackgroundListener() {
        findViewById<LottieAnimationView>(R.id.splashAnimation)
            .addAnimatorUpdateListener { animator: ValueAnimator ->
                val percentage = when (val value = animator.animatedValue) {
                    is Float -> value * 100
                    else -> 0f
                }
                Timber.tag("splashAnim").d("$percentage%")

                if (percentage >= 44) {
                    doOnce(showBackgroundFlag) {
                        changeStatusBarColor(R.color.colorPrimary)
                        findViewById<View>(R.id.backgroundSplash).visible(true)
                    }
                }
            }
    }

    private fun setOnFinishListener() {
        findViewById<LottieAnimationView>(R.id.splashAnimation)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    doOnce(animFinishFlag) {
                        // Routing waits for the link lookup. With no link, the deep link or the
                        // login state decides the route, and after a handled link the splash only
                        // finishes.
                        dynamicLinkManager.fetchDynamicLink(
                            this@SplashActivity,
                            object : DynamicLinkCallback {
                                override fun whenThereIsNoLink() {
                                    handleDeepLink {
                                        goToNextActivity()
                                    }
                                }

                                override fun afterLinkHandle() {
                                    finish()
                                }
                            })
                    }
                }
            })
    }
}
