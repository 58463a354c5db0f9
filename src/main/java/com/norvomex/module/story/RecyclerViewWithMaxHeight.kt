/*
 * Caps an XRecyclerView's height by replacing every incoming height spec with AT_MOST maxHeight,
 * so the parent's own height constraint is discarded.
 */
package com.norvomex.module.story

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jcodecraeer.xrecyclerview.XRecyclerView

class RecyclerViewWithMaxHeight : XRecyclerView {
    /**
     * Defaults to 0, which limits the view to at most zero pixels tall until a caller sets it.
     */
    var maxHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpec)
    }
}
