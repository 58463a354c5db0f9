/*
 * Row holder that finds the hint text view once, when it is created, so binding can set the text
 * without searching the layout again.
 */
package com.norvomex.module.base.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.module.base.R

class HintViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val hintTextView: TextView = view.findViewById(R.id.hintTextView)
}
