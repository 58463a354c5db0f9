package com.norvomex.landlord.ui.orders

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.LocalBroadcastManager
import android.view.MotionEvent
import android.view.View
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.settle
import com.norvomex.landlord.ui.my.texts
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.District
import server.House
import server.Reservation
import server.User
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class OrdersTabTest {

    @get:Rule
    val host = Host()

    private val state get() = host.server.state
    private lateinit var me: User
    private lateinit var guest: User
    private lateinit var house: House
    private lateinit var main: ActivityController<MainActivity>
    private val today = LocalDate.now()

    @Before
    fun seed() {
        me = host.login()
        host.app.setHost(true)
        guest = state.addUser(nickname = "小王")
        house = state.houses.add(state, me, "西湖边的小院") { publishStatus = 3; available = 1; area = District("330000|浙江省", "330100|杭州市") }
    }

    /** A stay from checkIn for two nights, paid when asked. */
    private fun book(checkIn: LocalDate, paid: Boolean = true): Reservation =
        state.reservations.book(state, guest, house, checkIn, checkIn.plusDays(2)).also { if (paid) state.reservations.pay(it) }

    /** Starts the app to its main screen and opens the orders tab. */
    private fun openOrders() {
        main = host.launchToMain()
        main.get().findViewById<View>(R.id.ordersTabBtn).performClick()
        host.settle()
    }

    /** The list of the orders page at this position (0 recent … 4 all), after tapping its tab. */
    private fun page(position: Int, tab: Int = 0): XRecyclerView {
        if (tab != 0) main.get().findViewById<View>(tab).performClick()
        host.settle()
        return main.get().supportFragmentManager.fragments.single { it is OrdersFragment }.childFragmentManager.findFragmentByTag("android:switcher:${R.id.mainViewPager}:$position")!!
                .view!!.findViewById(R.id.recyclerView)
    }

    /** What the list shows, every row laid out: headers and their counts, each order's stay and state, hints, the footer. */
    private fun XRecyclerView.shown(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 40000)
        val seen = Regex("\\(\\d+\\)|\\d{4}\\.\\d\\d\\.\\d\\d--.*|申请中|待入住|已退房|已关闭|今日入住|即将入住|.*订单|正在加载…")
        return texts().filter { seen.matches(it) }
    }

    /** How many orders the list shows. */
    private fun XRecyclerView.orderRows() = shown().count { "--" in it }

    /** An order's row as the list shows it: its state and its stay. */
    private fun row(order: Reservation, state: String) =
        listOf(state, listOf(order.checkInDate, order.checkOutDate).joinToString("--") { it.toString().replace('-', '.') })

    /** A push up at the end of the list, as a finger asks for more. */
    private fun XRecyclerView.pushUp() {
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 1000f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 500f).forEach { (action, y) ->
            dispatchTouchEvent(MotionEvent.obtain(now, now, action, 500f, y, 0))
        }
        host.settle()
    }

    /** Recent check-ins (today's and later paid stays) and the orders by state: applying, to check in, to review, all. */
    @Test
    fun recentCheckInsAndOrdersByState() {
        val now = book(today)
        val (in9, in3) = listOf(9L, 3L).map { book(today.plusDays(it)) }
        val asking = book(today.plusDays(20), paid = false)
        val left = book(today.minusDays(6)).apply { status = Reservation.CHECKED_OUT }
        val refused = book(today.plusDays(30), paid = false).apply { status = Reservation.CLOSED }
        openOrders()

        assertEquals(listOf("今日入住", "(1)") + row(now, "待入住") + listOf("即将入住", "(2)") + row(in3, "待入住") + row(in9, "待入住"), page(0).shown())
        assertEquals(row(asking, "申请中"), page(1, R.id.applyingTab).shown())
        assertEquals(listOf(in3, in9, now).flatMap { row(it, "待入住") }, page(2, R.id.waitCheckInTab).shown())
        assertEquals(row(left, "已退房"), page(3, R.id.waitCommentTab).shown())
        assertEquals(row(refused, "已关闭") + row(left, "已退房") + row(asking, "申请中") + listOf(in3, in9, now).flatMap { row(it, "待入住") },
                page(4, R.id.allTab).shown())
    }

    /** Load more: a push at the end of the list appends the next page, on the later check-ins as on the order lists. */
    @Test
    fun loadMore() {
        repeat(21) { book(today.plusDays(it + 1L)) }
        openOrders()
        val recent = page(0)
        fun counts() = recent.shown().filter { it.startsWith("(") }
        assertEquals(listOf("(0)", "(10)"), counts())
        recent.pushUp()
        assertEquals(listOf("(0)", "(20)"), counts())
        recent.pushUp()
        assertEquals(listOf("(0)", "(21)"), counts())
        assertFalse("正在加载…" in recent.shown())

        val all = page(4, R.id.allTab)
        assertEquals(10, all.orderRows())
        all.pushUp()
        assertEquals(20, all.orderRows())
        all.pushUp()
        assertEquals(21, all.orderRows())
    }

    /** The lists reload on the app's broadcast (an order changed) when the screen comes back, and not without it. */
    @Test
    fun reloadedByTheBroadcast() {
        val asking = book(today.plusDays(5), paid = false)
        openOrders()
        val recent = page(0)
        val applying = page(1)
        val before = listOf("今日入住", "(0)", "暂无订单", "即将入住", "(0)", "暂无订单")
        assertEquals(before, recent.shown())
        assertEquals(row(asking, "申请中"), applying.shown())

        state.reservations.pay(asking)
        main.pause().resume()
        host.settle()
        assertEquals(before, recent.shown())

        fun reload() {
            main.pause()
            LocalBroadcastManager.getInstance(host.app).sendBroadcast(Intent("reload_orders_broadcast"))
            shadowOf(Looper.getMainLooper()).idle()
            main.resume()
            host.settle()
        }
        reload()
        assertEquals(listOf("今日入住", "(0)", "暂无订单", "即将入住", "(1)") + row(asking, "待入住"), recent.shown())
        assertEquals(listOf("未找到相关订单"), applying.shown())

        // After a load more, the reload starts again from the first page.
        val more = List(12) { book(today.plusDays(10L + it), paid = false) }
        reload()
        assertEquals(10, applying.orderRows())
        applying.pushUp()
        assertEquals(12, applying.orderRows())
        state.reservations.pay(more[0])
        reload()
        assertEquals(List(10) { "申请中" }, applying.shown().filter { "--" !in it })
        assertFalse(row(more[0], "申请中")[1] in applying.shown())
    }
}
