/*
 * Holds a row's order type name and total text views, each looked up once by id when the holder is
 * created.
 */
package com.norvomex.landlord.ui.orders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.landlord.R

class OrdersTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var typeNameText = itemView.findViewById<TextView>(R.id.ordersTypeNameTextView)
    var totalText = itemView.findViewById<TextView>(R.id.ordersTotalTextView)
}
