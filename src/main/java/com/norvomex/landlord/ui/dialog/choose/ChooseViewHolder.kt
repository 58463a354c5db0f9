/*
 * Holds the three child views of one choice row. They are found once, when the holder is created,
 * so ChooseAdapter can set the label, check glyph and click listener on each bind without
 * searching the view tree again.
 */
package com.norvomex.landlord.ui.dialog.choose

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.module.base.view.AppIconFontTextView

class ChooseViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val checkBox = this.itemView.findViewById<AppIconFontTextView>(R.id.chooseCheckBox)

    private val labelView = this.itemView.findViewById<TextView>(R.id.itemLabelTextView)

    private val buttonView = this.itemView.findViewById<LinearLayout>(R.id.itemButton)

    fun getCheckBox(): AppIconFontTextView {

        return this.checkBox

    }

    fun getLabelView(): TextView {

        return this.labelView

    }

    fun getButtonView(): LinearLayout {

        return this.buttonView

    }

}
