/*
 * Looks up a chat row's time label, message text and round head image once, when the holder is
 * created, so an adapter can fill them on each bind.
 */
package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView

class ChatMessageAvatarViewHolder (view : View) : RecyclerView.ViewHolder(view) {
    val msgTimeTextView = itemView.findViewById<TextView>(R.id.msgTimeTextView)
    val msgContentTextView = itemView.findViewById<TextView>(R.id.msgContentTextView)
    val headImage = itemView.findViewById<CircleImageView>(R.id.headImageView)
}
