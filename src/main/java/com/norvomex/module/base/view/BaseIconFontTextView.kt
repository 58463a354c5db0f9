/*
 * Text view that draws its text with the base icon font from the assets folder. All three
 * constructors apply the font, so the view gets it whether it is built from XML or in code, and
 * each new instance reads the font file again.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class BaseIconFontTextView : TextView {
    constructor(context: Context) : super(context) { applyIconFont(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { applyIconFont(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { applyIconFont(context) }
    private fun applyIconFont(context: Context) {
        typeface = Typeface.createFromAsset(context.assets, "iconfont/baseicon.ttf")
    }
}
