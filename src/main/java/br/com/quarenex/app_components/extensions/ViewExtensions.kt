/*
 * Helper functions for Android views: pixel and dp conversion, visibility toggles, fade and
 * circular reveal animations, Picasso image loading, list scrolling and app bar state callbacks.
 * Most act directly on the receiver view. The two animation helpers do nothing unless the view is
 * attached to a window. They make the view visible before a reveal starts and hide it with GONE
 * only when a hide ends. scrollToViewCentralized depends on getDeepChildOffset to add up the
 * target's layout position through each ancestor up to the list.
 */
package br.com.quarenex.app_components.extensions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.quarenex.app_components.R
import com.google.android.material.appbar.AppBarLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlin.math.abs

fun View.getCenter(): Pair<Float, Float> {
    // width / 2 is integer division before it is added to the float x, so a width of 101 adds 50,
    // not 50.5.
    val centerX = x + width / 2
    val centerY = y + height / 2

    return Pair(centerX, centerY)
}

fun convertPixelsToDp(px: Int, context: Context?): Int {
    return context?.let {
        // Divides by the density ratio. On a 480 dpi screen the ratio is 480 / 160 = 3, so 30 px
        // becomes 10 dp. A null context returns px unchanged.
        (px / (it.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    } ?: px
}

fun Int.convertDpToPixel(context: Context?): Int {
    return context?.let {
        // Multiplies by the same ratio, so 10 dp becomes 30 px at 480 dpi and 26 px at 420 dpi. A
        // null context returns dp unchanged.
        (this * (it.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    } ?: this
}

/**
 * A null receiver is ignored. A ViewGroup passes the same state down to every descendant, depth
 * first.
 */
fun View?.enableDisableView(enabled: Boolean) {
    if (this == null) return
    isEnabled = enabled
    if (this is ViewGroup) {
        val children = childCount
        for (i in 0 until children) {
            getChildAt(i).enableDisableView(enabled)
        }
    }
}

/**
 * Both null and false give GONE, so the view also gives up its layout space.
 */
fun View.visible(isVisible: Boolean?) {
    visibility = if (isVisible == true) View.VISIBLE else View.GONE
}

/**
 * Both null and false give VISIBLE. Only true hides the view, and it keeps its layout space.
 */
fun View.invisible(invisible: Boolean?) {
    visibility = if (invisible == true) View.INVISIBLE else View.VISIBLE
}

fun View.fadeReveal(
    reveal: Boolean,
    duration: Long = 500,
    onFinish: () -> Unit = {}
) {
    // On a detached view nothing runs, and onFinish is never called.
    if (isAttachedToWindow) {
        val animationFade = if (reveal) {
            ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f)
        } else {
            ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f)
        }
        animationFade.interpolator = AccelerateDecelerateInterpolator()
        animationFade.duration = duration

        animationFade.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // A fade-out ends with GONE rather than alpha 0 alone, so the view stops taking
                // space and touches.
                visibility = if (reveal) View.VISIBLE else View.GONE
                onFinish()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })

        // Visibility is set before start so that the fade-in from alpha 0 can be seen. A fade-out
        // leaves visibility as it is until the end.
        if (reveal) visibility = View.VISIBLE
        animationFade.start()
    }
}

fun View.circularReveal(
    reveal: Boolean = true,
    duration: Long = 500,
    initEnd: StartReveal = StartReveal.CENTER,
    onStart: () -> Unit = {},
    onFinish: () -> Unit = {}
) {

    // The reveal's centre is in the view's own coordinates.
    val center = when (initEnd) {
        StartReveal.CENTER -> {
            Pair(width / 2, height / 2)
        }
        StartReveal.TOP_LEFT -> {
            Pair(0, 0)
        }

        StartReveal.TOP_RIGHT -> {
            Pair(width, 0)
        }
        StartReveal.BOTTOM_LEFT -> {
            Pair(0, height)
        }
        StartReveal.BOTTOM_RIGHT -> {
            Pair(width, height)
        }
    }

    if (this.isAttachedToWindow) {
        // The radius runs between 0 and the view's diagonal, truncated to an integer. A 300 by 400
        // view uses 500.
        val animationReveal = if (reveal) {
            ViewAnimationUtils.createCircularReveal(
                this,
                center.first,
                center.second,
                0f, Math.hypot(
                    width.toDouble(),
                    height.toDouble()
                ).toInt().toFloat()
            )
        } else {
            ViewAnimationUtils.createCircularReveal(
                this,
                center.first,
                center.second,
                Math.hypot(
                    width.toDouble(),
                    height.toDouble()
                ).toInt().toFloat(), 0f
            )
        }

        animationReveal.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                onStart.invoke()
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Only a hide changes visibility at the end. A reveal already set VISIBLE before
                // start.
                if (!reveal) {
                    visibility = View.GONE
                }
                onFinish()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })


        animationReveal.duration = duration
        if (reveal) visibility = View.VISIBLE
        animationReveal.start()
    }

}

