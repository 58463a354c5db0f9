/*
 * An OnChatService that ARouter registers under "/landlord/OnChatServiceImpl" and creates by path.
 * Most methods turn a call into navigation: the order detail screen keyed by an order or
 * reservation id, the guest home page, or the order comment screen. The class holds no state;
 * openChat does nothing and hasUnreadMessages returns a constant.
 */
package com.norvomex.landlord.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.model.SystemNotice
import com.norvomex.module.base.provider.OnChatService

@Route(path = "/landlord/OnChatServiceImpl")
class ChatServiceImpl : OnChatService {

    /**
     * Opens order detail with orderId under BundleKey.ID; no count is stored here.
     */
    override fun setUnreadCount(orderId: Int) {
        ARouter.getInstance().build("/landlord/OrdersDetailActivity").withInt(BundleKey.ID.name, orderId).navigation()
    }

    override fun openChat(orderId: Int, firstName: String?, avatarUrl: String?) {

    }

    override fun hasUnreadMessages(): Boolean {
        // Reports no unread messages regardless of state.
        return false
    }

    override fun saveConversation(messageConversation: MessageConversation) {
        // A null reservationId, or one of zero or less, opens nothing.
        messageConversation?.reservationId?.also { orderId ->
            if (orderId > 0) {
                ARouter.getInstance().build("/landlord/OrdersDetailActivity").withInt(BundleKey.ID.name, orderId).navigation()
            }
        }
    }

    override fun deleteConversation(messageConversation: MessageConversation) {
        // A null guestId throws NullPointerException here before any navigation.
        ARouter.getInstance().build("/profile/GuestHomePageActivity").withInt(BundleKey.GUEST_ID.name, messageConversation.guestId!!).navigation()
    }

    override fun saveNotice(notice: SystemNotice) {
        // A null reservationId throws NullPointerException before navigating.
        ARouter.getInstance().build("/landlord/OrdersDetailActivity").withInt(BundleKey.ID.name, notice.reservationId!!).navigation()
    }

    override fun deleteNotice(notice: SystemNotice) {
        // Same id key as order detail, but routed to the comment screen.
        ARouter.getInstance().build("/landlord/OrdersPubCommentActivity").withInt(BundleKey.ID.name, notice.reservationId!!).navigation()
    }

    override fun attachActivity(context: Activity) {
        // The activity is finished first; the broadcast that follows needs only it as a Context
        // for LocalBroadcastManager.
        context.finish()
        val intent = Intent().apply {
            // A receiver registered in-process for "show_tab_receiver" is expected to switch to
            // tab_index 3.
            action = "show_tab_receiver"
            putExtra("tab_index", 3)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun init(context: Context?) {
        // Initialisation only logs this instance.
        Logger.logDebug("OnChatServiceInit", "this = $this")
    }

}
