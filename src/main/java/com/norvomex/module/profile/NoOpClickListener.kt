/*
 * A click listener that ignores every click on the view it is attached to.
 */
package com.norvomex.module.profile

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing.
    }
}
