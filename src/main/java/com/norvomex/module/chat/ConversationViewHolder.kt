package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.module.base.view.AppIconFontTextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Caches every child view of one conversation row once at creation, so binding a recycled row does
 * no further view lookups.
 */
class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val userIcon: CircleImageView = itemView.findViewById(R.id.userIconImageView)
    val userNickname: TextView = itemView.findViewById(R.id.userNicknameTextView)
    val state: TextView = itemView.findViewById(R.id.stateTextView)
    val messageTime: TextView = itemView.findViewById(R.id.messageTimeTextView)
    val lastMsg: TextView = itemView.findViewById(R.id.lastMsgTextView)
    val houseName: TextView = itemView.findViewById(R.id.houseNameTextView)
    val attach: TextView = itemView.findViewById(R.id.attachTextView)
    val readFlag: AppIconFontTextView = itemView.findViewById(R.id.readFlag)
    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
}
