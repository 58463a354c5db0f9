package com.norvomex.landlord.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spacing for a horizontal list: `spacing` pixels between neighbouring items, `edge` pixels before
 * the first item and after the last.
 */
class SpacingItemDecoration(private val spacing: Int, private val edge: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The first item takes the edge instead of the spacing, and every other item takes the
        // spacing on its left only, so each gap between neighbours is counted once.
        outRect.left = if (position == 0) edge else spacing
        // Only the last item has a right offset. A single item is both first and last, so it gets
        // the edge on both sides.
        outRect.right = if (position == state.itemCount - 1) edge else 0
    }
}
