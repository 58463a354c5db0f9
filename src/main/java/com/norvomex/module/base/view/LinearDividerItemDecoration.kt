/*
 * Reserves one pixel after each list item in getItemOffsets and paints that pixel in onDraw with
 * the gray line color, so the divider lands in the gap the offset leaves.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norvomex.module.base.R

/**
 * A one-pixel line after each item of a vertical (or horizontal) list.
 */
class LinearDividerItemDecoration(context: Context?, private val orientation: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        // Without a context the paint color is 0, which is fully transparent, so the gap stays but
        // shows through.
        color = if (context != null) ContextCompat.getColor(context, R.color.gray_line) else 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any orientation other than VERTICAL is handled as horizontal: one pixel below each item
        // in the vertical case, else one pixel to its right.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, 1) else outRect.set(0, 0, 1, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only the children laid out at this moment are drawn, the last one included.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.VERTICAL) {
                canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
            } else {
                canvas.drawRect(child.right.toFloat(), child.top.toFloat(), child.right + 1f, child.bottom.toFloat(), paint)
            }
        }
    }
}
