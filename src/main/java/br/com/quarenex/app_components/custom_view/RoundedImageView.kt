/*
 * An image view clipped to a rounded-rectangle outline, with every corner rounded or only the two
 * corners on one chosen edge. The constructor reads a radius and an edge from the RoundedImageView
 * styleable attributes, with the radius clamped to at least zero, and passes them to setRadius.
 * setRadius installs an outline provider that builds its rectangle from getRect and turns on
 * clipping. For a single edge, getRect pushes the opposite side out by the radius, so the corners
 * there fall outside the view and clip square.
 */
package br.com.quarenex.app_components.custom_view

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import br.com.quarenex.app_components.R

class RoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {


    /**
     * ALL is -1 and the sides are 0..3, so delimit(ALL, RIGHT) maps any int onto a valid edge: 7
     * becomes RIGHT, -5 becomes ALL.
     */
    companion object {
        @JvmStatic
        val ALL = -1
        @JvmStatic
        val TOP = 0
        @JvmStatic
        val LEFT = 1
        @JvmStatic
        val BOTTOM = 2
        @JvmStatic
        val RIGHT = 3
    }

    init {
        // apply returns the TypedArray itself, so recycle runs only after setRadius has read both
        // attributes.
        context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).apply {
            setRadius(
                getDimension(R.styleable.RoundedImageView_radius, 0.0F).delimit(lower = 0.0F),
                getInt(R.styleable.RoundedImageView_radiusEdge, ALL).delimit(ALL, RIGHT)
            )
        }.recycle()
    }

    /**
     * Throws when lower is greater than upper. Otherwise it clamps, testing upper first, and a
     * null bound means that side is open.
     */
    private fun Int.delimit(lower: Int? = null, upper: Int? = null): Int {
        if (upper != null && lower != null) if (lower > upper) throw RuntimeException("The upper parameter needs to be greater than the lower parameter")
        var result = this
        if (upper != null && result > upper) result = upper
        else if (lower != null && result < lower) result = lower
        return result
    }

    /**
     * The same clamping for floats. The constructor passes only a lower bound of 0, so a negative
     * radius becomes 0 and there is no upper limit.
     */
    private fun Float.delimit(lower: Float? = null, upper: Float? = null): Float {
        if (upper != null && lower != null) if (lower > upper) throw RuntimeException("The upper parameter needs to be greater than the lower parameter")
        var result = this
        if (upper != null && result > upper) result = upper
        else if (lower != null && result < lower) result = lower
        return result
    }

    /**
     * The provider keeps these values, and the edge is not clamped here; getRect clamps it each
     * time an outline is built.
     */
    fun setRadius(radiusPx: Float, radiusEdge: Int = ALL) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(getRect(radiusEdge, radiusPx, view), radiusPx)
            }
        }
        clipToOutline = true
    }

    private fun getValueLeft(view: View?, show: Boolean, radius: Float) =
        if (show) 0 else -radius.toInt()

    private fun getValueTop(view: View?, show: Boolean, radius: Float) =
        if (show) 0 else -radius.toInt()

    private fun getValueRight(view: View?, show: Boolean, radius: Float) =
        if (show) view!!.width else view!!.width + radius.toInt()

    private fun getValueBottom(view: View?, show: Boolean, radius: Float) =
        if (show) view!!.height else view!!.height + radius.toInt()

    private fun getRect(radiusEdge: Int, radiusPx: Float, view: View?): Rect {
        // The radius is truncated to whole pixels for the extension, while setRoundRect keeps the
        // float radius.
        val offset = radiusPx.toInt()
        when (radiusEdge.delimit(ALL, RIGHT)) {
            // The bottom extends past the view. For a 100x80 view with radius 12 this gives
            // Rect(0, 0, 100, 92), so only the top corners show rounded.
            TOP -> {
                return Rect(
                    0,
                    0,
                    view!!.width,
                    view.height + offset
                )
            }
            // The right side extends past the view, so only the left corners show rounded.
            LEFT -> return Rect(
                0,
                0,
                view!!.width + offset,
                view.height
            )
            // The top moves above the view, so only the bottom corners show rounded.
            BOTTOM -> return Rect(
                0,
                -offset,
                view!!.width,
                view.height
            )
            // The left side moves before the view, so only the right corners show rounded.
            RIGHT -> return Rect(
                -offset,
                0,
                view!!.width,
                view.height
            )

            else -> return Rect(0, 0, view!!.width, view.height)
        }
    }

}
