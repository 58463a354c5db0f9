package com.norvomex.module.base.helper

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard when a touch falls outside the given view (an input bar).
 */
interface TouchOutsideListener {
    fun onTouchOutside(activity: Activity, ev: MotionEvent, view: View) {
        val bounds = Rect()
        // The raw touch coordinates are screen-based, so they are checked against the view's
        // global rectangle rather than its local bounds.
        view.getGlobalVisibleRect(bounds)
        if (!bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
