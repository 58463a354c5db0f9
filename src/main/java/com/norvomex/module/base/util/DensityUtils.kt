/*
 * Converts density-independent pixels to physical pixels for the given context's display.
 */
package com.norvomex.module.base.util

import android.content.Context

class DensityUtils {
    companion object{
        fun dpToPx(context: Context, dp: Float): Int {
            val density = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
            // density 1.5 gives 4.5 + 0.5 = 5.
            return (dp * density + 0.5f).toInt()
        }
    }
}
