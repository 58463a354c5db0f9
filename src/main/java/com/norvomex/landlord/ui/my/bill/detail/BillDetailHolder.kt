/*
 * Holds one bill-detail row's button and its three text views, looked up by id once when the
 * holder is created so binding code can fill them without repeated searches.
 */
package com.norvomex.landlord.ui.my.bill.detail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.landlord.R

class BillDetailHolder(view: View) : RecyclerView.ViewHolder(view) {

    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
    val billDateTextView: TextView = itemView.findViewById<TextView>(R.id.billDateTextView)
    val incomeTextView: TextView = itemView.findViewById<TextView>(R.id.incomeTextView)
    val waitConfirmTotalIncomeTextView: TextView = itemView.findViewById<TextView>(R.id.waitConfirmTotalIncomeTextView)

}
