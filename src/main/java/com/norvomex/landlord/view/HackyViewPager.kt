/*
 * A ViewPager whose paging can be switched off. While locked it neither intercepts nor handles
 * touches, so swipes never change pages. Unlocked, it acts like the base pager, except that an
 * IllegalArgumentException during interception is logged and swallowed.
 */
package com.norvomex.landlord.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class HackyViewPager : ViewPager {

    /**
     * Set through setLocked and checked first in both touch overrides.
     */
    private var locked: Boolean = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked) {
            return false
        }
        // The base pager may throw on some touch sequences; treat that as not intercepted
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) {
            return false
        }
        return super.onTouchEvent(event)
    }
}
