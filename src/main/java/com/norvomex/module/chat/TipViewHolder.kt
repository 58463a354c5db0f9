/*
 * Holds the title text and cover image of a tip card, looked up once when the row view is created.
 */
package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView: TextView = itemView.findViewById(R.id.text)
    var coverView: ImageView = itemView.findViewById(R.id.cover)

}
