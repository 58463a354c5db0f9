/*
 * EditText that starts without focus and with its cursor hidden. A finger lift requests focus and
 * shows the cursor, and losing focus hides it again. Each focus change is also passed to the view
 * as a window focus change with the same flag.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * EditText which have a invisible cursor on initial, then cursor only shows when a long press or short click occur.
 */
class HideCursorEditText(context: Context?, attrs: AttributeSet) : EditText(context, attrs) {
    init {
        clearFocus()
        isCursorVisible = false

        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                view.dispatchWindowFocusChanged(hasFocus)
            }
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Only the loss of focus is handled here. Showing the cursor on focus is left to
        // onTouchEvent.
        if (!focused) {
            isCursorVisible = focused
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Runs before the standard touch handling, so the view already has focus and a visible
            // cursor when that handling places the caret.
            requestFocus()
            isCursorVisible = true
        }
        return super.onTouchEvent(event)
    }
}
