/*
 * Robolectric tests drive the landlord's chat module against the Host rule's server and a test IM
 * client: the message tab list, the chat screen, contact-detail filtering, system notices,
 * deletion and offline recovery. Before each test the landlord logs in to the server and the IM
 * service, and a second TIMManager logs in as the guest, so messages pass between two accounts.
 * The landlord's IM account is the user id plus _landlord and the guest's the id plus _tenant.
 * Helpers seed server conversations, send as the guest, read each side's conversation and force a
 * RecyclerView layout to read its rows.
 */
package com.norvomex.module.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.module.base.activity.TransitActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.ContactScenario
import com.norvomex.module.base.model.SystemNotice
import com.norvomex.module.base.view.ConfirmDialogFragment
import com.norvomex.test.Host
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.Conversation
import server.User

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @get:Rule
    val host = Host()

    private val chats get() = host.server.state.chats
    private lateinit var me: User
    private lateinit var guest: User
    /** The guest's app: its own client of the IM service. */
    private val guestIm = TIMManager()
    /**
     * Kept so tests can read what the messages screen started and pause, resume or destroy it.
     */
    private lateinit var messagesScreen: ActivityController<TransitActivity>

    /**
     * Fails the test on any IM error, with the description as its message.
     */
    private val ok = object : TIMCallBack {
        override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
        override fun onSuccess() {}
    }

    @Before
    fun signIn() {
        me = host.login()
        guest = host.server.state.addUser(phone = "13900000000", nickname = "小王")
        // The app logs its own IM account in, and the guest client logs in separately with its
        // account name.
        host.app.loginChatServer()
        guestIm.login("${guest.id}_tenant", "", ok)
    }

    /**
     * The last argument is the paid flag; the contact-details test seeds 0 and later sets
     * isGuestHostHadPayment to 1.
     */
    private fun seed(paid: Int = 1) = Conversation(host.server.state.nextId(), me.id, guest.id, "小王", 5, "海景大床房", null, 7,
            "2024-05-01", "2024-05-03", "待入住", paid).also { chats.conversations += it }

    /**
     * Sends text as the guest into the C2C conversation with the landlord's IM account, and any
     * error fails the test.
     */
    private fun guestSays(words: String) = guestIm.getConversation(TIMConversationType.C2C, "${me.id}_landlord")
            .sendMessage(TIMMessage().apply { addElement(TIMTextElem().apply { text = words }) }, object : TIMValueCallBack<TIMMessage> {
                override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
                override fun onSuccess(value: TIMMessage?) {}
            })

    private fun guestSide() = TIMConversationExt(guestIm.getConversation(TIMConversationType.C2C, "${me.id}_landlord"))

    private fun mySide() = TIMConversationExt(host.app.timManager.getConversation(TIMConversationType.C2C, "${guest.id}_tenant"))

    private fun TIMMessage?.words() = (this?.getElement(0) as TIMTextElem?)?.text

    private fun View.text(id: Int) = findViewById<TextView?>(id)?.text?.toString()

    /** The message tab, hosted as MainActivity hosts it. */
    private fun openMessages(): XRecyclerView {
        messagesScreen = Robolectric.buildActivity(TransitActivity::class.java).setup()
        val fragment = MessageFragment()
        // commitNow attaches the fragment synchronously, so its view exists on return.
        messagesScreen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.view!!.findViewById(R.id.recyclerView)
    }

    /** The rows a list shows, laid out as on the screen. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        // XRecyclerView adds a refresh header and a load-more footer as children; they are dropped
        // so only data rows remain.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it !is ArrowRefreshHeader && it !is LoadingMoreFooter }
    }

    /** Opens the chat as OrdersDetail's "contact the guest" does. */
    private fun openChatAboutReservation(guestId: Long = guest.id): ChatActivity {
        val intent = Intent(host.app, ChatActivity::class.java)
                .putExtra(BundleKey.GUEST_ID.name, guestId.toInt())
                .putExtra(BundleKey.GUEST_NAME.name, "小王")
                .putExtra(BundleKey.BOOKING_ID.name, 5)
                .putExtra(BundleKey.BOOKING_NAME.name, "海景大床房")
                .putExtra(BundleKey.ID.name, 7)
                .putExtra(BundleKey.CONVERSATION_INIT_REASON.name, ContactScenario.HOST_CONTACT_GUEST_ABOUT_RESERVATION.name)
        // The adapter is set only once the conversation is ready, which a refused conversation
        // never reaches.
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get().also { chat ->
            host.await { chat.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        }
    }

    private fun ChatActivity.send(words: String) {
        val edit = findViewById<EditText>(R.id.messageEditText)
        edit.setText(words)
        // Guards that typed text enables the button, since clicking a disabled button would test
        // nothing.
        assertTrue(findViewById<View>(R.id.sendBtn).isEnabled)
        findViewById<View>(R.id.sendBtn).performClick()
    }

    private fun FragmentActivity.confirm() {
        // Confirmation dialogs appear asynchronously, so the tag is awaited before clicking.
        host.await { supportFragmentManager.findFragmentByTag("MyConfirmDialog") != null }
        (supportFragmentManager.findFragmentByTag("MyConfirmDialog") as ConfirmDialogFragment).view!!.findViewById<View>(R.id.confirmButton).performClick()
    }

    @Test
    fun seeMyConversations() {
        seed()
        chats.notices += server.SystemNotice(20, me.id, 1, "您的房源已通过审核", 2, null, "2024-04-01 10:00:00")
        chats.filterWords += "微信"
        chats.numLength = 6
        // With 微信 as a filter word and numLength 6, the list shows this message masked: 微信 becomes
        // ** and the 11-digit number becomes 11 asterisks, giving 加** *********** 聊.
        guestSays("加微信 13912345678 聊")

        val list = openMessages()
        // Also waits until the app has stored the server's numLength, then refreshes so the rows
        // render with it.
        host.await { rows(list).size == 2 && host.app.spChatNumLength == 6 }
        list.refresh()
        host.await { rows(list).getOrNull(1)?.text(R.id.lastMsgTextView) == "加** *********** 聊" }

        val (notices, chat) = rows(list)
        assertEquals("系统通知", notices.text(R.id.userNicknameTextView))
        assertEquals("您的房源已通过审核", notices.text(R.id.lastMsgTextView))
        assertEquals(View.VISIBLE, notices.findViewById<View>(R.id.readFlag).visibility)
        // The nickname is followed by a separator.
        assertEquals("小王 ∙ ", chat.text(R.id.userNicknameTextView))
        assertEquals("待入住", chat.text(R.id.stateTextView))
        assertEquals("海景大床房", chat.text(R.id.houseNameTextView))
        assertEquals("入住时间:05月01日-05月03日", chat.text(R.id.attachTextView))
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.readFlag).visibility)
    }

    /** The list's loads: shown while the chat account is offline, a notice without a time shows none, and a screen closed meanwhile is left alone. */
    @Test
    fun theConversationListLoadsInEachState() {
        seed()
        // An empty time string must leave the notice row's time label empty.
        chats.notices += server.SystemNotice(20, me.id, 1, "您的房源已通过审核", 2, null, "")
        // Logging the landlord's account in from another client puts the app's IM offline, yet the
        // list still loads.
        TIMManager().login("${me.id}_landlord", "", ok)
        val list = openMessages()
        host.await { rows(list).map { it.text(R.id.userNicknameTextView) } == listOf("系统通知", "小王 ∙ ") }
        assertEquals("", rows(list)[0].text(R.id.messageTimeTextView))

        var unreadSent = false
        LocalBroadcastManager.getInstance(host.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { unreadSent = true }
        }, IntentFilter("message_unread_broadcast"))
        // the IM store is held, so the last messages are still loading when the screen closes
        synchronized(TIMManager::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)!!) {
            LocalBroadcastManager.getInstance(host.app).sendBroadcastSync(Intent("tim_new_message_broadcast"))
            messagesScreen.pause().stop().destroy()
        }
        host.await { unreadSent }
    }

    @Test
    fun chatWithAGuest() {
        val chat = openChatAboutReservation()
        val conversation = chats.conversation(me.id, guest.id)!!
        // Opening with a reservation gives the server a conversation carrying reservation id 7
        // from the ID extra.
        assertEquals(7L, conversation.reservationId)
        assertEquals("小王", chat.supportFragmentManager.findFragmentById(R.id.titleBar)!!.view!!.text(R.id.titleTextView))

        chat.findViewById<View>(R.id.sendBtn).performClick()
        // An empty message only toasts.
        host.await { ShadowToast.getTextOfLatestToast() == "请输入消息" }
        chat.send("您好，房间已经准备好了")

        assertEquals("您好，房间已经准备好了", guestSide().lastMsg.words())
        // The guest sees one unread message, and the server conversation takes booking 5 from the
        // extra after the send.
        assertEquals(1L, guestSide().unreadMessageNum)
        host.await { conversation.bookingId == 5L }
        assertEquals(listOf("您好，房间已经准备好了"), rows(chat.findViewById(R.id.recyclerView)).map { it.text(R.id.msgContentTextView) })
        // The input is cleared after sending.
        assertEquals("", chat.findViewById<EditText>(R.id.messageEditText).text.toString())
    }

    @Test
    fun contactDetailsAreRefusedUntilTheGuestHasPaid() {
        val conversation = seed(paid = 0)
        val chat = openChatAboutReservation()
        for (words in listOf("加我微信吧", "打 138 0013 8000 找我", "ZFB 也行，支付宝转账")) {
            // Each text mentions contact off the platform, as WeChat, a phone number or 支付宝, and
            // while the guest has not paid each is refused with the same toast and none reaches
            // the guest.
            chat.send(words)
            assertEquals("信息不可发送, 站外交易有风险, 建议您通过安途交易", ShadowToast.getTextOfLatestToast())
        }
        assertNull(guestSide().lastMsg)

        conversation.isGuestHostHadPayment = 1
        // After payment a new chat screen lets a phone number through.
        openChatAboutReservation().send("我的手机 13800138000")
        assertEquals("我的手机 13800138000", guestSide().lastMsg.words())
    }

    @Test
    fun receiveAMessageWhileTheChatIsOpen() {
        seed()
        val list = openMessages()
        host.await { rows(list).size == 1 }
        // Clicking the row starts ChatActivity from the messages screen for that conversation.
        rows(list)[0].performClick()
        val intent = shadowOf(messagesScreen.get()).nextStartedActivity
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.recyclerView)
        host.await { messages.adapter != null }
        assertEquals("海景大床房", chat.findViewById<TextView>(R.id.houseNameTextView).text.toString())
        assertEquals("入住时间:05月01日--05月03日", chat.findViewById<TextView>(R.id.checkInDateTextView).text.toString())
        assertEquals("待入住", chat.findViewById<TextView>(R.id.stateTextView).text.toString())

        guestSays("我到门口了")

        assertEquals(listOf("我到门口了"), rows(messages).map { it.text(R.id.msgContentTextView) })
        // A message arriving while the chat is open is shown and marked read at once.
        assertEquals(0L, mySide().unreadMessageNum)
    }

    @Test
    fun deleteAConversation() {
        val conversation = seed()
        guestSays("还有房吗")
        val list = openMessages()
        host.await { rows(list).size == 1 }

        rows(list)[0].performLongClick()
        // A long press asks for confirmation before deleting.
        messagesScreen.get().confirm()

        // The list falls back to its empty hint, the server records the deletion and the app's IM
        // conversation loses its last message.
        host.await { rows(list).map { it.text(R.id.hintTextView) } == listOf("还没有会话") }
        assertTrue(1 in conversation.deletedBy)
        assertNull(mySide().lastMsg)
    }

    @Test
    fun readTheSystemNotices() {
        for ((i, type) in listOf(0, 1, 2).withIndex()) {
            // Three notices, one of each type, dated on consecutive days.
            chats.notices += server.SystemNotice(30L + i, me.id, 1, "通知$i", type, 7, "2024-04-0${i + 1} 10:00:00")
        }
        val list = openMessages()
        host.await { rows(list).size == 1 }
        assertEquals(View.VISIBLE, rows(list)[0].findViewById<View>(R.id.readFlag).visibility)

        rows(list)[0].performClick()
        val notices = Robolectric.buildActivity(SystemNoticesActivity::class.java, shadowOf(messagesScreen.get()).nextStartedActivity).setup().get()
        val shown = notices.findViewById<RecyclerView>(R.id.recyclerView)
        host.await { rows(shown).size == 3 }
        assertEquals(listOf("通知0", "通知1", "通知2"), rows(shown).map { it.text(R.id.msgContentTextView) })
        // The action button label follows the type: none for 0, 查看订单 for 1 and 查看 for 2.
        assertEquals(listOf("", "查看订单", "查看"), rows(shown).map { it.text(R.id.customBtn) })

        notices.finish()
        messagesScreen.pause().resume()
        // Returning to the tab after the notices were read hides the unread flag.
        host.await { rows(list)[0].findViewById<View>(R.id.readFlag).visibility == View.INVISIBLE }
    }

    @Test
    fun anAccountPutOfflineLogsInAgainToSend() {
        val chat = openChatAboutReservation()
        TIMManager().login("${me.id}_landlord", "", ok)
        // A second login of the landlord account takes the app offline.
        assertTrue(host.app.isImOffline)

        chat.send("在吗")
        // Sending while offline delivers nothing and asks to log in again; confirming restores the
        // connection, so the retry arrives.
        assertNull(guestSide().lastMsg)
        chat.confirm()

        assertFalse(host.app.isImOffline)
        chat.send("在吗")
        assertEquals("在吗", guestSide().lastMsg.words())
    }

    @Test
    fun aRefusedConversationShowsTheServerMessage() {
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(host.app, ChatActivity::class.java)
                .putExtra(BundleKey.GUEST_ID.name, 999)).setup().get()
        host.await { ShadowToast.getTextOfLatestToast() == "房客不存在" }
        // The unknown guest id 999 is refused with the server's message, and the message list is
        // never set up.
        assertNull(chat.findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }
}
