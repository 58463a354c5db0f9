/*
 * Caches the time, content, head image and button views of one system-notice row; the head image
 * is private, so the adapter can reach only the other three.
 */
package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView

class SystemMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val msgTime : TextView = itemView.findViewById(R.id.msgTimeTextView)
    val msgContent : TextView = itemView.findViewById(R.id.msgContentTextView)
    private val headImage : CircleImageView = itemView.findViewById(R.id.headImageView)
    val customBtn : TextView = itemView.findViewById(R.id.customBtn)
}
