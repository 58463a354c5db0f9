/*
 * Gives recycler activities their own id-to-view cache for findCachedView, using the same
 * look-up-then-store steps as BaseActivity but a separate map.
 */
package com.norvomex.module.base.app

import android.view.View
import java.util.HashMap

abstract class BaseFixRecyclerActivity<T> : BaseRecyclerActivity<T>() {

    private var viewCache: HashMap<Int, View>? = null
    override fun <T : View?> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v as T
    }
}
