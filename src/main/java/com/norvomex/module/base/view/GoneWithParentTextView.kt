/*
 * Text view that hides or shows itself and its direct parent together, depending on whether its
 * text is null or empty.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class GoneWithParentTextView(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)

        val gone = text.isNullOrEmpty()

        visibility = if (gone) {
            GONE
        } else {
            VISIBLE
        }

        var parent = parent
        // The parent's visibility is overwritten on every setText, whatever its other children
        // show.
        if (parent is View) {
            parent.visibility = if (gone) {
                GONE
            } else {
                VISIBLE
            }
        }
    }
}
