/*
 * Holds the child views of one order row. Each view is looked up once by id in the item layout, so
 * OrdersAdapter can fill them on every bind without searching the view tree again.
 */
package com.norvomex.landlord.ui.orders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.landlord.R

class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var orderCityTextView = itemView.findViewById<TextView>(R.id.orderCityTextView)
    var orderStateTextView = itemView.findViewById<TextView>(R.id.orderStateTextView)
    var checkInDateTextView = itemView.findViewById<TextView>(R.id.checkInDateTextView)
    var validExpirationDateTextView = itemView.findViewById<TextView>(R.id.validExpirationDateTextView)
    /**
     * Rounded image view that the adapter loads the house cover photo into with Glide.
     */
    var houseCoverImage = itemView.findViewById<RoundedImageView>(R.id.houseCoverImageView)
    var houseNameTextView = itemView.findViewById<TextView>(R.id.houseNameTextView)
    var houseInfoTextView = itemView.findViewById<TextView>(R.id.houseInfoTextView)
    var orderMoneyTextView = itemView.findViewById<TextView>(R.id.orderMoneyTextView)
    /**
     * Container for the whole row; the adapter attaches the click listener that opens the order
     * detail screen.
     */
    var itemButton = itemView.findViewById<RelativeLayout>(R.id.itemButton)
}
