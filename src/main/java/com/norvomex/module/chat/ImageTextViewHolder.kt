/*
 * Keeps a row's text label and cover image, found once from the item view; both fields can be
 * reassigned.
 */
package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ImageTextViewHolder (view :View) :RecyclerView.ViewHolder(view){
    var textView = itemView.findViewById<TextView>(R.id.text)
    var coverImage = itemView.findViewById<ImageView>(R.id.cover)
}
