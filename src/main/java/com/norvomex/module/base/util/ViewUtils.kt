package com.norvomex.module.base.util

import android.widget.EditText

/**
 * Whether the text is longer than the EditText can show, so that it scrolls.
 */
fun isScrollable(editText: EditText): Boolean {
    // Before the first layout pass there is no layout, and the answer is false.
    val layout = editText.layout ?: return false
    val visible = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
    return layout.height > visible
}
