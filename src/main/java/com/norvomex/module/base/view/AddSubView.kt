/*
 * Stepper control: the plus and minus buttons in the inflated layout move curr by step and keep it
 * within [min, max]. Every change, including one that is clamped, is reported to onChangeListener.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.norvomex.module.base.R

class AddSubView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var min = 0
    var max = Int.MAX_VALUE
    var step = 1
    /**
     * Starts at min's initial value, 0. configure later changes the bounds but does not move or
     * re-check curr.
     */
    var curr = min

    var onChangeListener: OnChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_add_sub, this)

        findViewById<ImageView>(R.id.plusBtn).setOnClickListener {
            increment()
        }
        findViewById<ImageView>(R.id.minusBtn).setOnClickListener {
            decrement()
        }
    }

    // Only accepts values inside [min, max]
    fun setCurrent(current: Int) {
        // Out-of-range values are dropped with no callback.
        if (min <= current && max >= current) {
            curr = current
            onChangeListener?.onValueChanged(curr)
        }
    }

    fun configure(min: Int, max: Int, step: Int, listener: OnChangeListener) {
        this.min = min
        this.max = max
        this.step = step
        this.onChangeListener = listener
    }

    fun increment() {
        // Clamps instead of overshooting: with max 10, step 3 and curr 9, the sum 12 is above 10,
        // so curr becomes 10.
        if (curr + step > max) {
            curr = max
        } else {
            curr += step
        }

        onChangeListener?.onValueChanged(curr)
    }

    fun decrement() {
        // With min 0, step 3 and curr 2, the difference -1 is below 0, so curr becomes 0.
        if (curr - step < min) {
            curr = min
        } else {
            curr -= step
        }

        onChangeListener?.onValueChanged(curr)
    }

    interface OnChangeListener {
        fun onValueChanged(value: Int)
    }
}
