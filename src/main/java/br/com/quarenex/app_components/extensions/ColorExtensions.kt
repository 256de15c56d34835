/*
 * Turns colour resources or colour strings into colour ints, drawables and state lists. Every
 * string-based helper goes through safeParseToColorInt, so an unparsable string falls back to the
 * given resource colour.
 */
package br.com.quarenex.app_components.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

@ColorInt
fun Context.safeColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.safeParseToColorDrawable(colorString: String?, @ColorRes defaultColorRes: Int): ColorDrawable {
    return ColorDrawable(safeParseToColorInt(colorString, defaultColorRes))
}

@ColorInt
fun Context.safeParseToColorInt(colorString: String?, @ColorRes defaultColorRes: Int): Int {
    // Color.parseColor throws on null or malformed input, for example a string without a leading
    // #, and any such failure returns the fallback resource colour.
    return try {
        Color.parseColor(colorString)
    } catch (e: Exception) {
        ContextCompat.getColor(this, defaultColorRes)
    }
}

fun Context.singleColorStateList(@ColorRes colorRes: Int): ColorStateList {
    // All four state sets map to the same colour, so the list gives one colour whatever the view's
    // state.
    val states = arrayOf(intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed))
    val color = ContextCompat.getColor(this, colorRes)
    val colors = intArrayOf(color, color, color, color)
    return ColorStateList(states, colors)
}

/**
 * Same fixed-colour list as singleColorStateList, but the colour comes from a string, falling back
 * to defaultColorRes.
 */
fun Context.stringToSingleColorStateList(colorString: String?, @ColorRes defaultColorRes: Int): ColorStateList {
    val states = arrayOf(intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed))
    val color = safeParseToColorInt(colorString, defaultColorRes)
    val colors = intArrayOf(color, color, color, color)
    return ColorStateList(states, colors)
}
