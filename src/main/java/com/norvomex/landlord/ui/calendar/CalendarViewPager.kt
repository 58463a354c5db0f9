/*
 * A ViewPager that takes a gesture for paging as soon as a move from the down point is wider than
 * it is tall. Otherwise the standard ViewPager check decides, so vertical drags can reach its
 * children.
 */
package com.norvomex.landlord.ui.calendar

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class CalendarViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var mDownPosX: Float = 0.toFloat()
    var mDownPosY: Float = 0.toFloat()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownPosX = x
                mDownPosY = y
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = Math.abs(x - mDownPosX)
                val deltaY = Math.abs(y - mDownPosY)
                // Equal horizontal and vertical distances are left to the ViewPager default.
                if (deltaX > deltaY)
                    return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        private const val TAG = "CalendarViewPager"
    }
}
