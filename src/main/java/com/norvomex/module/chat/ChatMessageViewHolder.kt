/*
 * Caches the time, content and round head image views of one chat message row, so binding does not
 * repeat the findViewById lookups.
 */
package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView

class ChatMessageViewHolder (view : View) : RecyclerView.ViewHolder(view) {
    val msgTimeTextView = itemView.findViewById<TextView>(R.id.msgTimeTextView)
    val msgContentTextView = itemView.findViewById<TextView>(R.id.msgContentTextView)
    val headImage = itemView.findViewById<CircleImageView>(R.id.headImageView)
}
