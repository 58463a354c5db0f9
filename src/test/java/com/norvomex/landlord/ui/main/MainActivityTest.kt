/*
 * Tests the main screen of a signed-in host: its five tabs, the version check, double back to
 * exit, the figures on the My tab and two dialogs opened from it. Each test first seeds the fake
 * server's state. It then launches through main(), which waits for pending network calls before
 * the test reads the screen. Clicks go through the click extension, which idles the main looper so
 * that fragment transactions and posted work run before the next assertion.
 */
package com.norvomex.landlord.ui.main

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.calendar.CalendarFragment
import com.norvomex.landlord.ui.house.HouseFragment
import com.norvomex.landlord.ui.my.MyFragment
import com.norvomex.landlord.ui.my.settle
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
import com.norvomex.landlord.ui.orders.OrdersFragment
import com.norvomex.module.base.activity.ForceUpdateActivity
import com.norvomex.module.chat.MessageFragment
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Bill
import server.BillOrder
import server.OrderReview
import server.Reservation
import server.User
import server.Version
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val host = Host()

    private val state get() = host.server.state
    private lateinit var me: User

    /** A validated host with a published house, registered three days ago. */
    @Before
    fun signIn() {
        // A registration time of 3 × 86,400,000 ms back is what myDashboard expects to see as
        // "成为房东3天了".
        me = host.login { isHost = 1; registerAt = System.currentTimeMillis() - 3 * 86_400_000L }
    }

    /** Starts the app to its main screen and waits for the answers to what it asked on the way. */
    private fun main(): MainActivity {
        // settle waits until the networking client's dispatcher has no running or queued calls,
        // then idles the main looper, so the answers to the launch's requests reach the views
        // before the test reads them.
        return host.launchToMain().get().also { host.settle() }
    }

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The nullable cast returns null once the dialog has been dismissed and removed, which the
     * dialog tests assert.
     */
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** The five tabs open: each tab button shows its fragment alone. */
    @Test
    fun theFiveTabsOpen() {
        val main = main()
        val tabs = listOf(Triple(R.id.calendarTabBtn, "CALENDAR", CalendarFragment::class.java), Triple(R.id.ordersTabBtn, "ORDERS", OrdersFragment::class.java),
                Triple(R.id.houseTabBtn, "HOUSE", HouseFragment::class.java), Triple(R.id.myTabBtn, "MY", MyFragment::class.java),
                Triple(R.id.messageTabBtn, "MESSAGE", MessageFragment::class.java))
        // A tab counts as shown only if its fragment is found by tag and is visible; fragments not
        // yet added are skipped.
        fun shown() = tabs.map { it.second }.filter { main.supportFragmentManager.findFragmentByTag(it)?.isVisible == true }
        // Right after launch, only the message tab is showing.
        assertEquals(listOf("MESSAGE"), shown())
        for ((button, name, type) in tabs) {
            main.click(button)
            assertEquals(listOf(name), shown())
            assertEquals(type, main.supportFragmentManager.findFragmentByTag(name)!!.javaClass)
        }
    }

    /** The version check: a newer version on the server starts the update; the installed one (1) doesn't. */
    @Test
    fun aNewerVersionStartsTheUpdate() {
        // Storage permissions are granted up front, so the update path does not stop to ask for
        // them.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // This entry's version code "1" matches the installed version, so no activity is started;
        // the later entry with code "2" is newer.
        state.versions.all += Version(101, "1", "1.0.0", "https://dl.example/1.apk", "")
        main()
        assertNull(shadowOf(host.app).nextStartedActivity)

        state.versions.all += Version(101, "2", "1.1.0", "https://dl.example/2.apk", "修复问题")
        // Launching a second time in the same test runs the check again against the longer version
        // list.
        main()
        val update = host.started(ForceUpdateActivity::class.java)
        // The message combines the version name and code: "1.1.0" and "2" give "发现新版本
        // 1.1.0（2），请更新后使用".
        assertEquals("发现新版本 1.1.0（2），请更新后使用", update.findViewById<TextView>(R.id.msgText).text.toString())
    }

    /** Double back exits: each back sends the app home, the first warns, a second within two seconds leaves the IM. */
    @Test
    fun doubleBackExits() {
        val main = main()
        assertTrue(host.app.isImLoggedIn)
        // Each press is a full down/up pair, and every press, first or second, must start a HOME
        // intent.
        fun back() {
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertTrue(shadowOf(host.app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        }
        back()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertTrue(host.app.isImLoggedIn && host.app.isMainWindowStarted)

        // The second press comes at once, inside the two-second window, so the IM login and the
        // main-window flag are both cleared.
        back()
        assertFalse(host.app.isImLoggedIn || host.app.isMainWindowStarted)
    }

    /** My dashboard: my name, days as a host, houses online, guests received, reviews received and settled income. */
    @Test
    fun myDashboard() {
        // Two published, available houses make the expected "2" online; the third house, made with
        // defaults, is a draft.
        val house = state.houses.add(state, me, "海景房") { publishStatus = 3; available = 1 }
        state.houses.add(state, me, "山景房") { publishStatus = 3; available = 1 }
        state.houses.add(state, me, "草稿")
        val (a, b, c) = listOf("小王", "小李", "小张").map { state.addUser(nickname = it) }
        // Each stay books two nights and pays at once; the booking for the third guest below is
        // booked but not paid.
        fun stay(guest: User, month: Int) = state.reservations.book(state, guest, house, LocalDate.of(2030, month, 1), LocalDate.of(2030, month, 3))
                .also { state.reservations.pay(it) }
        // Guest a stays twice and guest b once; together with c's unpaid booking, the dashboard
        // expects "2" guests received.
        stay(a, 1); stay(a, 2)
        // Only this stay is checked out with a guest review, matching the expected review count of
        // "1".
        stay(b, 3).apply { status = Reservation.CHECKED_OUT; guestReview = OrderReview(5f, "很好") }
        state.reservations.book(state, c, house, LocalDate.of(2030, 4, 1), LocalDate.of(2030, 4, 2))
        // Only this bill has status 1; bill 2 keeps the default status, and the expected income of
        // ¥900 leaves its order out.
        state.wallet.bills += Bill(1, me.id, 2030, 1, status = 1).apply { orders += BillOrder(1, house.bookingId, "海景房", "2030-01-01", "2030-01-03", 100000, 10) }
        state.wallet.bills += Bill(2, me.id, 2030, 2).apply { orders += BillOrder(2, house.bookingId, "海景房", "2030-02-01", "2030-02-03", 50000, 10) }
        val main = main()

        main.click(R.id.myTabBtn)
        host.settle()
        assertEquals(listOf("房东", "成为房东3天了", "2", "2", "1", "¥900"), listOf(R.id.nicknameTextView, R.id.regDaysTextView, R.id.houseTotalTextView,
                R.id.receptionTotalTextView, R.id.evaluateTotalTextView, R.id.incomingTotalTextView).map { main.text(it) })
    }

    /** A refused summary is shown as the server's message; the figures stay unset. */
    @Test
    fun aRefusedSummaryShowsTheMessage() {
        val main = main()
        // With the server's tokens cleared, the My tab's summary request is refused with "请先登录",
        // and the figures keep their initial "0".
        state.tokens.clear()
        main.click(R.id.myTabBtn)
        host.await { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals("0", main.text(R.id.houseTotalTextView))
    }

    /** Call customer service: the dialog's call button dials the service number and closes it. */
    @Test
    fun callCustomerService() {
        val main = main()
        main.click(R.id.myTabBtn)
        main.click(R.id.customerServiceBtn)

        // tap finds the text and clicks its nearest clickable ancestor.
        main.dialog("ContactServiceDialog")!!.view!!.tap("拨打客服电话 400-123-4567")
        val dial = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI carries the digits without the dashes shown on the button.
        assertEquals("tel:4001234567", dial.dataString)
        // Idling lets the dismissal commit before the check that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.dialog("ContactServiceDialog"))
    }

    /** The host safeguard: the dialog tells what the platform guarantees and closes on confirm. */
    @Test
    fun hostSafeguard() {
        val main = main()
        main.click(R.id.myTabBtn)
        main.click(R.id.hostSafeguardBtn)

        val dialog = main.dialog("LandlordSafetyDialog")!!.view!!
        // texts() lists visible texts in layout order, so the first one is the dialog's title.
        assertEquals("房东保障", dialog.texts().first())
        dialog.tap("我知道了")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.dialog("LandlordSafetyDialog"))
    }
}
