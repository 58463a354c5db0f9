/*
 * Caches one withdrawal row's views through synthetic lookups, so the adapter sets time, amount,
 * status label, hint icon and status button directly.
 */
package com.norvomex.landlord.ui.my.bill.extract_cash

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.ic_extract_cash_list_item.view.*

class ExtractCashViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val applyTimeText:TextView = itemView.applyTimeTextView
    val extractMoneyText:TextView = itemView.extractMoneyTextView
    val stateText:TextView = itemView.stateTextView
    val hintIcon = itemView.hinIcon
    val stateButton = itemView.stateButton
}
