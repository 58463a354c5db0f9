/*
 * Turns a list of system notices into RecyclerView rows, and uses a marker notice to switch to a
 * single empty-state hint. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills a notice row and sets up its action button by notice
 * type. Button clicks go either to the hosting activity or to the chat service taken from it.
 */
package com.norvomex.module.chat

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.module.base.model.SystemNotice
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.base.view.HintViewHolder

class SystemNoticesAdapter (private val notices: List<SystemNotice>, private val activity: SystemNoticesActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once when the adapter is built; if the activity has no service then, the button actions
     * that go through it do nothing.
     */
    val chatService: OnChatService? = activity.onChatService

    override fun getItemCount(): Int {
        return notices.size
    }

    override fun getItemViewType(position: Int): Int {
        // When the first notice has id -1, every position reports type -1, so a list holding only
        // that marker shows just the hint row; otherwise the default type 0 is used.
        return if (notices.isNotEmpty() && notices[0].noticeId == -1) {
            -1
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type -1 gets the no-data hint layout; any other type gets the notice item layout.
        return if (viewType == -1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_no_found_data_view, parent, false)
            HintViewHolder(view)

        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_system_msg_item, parent, false)
            SystemMsgViewHolder(view)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HintViewHolder) {
            holder.hintTextView.text = activity.getString(R.string.system_notice_ui_hint_no_found)
        } else if (holder is SystemMsgViewHolder) {
            val notice = notices[position]

            holder.msgTime.text = notice.createdAt
            holder.msgContent.text = notice.content

            // Holders are recycled, so each branch sets the button's visibility again on every
            // bind; the visible branches also set its text and click listener.
            when {
                notice.noticeType == SystemNotice.Companion.NoticeType.NORMAL.value -> {
                    // Plain notices show no button.
                    holder.customBtn.visibility = View.GONE
                    holder.customBtn.setOnClickListener {
                        activity.showMessageDialog(notice.content!!)
                    }
                }
                notice.noticeType == SystemNotice.Companion.NoticeType.ORDERS_DETAIL.value -> {
                    holder.customBtn.visibility = View.VISIBLE
                    holder.customBtn.text = activity.getString(R.string.system_notice_ui_view_orders)
                    holder.customBtn.setOnClickListener {
                        chatService?.saveNotice(notice)
                    }
                }
                notice.noticeType == SystemNotice.Companion.NoticeType.BOOKING_LIST.value -> {
                    holder.customBtn.visibility = View.VISIBLE
                    holder.customBtn.text = "查看"
                    holder.customBtn.setOnClickListener {
                        chatService?.attachActivity(activity)
                    }
                }
                notice.noticeType == SystemNotice.Companion.NoticeType.ORDERS_PUB_COMMENT.value -> {
                    holder.customBtn.visibility = View.VISIBLE
                    holder.customBtn.text = activity.getString(R.string.system_notice_ui_go_comment)
                    holder.customBtn.setOnClickListener {
                        chatService?.deleteNotice(notice)
                    }
                }
                else -> {
                    holder.customBtn.visibility = View.GONE
                }
            }
        }
    }
}
