/*
 * Text view that hides itself whenever its text is null or empty, and shows itself for any other
 * text, including plain spaces.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class EmptyGoneTextView(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)

        visibility = if (text.isNullOrEmpty()) {
            GONE
        } else {
            VISIBLE
        }
    }
}
