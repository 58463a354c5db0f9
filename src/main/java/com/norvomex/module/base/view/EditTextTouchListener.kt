/*
 * Touch listener for EditTexts whose content can scroll. It stops the parent from taking over the
 * gesture until the finger lifts.
 */
package com.norvomex.module.base.view

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.norvomex.module.base.util.isScrollable

class EditTextTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view is EditText && isScrollable(view)) {
            // Disallow the touch request for parent scroll on touch of child view
            view.getParent().requestDisallowInterceptTouchEvent(true)

            if (event!!.action == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false)
            }
        }

        // Returning false passes the event on to the EditText's own handling.
        return false
    }
}
