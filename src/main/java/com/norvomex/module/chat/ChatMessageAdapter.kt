/*
 * Renders one chat's messages in a RecyclerView, picking a row kind per message and filling it
 * with avatar, time and text, or with a card. getItemViewType maps each message to a companion
 * code. onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder
 * fills each holder according to its runtime class. Own messages show the app user's avatar, and
 * the other side's messages show the conversation's profile photo. Card taps go to the
 * OnChatService taken from the activity, and formatTime turns each send time into a label relative
 * to now.
 */
package com.norvomex.module.chat

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.tencent.imsdk.TIMTextElem
import com.norvomex.module.base.model.ChatMessage
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.base.util.DateFormatter
import com.norvomex.module.base.view.HintViewHolder
import java.util.Calendar
import java.util.Date

/**
 * The given list is kept by reference, so the rows follow whatever that list holds when
 * RecyclerView next asks for a count or a bind.
 */
class ChatMessageAdapter(dataList: List<ChatMessage>, messageConversation: MessageConversation, private val activity: ChatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These codes are shared by getItemViewType and onCreateViewHolder, and HOUSE_MESSAGE and
     * TIP_MESSAGE are also compared against ChatMessage.type.
     */
    companion object {
        const val MY_MESSAGE = 1
        const val HIS_MESSAGE = 2
        const val TIP_MESSAGE = 3
        const val HOUSE_MESSAGE = 4
    }

    private var messages: List<ChatMessage> = dataList
    private var conversation: MessageConversation = messageConversation
    /**
     * Read from the activity once, when the adapter is built; because it is a var, click handlers
     * read the current value when tapped, and a null value makes card taps do nothing.
     */
    var chatService: OnChatService? = activity.onChatService


    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (messages.isEmpty())
            -1
        else {
            val message = messages[position]
            // Type checks run before isSelf, so a house or tip message becomes a card whichever
            // side sent it; for example, type 4 with isSelf true gives HOUSE_MESSAGE, and any
            // other type falls to MY_MESSAGE or HIS_MESSAGE by isSelf.
            when {
                message.type == HOUSE_MESSAGE -> {
                    HOUSE_MESSAGE
                }
                message.type == TIP_MESSAGE -> {
                    TIP_MESSAGE
                }
                message.isSelf -> {
                    MY_MESSAGE
                }
                else -> {
                    HIS_MESSAGE
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 gives the no-data hint row, and the else branch below also falls back to it for any
        // code outside the four known ones.
        return if (viewType == -1) {
            val rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            HintViewHolder(rowView)
        } else {
            when (viewType) {
                MY_MESSAGE -> {
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_chat_msg_my_item, viewGroup, false).let {
                        ChatMessageAvatarViewHolder(it)
                    }
                }
                HIS_MESSAGE -> {
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_chat_msg_his_item, viewGroup, false).let {
                        ChatMessageViewHolder(it)
                    }
                }
                TIP_MESSAGE -> {
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_chat_msg_house_tip, viewGroup, false).let {
                        TipViewHolder(it)
                    }
                }
                // Both card kinds inflate the same layout and differ only in their holder class,
                // which decides how onBindViewHolder fills them.
                HOUSE_MESSAGE -> {
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_chat_msg_house_tip, viewGroup, false).let {
                        ImageTextViewHolder(it)
                    }
                }
                else -> {
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_no_found_data_view, viewGroup, false).let {
                        HintViewHolder(it)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is on the holder class, not the view type, so each branch must match the holder
        // created for its code in onCreateViewHolder.
        when (viewHolder) {
            is HintViewHolder -> {
                viewHolder.hintTextView.text = activity.getString(R.string.message_ui_hint_no_conversation)
            }
            is ChatMessageAvatarViewHolder -> {
                val message = messages[position]
                // The own-side avatar comes from the application's URL, with the default guest
                // drawable shown while it loads.
                Glide.with(activity)
                        .load(activity.baseApplication.getAvatarUrl())
                        .placeholder(R.drawable.vector_guest_default)
                        ?.into(viewHolder.headImage)


                // Only text elements are handled, so any other element type throws
                // ClassCastException here. sendTime is in seconds and is scaled by 1000 to the
                // milliseconds formatTime expects, and a null sendTime throws at the !!.
                val elem: TIMTextElem = message.timElem as TIMTextElem
                viewHolder.msgTimeTextView.text = formatTime(message.sendTime?.times(1000L)!!)
                viewHolder.msgContentTextView.text = activity.createHintDialog(elem.text)
            }
            is ChatMessageViewHolder -> {
                val message = messages[position]
                Glide.with(activity)
                        .load(conversation.profilePhoto)
                        .placeholder(R.drawable.vector_guest_default)
                        .into(viewHolder.headImage)
                val elem: TIMTextElem = message.timElem as TIMTextElem
                viewHolder.headImage.setOnClickListener {
                   chatService?.deleteConversation(conversation)
                }

                viewHolder.msgTimeTextView.text = formatTime(message.sendTime?.times(1000L)!!)
                viewHolder.msgContentTextView.text = activity.createHintDialog(elem.text)

            }
            is ImageTextViewHolder -> {
                val message = messages[position]
                viewHolder.textView.text = message.chatHouseTip?.title
                // The whole card is tappable and asks the chat service to open the tip's id with
                // its begin and end times; a null chatHouseTip or id throws at the !! when tapped,
                // not when bound.
                viewHolder.itemView.setOnClickListener {
                    chatService?.let {
                        it.openChat(message.chatHouseTip?.id!!, message.chatHouseTip?.beginTime, message.chatHouseTip?.endTime)
                    }
                }
                Glide.with(activity)
                        .load(message.chatHouseTip?.cover)
                        .into(viewHolder.coverImage)

            }
            is TipViewHolder -> {
                val message = messages[position]
                viewHolder.textView.text = message.chatHouseTip?.title
                // Only the title text is tappable here, and a tap passes the tip id to
                // setUnreadCount.
                viewHolder.textView.setOnClickListener {
                    chatService?.let {
                        it.setUnreadCount(message.chatHouseTip?.id!!)
                    }
                }
                Glide.with(activity)
                        .load(message.chatHouseTip?.cover)
                        .into(viewHolder.coverView)
            }
        }

    }

    /**
     * Picks the format by distance from now. A different calendar year gives the full date. In the
     * same year, more than 3600000 ms (one hour) gives month, day and time, and more than 300000
     * ms (five minutes) gives time only. Anything newer, including future times, gives the fixed
     * label. For example, a message from 10 minutes ago is 600000 ms and shows as HH:mm.
     */
    private fun formatTime(millis: Long): String {
        val curCalendar = Calendar.getInstance()
        curCalendar.timeInMillis = Date().time
        val msgCalendar = Calendar.getInstance()
        msgCalendar.timeInMillis = millis
        return if (curCalendar.get(Calendar.YEAR) == msgCalendar.get(Calendar.YEAR)) {
            if (curCalendar.timeInMillis - msgCalendar.timeInMillis > 3600000) {
                DateFormatter.formatTime(msgCalendar.timeInMillis, "MM/dd HH:mm")
            } else if (curCalendar.timeInMillis - msgCalendar.timeInMillis > 300000) {
                DateFormatter.formatTime(msgCalendar.timeInMillis, "HH:mm")
            } else {
                "刚刚"
            }
        } else {
            DateFormatter.formatTime(msgCalendar.timeInMillis, "yyyy/MM/dd HH:mm")
        }
    }

}
