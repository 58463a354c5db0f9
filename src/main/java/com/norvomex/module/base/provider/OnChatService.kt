/*
 * ARouter provider contract for chat: attaching an Activity, opening a chat by kind, account or
 * url, tracking unread state, and saving or deleting conversations and system notices.
 */
package com.norvomex.module.base.provider

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.model.SystemNotice

interface OnChatService : IProvider
{
	fun attachActivity(activity: Activity)

	fun openChat(kind: Int, account: String?, url: String?)

	fun setUnreadCount(kind: Int)

	fun hasUnreadMessages(): Boolean

	fun saveConversation(conversation: MessageConversation)

	fun deleteConversation(conversation: MessageConversation)

	fun deleteNotice(notice: SystemNotice)

	fun saveNotice(notice: SystemNotice)
}
