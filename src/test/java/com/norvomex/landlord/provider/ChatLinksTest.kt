/*
 * Runs the app on Robolectric against the host rule's server state. seed books and pays a guest's
 * stay at one of my houses, and each test then adds a conversation or notices. The guest's message
 * is sent through the IM SDK, and openFirstRow starts the app and opens a message row. The tests
 * then tap links and check which screen was started and with which extras.
 */
package com.norvomex.landlord.provider

import android.Manifest
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.sees
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.orders.OrdersDetailActivity
import com.norvomex.landlord.ui.orders.OrdersPubCommentActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.chat.ChatActivity
import com.norvomex.module.chat.SystemNoticesActivity
import com.norvomex.module.profile.GuestHomePageActivity
import com.norvomex.test.Host
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.Conversation
import server.District
import server.Reservation
import server.SystemNotice
import server.User
import java.time.LocalDate

/** The links the chat module opens through OnChatService (ChatServiceImpl), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ChatLinksTest {

    @get:Rule
    val host = Host()

    private val state get() = host.server.state
    private lateinit var me: User
    private lateinit var guest: User
    private lateinit var order: Reservation
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun seed() {
        me = host.login()
        host.app.setHost(true)
        guest = state.addUser(phone = "13900000000", nickname = "小王")
        val house = state.houses.add(state, me, "西湖边的小院") { area = District("330000|浙江省", "330100|杭州市", "330106|西湖区") }
        // Booking and then paying gives the reservation and house that every conversation, card
        // and notice below refers to.
        order = state.reservations.book(state, guest, house, LocalDate.of(2030, 5, 3), LocalDate.of(2030, 5, 5))
        state.reservations.pay(order)
    }

    /** Starts the app to its main screen (the message tab) and opens the message list's first row. */
    private fun <T : Activity> openFirstRow(type: Class<T>): T {
        // The chat server login and the storage grants come before launchToMain, so they are in
        // place when the main screen starts.
        host.app.loginChatServer()
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        main = host.launchToMain()
        val rows = main.get().findViewById<RecyclerView>(R.id.recyclerView).layoutManager!!
        // Polls, calling layOut on the main screen at each check, until row 1 of the message list
        // has a nickname view; that row is then clicked.
        host.await { main.get().layOut().let { rows.findViewByPosition(1)?.findViewById<View>(R.id.userNicknameTextView) != null } }
        rows.findViewByPosition(1)!!.performClick()
        // Returns the activity of the asked type that the click started.
        return host.started(type)
    }

    /** The guest's first message, as the guest app sends it: the card (0 an order's, 1 a house's), then the words. */
    private fun guestWrites(card: Int, id: Long, words: String) {
        val im = TIMManager()
        // The guest logs in under its id with the _tenant suffix and writes to my id with the
        // _landlord suffix.
        im.login("${guest.id}_tenant", "", object : TIMCallBack {
            // IM errors become AssertionErrors, so a failed login or send fails the test.
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess() {}
        })
        val message = TIMMessage()
        // The custom element goes before the text; for card 0 it carries
        // {"t":0,"c":{"id":<reservation id>,"title":…}}.
        message.addElement(TIMCustomElem().apply { data = """{"t":$card,"c":{"id":$id,"title":"西湖边的小院"}}""".toByteArray() })
        message.addElement(TIMTextElem().apply { text = words })
        im.getConversation(TIMConversationType.C2C, "${me.id}_landlord").sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(value: TIMMessage?) {}
        })
    }

    /**
     * Adds a conversation between me and the guest about the house; a null reservation id gives a
     * chat with no order behind it.
     */
    private fun conversation(reservationId: Long?) = state.chats.conversations.add(Conversation(state.nextId(), me.id, guest.id, "小王",
            order.house.bookingId, "西湖边的小院", null, reservationId, "2030-05-03", "2030-05-05", "待入住", 1))

    /**
     * The detail screen must get the reservation id, as an Int, under BundleKey.ID's name, and it
     * must show the house title.
     */
    private fun opensTheOrder() {
        val detail = host.started(OrdersDetailActivity::class.java)
        assertEquals(order.reservationId.toInt(), detail.intent.getIntExtra(BundleKey.ID.name, 0))
        host.sees(detail, "西湖边的小院")
    }

    /** Chat links: the order card and the order button open the order, the guest's avatar opens the guest's page. */
    @Test
    fun openTheOrderAndTheGuestsPageFromAChat() {
        conversation(order.reservationId)
        guestWrites(0, order.reservationId, "我们五月来住")
        val chat = openFirstRow(ChatActivity::class.java)
        host.sees(chat, "我们五月来住")

        // Tapping the house title in the message list opens the order from the order card; the
        // order button below must then do the same.
        chat.layOut().findViewById<View>(R.id.recyclerView).tap("西湖边的小院")
        opensTheOrder()
        chat.findViewById<View>(R.id.targetBtn).performClick()
        opensTheOrder()
        // Takes the first row that has a text body, which holds the guest's words, and clicks its
        // avatar.
        val words = chat.layOut().findViewById<RecyclerView>(R.id.recyclerView).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.msgContentTextView) != null }
        }
        words.findViewById<View>(R.id.headImageView).performClick()
        val page = host.started(GuestHomePageActivity::class.java)
        // The guest's page gets the guest id, as an Int, under BundleKey.GUEST_ID's name.
        assertEquals(guest.id.toInt(), page.intent.getIntExtra(BundleKey.GUEST_ID.name, 0))
        host.sees(page, "小王")
    }

    /** Chat links: a chat about a house, with no order, opens nothing from its order button or its house card. */
    @Test
    fun aChatWithoutAnOrderOpensNothing() {
        conversation(null)
        // Card 1 carries the house's booking id in place of a reservation id.
        guestWrites(1, order.house.bookingId, "还有房吗")
        val chat = openFirstRow(ChatActivity::class.java)
        host.sees(chat, "还有房吗")
        chat.findViewById<View>(R.id.targetBtn).performClick()
        chat.layOut().findViewById<View>(R.id.recyclerView).tap("西湖边的小院")
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    /** Notice links: see the order, review the guest, and see the houses (back on the main screen's house tab). */
    @Test
    fun openTheTargetsOfSystemNotices() {
        // The order is marked checked out before the three notices are added.
        order.status = Reservation.CHECKED_OUT
        // Adds three notices about the order, of types 1, 3 and 2, each titled by its index.
        for ((i, type) in listOf(1, 3, 2).withIndex()) {
            state.chats.notices += SystemNotice(state.nextId(), me.id, 1, "通知$i", type, order.reservationId, "2030-05-0${i + 1} 10:00:00")
        }
        val notices = openFirstRow(SystemNoticesActivity::class.java)
        host.sees(notices, "去评价")

        notices.layOut().tap("查看订单")
        opensTheOrder()
        notices.layOut().tap("去评价")
        val review = host.started(OrdersPubCommentActivity::class.java)
        host.sees(review, "西湖边的小院")
        notices.layOut().tap("查看")
        // The last link finishes the notices screen; main is then paused and resumed, and its
        // HOUSE fragment's view must be visible.
        host.await { notices.isFinishing }
        main.pause().resume()
        assertEquals(View.VISIBLE, main.get().supportFragmentManager.findFragmentByTag("HOUSE")!!.view!!.visibility)
    }
}
