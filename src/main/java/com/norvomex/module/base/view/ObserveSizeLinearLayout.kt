/*
 * LinearLayout that passes every size change on to an optional listener after the standard
 * handling runs. On the first layout the old width and height are 0.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ObserveSizeLinearLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnSizeChangeListener {
        fun onSizeChange(width: Int, height: Int, oldWidth: Int, oldHeight: Int)
    }

    var onSizeChangeListener: OnSizeChangeListener? = null

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        onSizeChangeListener?.onSizeChange(width, height, oldWidth, oldHeight)
    }
}
