/*
 * Holds the views of one bill detail row and looks each one up once by id, so MonthDetailAdapter
 * can set them directly on every bind. Every id must exist in the item layout that the adapter
 * inflates for its non-hint rows.
 */
package com.norvomex.landlord.ui.my.bill.month_detail

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvomex.landlord.R

class MonthDetailViewHolder : RecyclerView.ViewHolder {

    val houseCoverImageView: ImageView
    val houseNameTextView: TextView
    val checkInDateTextView: TextView
    val settleMoneyTextView: TextView
    val serviceFeeRateTextView: TextView
    val estimateMoneyTextView: TextView
    val createDateTextView: TextView
    val settleDateTextView: TextView

    /**
     * findViewById takes its ImageView or TextView type from each property, so a view of another
     * type under that id fails with a cast error when the holder is built.
     */
    constructor(itemView: View) : super(itemView) {
        houseCoverImageView = itemView.findViewById(R.id.houseCoverImageView)
        houseNameTextView = itemView.findViewById(R.id.houseNameTextView)

        checkInDateTextView = itemView.findViewById(R.id.checkInDateTextView)
        settleMoneyTextView = itemView.findViewById(R.id.settleMoneyTextView)
        serviceFeeRateTextView = itemView.findViewById(R.id.serviceFeeRateTextView)
        estimateMoneyTextView = itemView.findViewById(R.id.estimateMoneyTextView)
        createDateTextView = itemView.findViewById(R.id.createDateTextView)
        settleDateTextView = itemView.findViewById(R.id.settleDateTextView)
    }
}
