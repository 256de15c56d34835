/*
 * Shows the popups passed in the launching intent one at a time, each as a web fragment inside a
 * card that slides up from below the screen and slides back down. onCreate builds both animators
 * and fills a stack, then after a 500 ms delay either finishes when there is nothing to show or
 * calls init to show the first popup. A tap on the root view or a back press slides the card down
 * and then shows the next popup, or leaves once the stack is empty. The dismissable flag, read
 * from each popup before it is shown, decides whether those taps and back presses do anything.
 */
package br.com.quarenex.popup

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd

import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.base.BaseFragmentView
import br.com.quarenex.app_components.extensions.enterToImmersiveMode
import br.com.quarenex.app_components.extensions.getScreenHeight
import br.com.quarenex.app_components.extensions.popOrNull
import br.com.quarenex.app_components.extensions.peekOrNull
import br.com.quarenex.app_components.extensions.safeActivityContext
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.webview.WebFragment
import br.com.quarenex.base_api.model.Popup

import java.util.Stack
import java.util.concurrent.atomic.AtomicBoolean

class PopupActivity : BaseActivity() {

    lateinit var fragment: BaseFragment
    lateinit var upToCenter: ObjectAnimator
    lateinit var downToBottom: ObjectAnimator

    /**
     * The top of the stack is the next popup to show; the one on screen has already been popped.
     */
    val popups = Stack<Popup>()

    /**
     * Holds the flag of the popup on screen; while it is false, handleNextPopup ignores taps and
     * back presses.
     */
    private var dismissable = true

    private fun getExtrasPopups(): List<Popup> {
        // Anything that is not a List yields an empty list, which makes onCreate finish the
        // activity after its delay.
        return intent.getSerializableExtra("popups") as? List<Popup> ?: emptyList()
    }

    private fun handleNextPopup() {
        if (dismissable) {
            val currentPopup = popups.peekOrNull()
            // The peek happens before the pop in the end callback, so this is the flag of the
            // popup about to be shown; an empty stack gives true.
            dismissable = currentPopup?.dimissable ?: true

            slideAnimation(false) {
                if (popups.isEmpty()) {
                    // Calls super because this class overrides onBackPressed to route back here,
                    // so calling the override would loop instead of leaving.
                    super.onBackPressed()
                } else {
                    showPopup(popups.pop())
                }
            }
        }
    }

    private fun init() {
        findViewById<FrameLayout>(R.id.rootPopup).setOnClickListener {
            handleNextPopup()
        }

        val currentPopup = popups.peekOrNull()
        // Reads the flag before popping so that it matches the popup shown next.
        dismissable = currentPopup?.dimissable ?: true

        showPopup(popups.popOrNull())
    }

    private fun showPopup(popup: Popup?) {
        if (popup != null) {
            safeActivityContext {
                // Sets the lateinit field that onActivityResult reads; reading it before any popup
                // has been shown throws.
                fragment = WebFragment.open(popup.url)

                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.containerPopupFragment,
                        fragment
                    )
                    .commitAllowingStateLoss()

                slideAnimation(true)
            }
        }
    }

    private fun slideAnimation(isUp: Boolean, onEnd: () -> Unit = {}) {
        // The animators are reused, so each added listener must react only once, and an earlier
        // start's listener is removed first, so a start that restarts a running slide ends once
        val didOnce = AtomicBoolean(false)

        safeActivityContext {
            val animation = if (isUp) {
                upToCenter.removeAllListeners()
                upToCenter.doOnEnd {
                    if (!didOnce.getAndSet(true)) {
                        onEnd()
                    }
                }

                findViewById<ConstraintLayout>(R.id.cardPopup)?.visibility = View.VISIBLE
                upToCenter
            } else {
                downToBottom.removeAllListeners()
                downToBottom.doOnEnd {
                    if (!didOnce.getAndSet(true)) {
                        findViewById<ConstraintLayout>(R.id.cardPopup).visibility = View.GONE
                        onEnd()
                    }
                }

                downToBottom
            }

            animation.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        (fragment as? BaseFragmentView)?.onBaseActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        handleNextPopup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Turns off the window transition so that the only visible motion is the card slide;
        // onPause does the same when leaving.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup)

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Locks portrait on every API level except O.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The card stays hidden until the first upward slide makes it visible.
        findViewById<ConstraintLayout>(R.id.cardPopup).visible(false)
        enterToImmersiveMode()

        upToCenter = ObjectAnimator.ofFloat(
                findViewById<ConstraintLayout>(R.id.cardPopup),
                View.TRANSLATION_Y,
                getScreenHeight() + 10f,
                0f
            )
            .setDuration(400L)
        // With energyFactor 1.0 the envelope becomes 1-2x+x², which is (1-x)², so the bounce dies
        // out smoothly as the card reaches 0.
        upToCenter.interpolator = BetterBounceInterpolator(1, 1.0)
        upToCenter.repeatCount = 0

        downToBottom = ObjectAnimator.ofFloat(
                findViewById<ConstraintLayout>(R.id.cardPopup),
                View.TRANSLATION_Y,
                0f,
                getScreenHeight() + 200f
            )
            .setDuration(300L)
        // Reversing puts the first listed popup on top: [A,B,C] is pushed as C,B,A, so A pops
        // first.
        popups.addAll(getExtrasPopups().reversed())

        // Waits 500 ms before showing anything, and finishes at once if there are no popups.
        Handler().postDelayed({
            if (popups.isEmpty()) {
                finish()
            } else {
                init()
            }
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }
}
