/*
 * Records where each edit happened, for subclasses to read: the text length before the change, the
 * start offset and the count of inserted characters.
 */
package com.norvomex.module.base.view

import android.text.Editable
import android.text.TextWatcher

/**
 * 文字改变光标位置计算器
 */
open class TextPositionWatcher : TextWatcher {
    /**
     * Example: typing "c" at the end of "ab" gives beforeLength 2, start 2, count 1. A null text
     * leaves beforeLength unchanged.
     */
    @JvmField
    var beforeLength: Int = 0
    @JvmField
    var start:Int = 0
    @JvmField
    var count:Int = 0
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (s != null) {
            beforeLength = s.length
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.start = start
        this.count = count
    }
}