// Accumulates the child's offset through its ancestors until mainParent is reached.
fun getDeepChildOffset(
    mainParent: ViewGroup,
    parent: ViewParent,
    child: View,
    accumulatedOffset: Point
) {
    // Each level adds the child's left and top inside its parent. A view at top 40 inside a row at
    // top 900 gives y 940 once the list is reached.
    val parentGroup = parent as ViewGroup
    accumulatedOffset.x += child.left
    accumulatedOffset.y += child.top
    if (parentGroup == mainParent) {
        return
    }
    getDeepChildOffset(
        mainParent,
        parentGroup.parent,
        parentGroup,
        accumulatedOffset
    )
}

fun SwipeRefreshLayout.hideLoading() {
    // The state is only written while a refresh indicator is showing.
    if (isRefreshing) {
        isRefreshing = false
    }
}

fun ImageView?.load(
    url: String?,
    @DrawableRes drawablePlaceHolderRes: Int? = R.color.greyscale2,
    drawablePlaceHolder: Drawable? = null,
    onResult: ((Boolean) -> Unit)? = null,
    imageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
) {

    this?.let {
        // A null receiver, or a null or empty url, leaves the view's current image untouched.
        if (!url.isNullOrEmpty()) {
            val picassoRequest = Picasso.get().load(url)

            // An explicit drawable takes priority over the resource id. If both are null, no
            // placeholder is set.
            val drawable =
                drawablePlaceHolder ?: drawablePlaceHolderRes?.let { context.getDrawable(it) }

            drawable?.let {
                picassoRequest.placeholder(it)
            }

            onResult?.let {
                // fetch starts its own request only to report success or failure to onResult. The
                // into call below loads the image into the view on its own.
                picassoRequest.fetch(object : Callback {
                    override fun onSuccess() {
                        it.invoke(true)
                    }

                    override fun onError(e: java.lang.Exception?) {
                        it.invoke(false)
                    }
                })
            }
            // The scale type is set before loading, so the placeholder is also drawn with it.
            scaleType = imageScaleType
            picassoRequest.into(this)
        }
    }
}

fun ImageView?.load(
    @DrawableRes drawable: Int,
    imageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
) {
    this?.setImageResource(drawable)
    this?.scaleType = imageScaleType
}

fun RecyclerView.scrollToViewCentralized(view: View) {
    val child = Point()
    // The view must be a descendant of this list, since the offset walk stops only when it reaches
    // the list.
    getDeepChildOffset(this, view.parent, view, child)
    // Puts the view's top at the vertical middle of the list. For example, an offset of 1000 and a
    // height of 800 scroll by 600.
    scrollBy(0, child.y - height / 2)
}

fun AppBarLayout.setOnStateChangeListener(
    onCollapse: (appBarLayout: AppBarLayout) -> Unit,
    onExpand: (appBarLayout: AppBarLayout) -> Unit
) {
    this.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // The offset is 0 when the bar is fully expanded and minus totalScrollRange when fully
            // collapsed. With a range of 200, an offset of -200 calls onCollapse and -199 calls
            // onExpand. The listener fires on every offset change, so the callbacks repeat during
            // scrolling.
            if ((abs(verticalOffset) - appBarLayout.totalScrollRange) == 0) {
                onCollapse.invoke(this@setOnStateChangeListener)
            } else {
                onExpand.invoke(this@setOnStateChangeListener)
            }
        }
    })
}
