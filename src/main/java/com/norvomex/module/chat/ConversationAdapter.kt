/*
 * Shows the user's conversation list, where each row is either the system-notice entry or a chat
 * with another user tied to a booking. getItemViewType switches the list to the hint layout when
 * the first entry has id -1; otherwise every row uses the conversation layout. onBindViewHolder
 * branches on isSystemNotice. The notice row opens SystemNoticesActivity, while a chat row opens
 * ChatActivity with the conversation's ids and names as intent extras and deletes through the
 * fragment on long press. Each branch sets every view it shares with the other, because recycled
 * holders keep the state of their previous row.
 */
package com.norvomex.module.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.ContactScenario
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.util.DateUtil
import com.norvomex.module.base.view.HintViewHolder

class ConversationAdapter(dataList: List<MessageConversation>, private val fragment: MessageFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable so callers can swap in a new list; count and bind read it every time, so
     * after a swap RecyclerView must be notified before the rows redraw.
     */
    var conversations: List<MessageConversation> = dataList

    override fun getItemCount(): Int {
        return conversations.size
    }

    /**
     * Only index 0 is checked, so a -1 entry elsewhere renders as a normal row; otherwise the
     * default super value 0 is returned.
     */
    override fun getItemViewType(position: Int): Int {
        // A first item with conversation id -1 shows the empty-list hint
        return if (conversations.isNotEmpty() && conversations[0].conversationId == -1) -1 else super.getItemViewType(position)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other code, including the default 0, gets the conversation row.
        return if (viewType == -1) {
            val rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            HintViewHolder(rowView)
        } else {
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_conversation_list_item, viewGroup, false).let {
                ConversationViewHolder(it)
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is HintViewHolder -> {
                viewHolder.hintTextView.text = fragment.getString(R.string.message_ui_hint_no_conversation)
            }
            is ConversationViewHolder -> {
                val conversation = conversations[position]
                // Any nonzero isSystemNotice marks the notice row.
                if (conversation.isSystemNotice != 0) {
                    // The unread dot shows only when a notice exists and isRead is false; when a
                    // notice date is present, a null isRead throws at the !!.
                    if (conversation.lastNoticeDate != null) {
                        if (conversation.isRead!!) {
                            viewHolder.readFlag.visibility = View.INVISIBLE
                        } else {
                            viewHolder.readFlag.visibility = View.VISIBLE
                        }
                    } else {
                        viewHolder.readFlag.visibility = View.INVISIBLE
                    }
                    viewHolder.stateTextView.visibility = View.GONE
                    viewHolder.userNicknameTextView.text = fragment.getString(R.string.message_ui_label_system_notice)
                    viewHolder.userIcon.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.app_icon))
                    // Falls back to a fixed text when there is no notice content yet.
                    viewHolder.lastMsgTextView.text = conversation.lastNoticeContent ?: "暂无系统通知"
                    viewHolder.messageTimeTextView.setText(DateUtil.formatFriendly(conversation.lastNoticeDate, "yyyy-MM-dd HH:mm:ss"))
                    viewHolder.houseNameTextView.visibility = View.GONE
                    viewHolder.attachTextView.visibility = View.GONE
                    // A recycled holder may still carry a chat row's long-click delete listener,
                    // so turning long clicks off keeps that listener from firing on the notice
                    // row.
                    viewHolder.itemButton.isLongClickable = false
                    viewHolder.itemButton.setOnClickListener {
                        fragment.startActivity(Intent(fragment.activity, SystemNoticesActivity::class.java))
                    }

                } else {
                    viewHolder.stateTextView.visibility = View.VISIBLE
                    // The status label follows in its own view, hence the trailing separator after
                    // the nickname.
                    viewHolder.userNicknameTextView.text = conversation.nickname + " ∙ "
                    Glide.with(fragment)
                            .load(conversation.profilePhoto)
                            .placeholder(R.drawable.vector_guest_default)
                            ?.into(viewHolder.userIcon)
                    viewHolder.stateTextView.setText(conversation.statusLabel)
                    viewHolder.houseNameTextView.text = conversation.bookingName
                    viewHolder.houseNameTextView.visibility = View.VISIBLE
                    viewHolder.messageTimeTextView.setText(DateUtil.formatFriendly(conversation.updatedAt, "yyyy-MM-dd HH:mm:ss"))
                    // Unlike the notice row, a null isRead here simply hides the dot.
                    if (conversation.isRead != null && !conversation.isRead!!) {
                        viewHolder.readFlag.visibility = View.VISIBLE
                    } else {
                        viewHolder.readFlag.visibility = View.INVISIBLE
                    }

                    // The stay-dates line needs a positive reservation id and both dates; a
                    // reservationId of 0 or null hides it even when both dates are set.
                    if (conversation.reservationId != null && conversation.reservationId!! > 0 && conversation.checkInDate != null && conversation.checkOutDate != null) {
                        viewHolder.attachTextView.visibility = View.VISIBLE
                        // Each date is read as yyyy-MM-dd, then formatted as month and day
                        // for display.
                        viewHolder.attachTextView.text = "入住时间:" + DateUtil.format2(DateUtil.parse2(conversation.checkInDate, "yyyy-MM-dd"), "MM月dd日") + "-" + DateUtil.format2(DateUtil.parse2(conversation.checkOutDate, "yyyy-MM-dd"), "MM月dd日")
                    } else {
                        viewHolder.attachTextView.visibility = View.GONE
                    }

                    viewHolder.lastMsgTextView.text = conversation.lastMsg
                    viewHolder.itemButton.setOnClickListener {
                        // Hides the dot at once without changing conversation.isRead, so a later
                        // rebind of this row reads isRead again.
                        viewHolder.readFlag.visibility = View.INVISIBLE

                        val intent = Intent(fragment.activity, ChatActivity::class.java)
                        intent.putExtra(BundleKey.HOST_ID.name, conversation.hostId)
                        intent.putExtra(BundleKey.GUEST_ID.name, conversation.guestId)
                        intent.putExtra(BundleKey.HOST_NAME.name, conversation.nickname)
                        intent.putExtra(BundleKey.GUEST_NAME.name, conversation.nickname)
                        intent.putExtra(BundleKey.BOOKING_ID.name, conversation.bookingId)
                        intent.putExtra(BundleKey.BOOKING_NAME.name, conversation.bookingName)
                        intent.putExtra(BundleKey.ID.name, conversation.reservationId)
                        // Chats opened from this list always pass OTHER as the init reason.
                        intent.putExtra(BundleKey.CONVERSATION_INIT_REASON.name, ContactScenario.OTHER.name)
                        fragment.startActivity(intent)
                    }
                    viewHolder.itemButton.isLongClickable = true
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    viewHolder.itemButton.setOnLongClickListener(View.OnLongClickListener {
                        fragment.deleteConversation(conversation)
                        return@OnLongClickListener true
                    })
                }

            }
        }
    }
}
