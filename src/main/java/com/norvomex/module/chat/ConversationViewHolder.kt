/*
 * Holds the views of one conversation row, each looked up once by id when the holder is built, so
 * binding code can set them directly.
 */
package com.norvomex.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.module.base.view.AppIconFontTextView
import de.hdodenhof.circleimageview.CircleImageView

class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * These lookups run in the constructor, so every id here must exist in the inflated row layout
     * or building the holder fails.
     */
    val userIcon: CircleImageView = itemView.findViewById(R.id.userIconImageView)
    val userNicknameTextView: TextView = itemView.findViewById(R.id.userNicknameTextView)
    val stateTextView: TextView = itemView.findViewById(R.id.stateTextView)
    val messageTimeTextView: TextView = itemView.findViewById(R.id.messageTimeTextView)
    val lastMsgTextView: TextView = itemView.findViewById(R.id.lastMsgTextView)
    val houseNameTextView: TextView = itemView.findViewById(R.id.houseNameTextView)
    val attachTextView: TextView = itemView.findViewById(R.id.attachTextView)
    val readFlag: AppIconFontTextView = itemView.findViewById(R.id.readFlag)
    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
}
