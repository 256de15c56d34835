/*
 * Reads the theme's divider drawable from a throwaway DividerItemDecoration, then a private
 * decoration reserves space below each row and paints the divider into it.
 */
package br.com.quarenex.app_components.extensions

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider below every row except the last. Adding it again to the same
 * list does nothing, so it can be called on every bind.
 */
fun RecyclerView.addItemDecorationWithoutLastDivider() {
    if ((0 until itemDecorationCount).any { getItemDecorationAt(it) is DividerWithoutLast }) return
    val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).drawable ?: return
    addItemDecoration(DividerWithoutLast(divider))
}

private class DividerWithoutLast(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    /**
     * Compares the adapter position with state.itemCount; with 5 items, only position 4 counts as
     * last.
     */
    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State) =
        parent.getChildAdapterPosition(view) == state.itemCount - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom edge gets space, one divider height, which matches where onDraw paints.
        outRect.set(0, 0, 0, if (isLast(view, parent, state)) 0 else divider.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            // Drawing starts below the child's bottom margin, inside the reserved gap, and spans
            // the list width minus its horizontal padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
