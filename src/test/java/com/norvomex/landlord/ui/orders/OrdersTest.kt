/*
 * Robolectric tests drive the landlord's order screens against the in-process server that the Host
 * rule provides, seeding one verified guest and one priced house before each test. Each test books
 * through the server state, opens OrdersDetailActivity with the reservation id, waits for its data
 * view to appear, then reads views or clicks buttons and checks both the screen and the server's
 * reservation. Follow-up screens are built from the intent the previous activity just started, so
 * next() must come right after the click that launches them. The last test checks that the
 * server's refusals reach the user as dialogs or toasts.
 */
package com.norvomex.landlord.ui.orders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.dialog.choose.ChooseDialog
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.chat.ChatActivity
import com.norvomex.test.Host
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.District
import server.Reservation
import server.OrderReview
import server.User
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @get:Rule
    val host = Host()

    /**
     * A getter, so host.server is read again on every access instead of being captured when the
     * test class is constructed.
     */
    private val state get() = host.server.state
    private lateinit var me: User
    private lateinit var guest: User
    private lateinit var house: server.House

    @Before
    fun seed() {
        me = host.login()
        guest = state.addUser(phone = "13900000000", nickname = "小王").apply { isVerified = true }
        house = state.houses.add(state, me, "西湖边的小院") {
            // Money is given in hundredths of a yuan: 30000 shows as 300元 a night, 40000 as 400元,
            // 5000 as 50元 per extra guest, 3000 as ¥30 cleaning and 50000 as a ¥500 deposit, as
            // seeThePriceBreakdown confirms.
            price = 30000; priceForHoliday = 40000; priceForExtraPerson = 5000; cleanupFee = 3000; securityDeposit = 50000
            area = District("330000|浙江省", "330100|杭州市", "330106|西湖区"); street = "北山街"; estate = "湖畔花园"; building = "3幢"
            // These coordinates are what the map camera and its one marker must show in
            // viewAnOrder.
            latitude = 30.26; longitude = 120.15
        }
    }

    /** A guest's request for Friday and Saturday night, three guests where two are included. */
    private fun book(): Reservation =
        state.reservations.book(state, guest, house, LocalDate.of(2030, 5, 3), LocalDate.of(2030, 5, 5), 3, "晚上九点到")

    /** Opens the order as the order lists and the push do: its id. */
    private fun open(order: Reservation): OrdersDetailActivity {
        // The id goes in as an Int extra under BundleKey.ID, the same form the comment-info and
        // review screens receive when opened by id later.
        val intent = Intent(host.app, OrdersDetailActivity::class.java).putExtra(BundleKey.ID.name, order.reservationId.toInt())
        // The controller is kept in screen so a test can recreate this same activity.
        screen = Robolectric.buildActivity(OrdersDetailActivity::class.java, intent).setup()
        return screen.get().also {
            // Data arrives asynchronously from the server, and until dataView turns visible the
            // assertions would read an unfilled screen.
            host.await { it.findViewById<View>(R.id.dataView).visibility == View.VISIBLE }
        }
    }

    private lateinit var screen: ActivityController<OrdersDetailActivity>

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = window.decorView.text(id)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Takes the intent the receiver last started from its shadow, which consumes it, and runs that
     * activity through setup.
     */
    private inline fun <reified T : Activity> Activity.next(): T =
        Robolectric.buildActivity(T::class.java, shadowOf(this).nextStartedActivity).setup().get()

    @Test
    fun viewAnOrder() {
        val order = book()
        // Once paid, the detail shows 待入住 and hides the bottom toolbar of actions.
        state.reservations.pay(order)
        val detail = open(order)

        assertEquals("待入住", detail.text(R.id.ordersStateTextView))
        assertEquals("西湖边的小院", detail.text(R.id.houseNameTextView))
        // May 3 to May 5 gives 2 晚.
        assertEquals(listOf("2030-05-03", "14:00 后", "2030-05-05", "12:00 前", "2 晚"), listOf(R.id.checkInDateTextView,
                R.id.checkInTimeTextView, R.id.checkOutDateTextView, R.id.checkOutTimeTextView, R.id.nightTotalTextView).map { detail.text(it) })
        // The address joins city, district, street, estate and building with spaces, and the
        // province part of the District is left out.
        assertEquals("杭州市 西湖区 北山街 湖畔花园 3幢", detail.text(R.id.houseLocalTextView))
        assertEquals("小王", detail.text(R.id.clientNickNameTextView))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.clientAuthStateTextView).visibility)
        assertEquals("晚上九点到", detail.text(R.id.landlordLeaveTextView))
        // 830 is the total traced in seeThePriceBreakdown: ¥700 room + ¥100 extra guest + ¥30
        // cleaning.
        assertEquals("¥ 830", detail.text(R.id.orderMoney2TextView))
        // The order number is the reservation id zero-padded to six digits, so id 42 would read
        // 000042.
        assertEquals("%06d".format(order.reservationId), detail.text(R.id.ordersNoTextView))
        val payment = detail.findViewById<ViewGroup>(R.id.payInfoListView).getChildAt(0)
        assertEquals(listOf("¥830", "支付宝"), listOf(payment.text(R.id.payMoneyTextView), payment.text(R.id.payModeTextView)))
        val map = detail.findViewById<MapView>(R.id.bookingMapView).map
        assertEquals(LatLng(30.26, 120.15), map.cameraPosition.target)
        assertEquals(listOf(LatLng(30.26, 120.15)), map.mapScreenMarkers.map { it.position })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.bottomToolBar).visibility)
    }

    @Test
    fun acceptABookingRequest() {
        val order = book()
        var reloads = 0
        // Counts list-reload broadcasts so the test can require exactly one after accepting.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { reloads++ }
        }, IntentFilter("reload_orders_broadcast"))
        val detail = open(order)
        assertEquals("申请中", detail.text(R.id.ordersStateTextView))
        assertEquals("同意", detail.text(R.id.customTwoBtnLabel))

        detail.click(R.id.customTwoBtn)

        // Accepting must close the detail, ask the order lists to reload once and toast success,
        // after which the server holds the order as waiting for payment.
        host.await { detail.isFinishing && reloads == 1 && ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertEquals(Reservation.WAIT_PAY, order.status)
    }

    @Test
    fun refuseABookingRequestWithAReason() {
        val order = book()
        var detail = open(order)
        assertEquals("拒绝", detail.text(R.id.customOneBtnLabel))
        detail.click(R.id.customOneBtn)
        host.await { detail.supportFragmentManager.findFragmentByTag("ItemChooseDialog") != null }
        // a reason list that the system recreates closes rather than showing without its setup
        detail = screen.recreate().get()
        host.await { detail.findViewById<View>(R.id.dataView).visibility == View.VISIBLE }
        assertNull(detail.supportFragmentManager.findFragmentByTag("ItemChooseDialog"))
        detail.click(R.id.customOneBtn)
        host.await { detail.supportFragmentManager.findFragmentByTag("ItemChooseDialog") != null }
        val dialog = detail.supportFragmentManager.findFragmentByTag("ItemChooseDialog") as ChooseDialog
        val list = dialog.view!!.findViewById<RecyclerView>(R.id.itemListView)
        // The RecyclerView creates its rows only during a layout pass, so it is measured and laid
        // out at 720×2000 pixels; the next assertion needs every reason to fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        val reasons = (0 until list.childCount).map { list.getChildAt(it) }
        // The rows match the server's reason list in order, which is why clicking row 1 below
        // stores declineReasons[1].
        assertEquals(state.reservations.declineReasons, reasons.map { it.text(R.id.itemLabelTextView) })

        // Confirming with no reason picked keeps the dialog open and only toasts a prompt.
        dialog.view!!.findViewById<View>(R.id.confirmButton).performClick()
        host.await { ShadowToast.getTextOfLatestToast() == "请选择一个拒绝原因" }
        reasons[1].performClick()
        dialog.view!!.findViewById<View>(R.id.confirmButton).performClick()

        host.await { detail.isFinishing }
        // Refusal closes the order and stores the chosen reason text on it.
        assertEquals(Reservation.CLOSED, order.status)
        assertEquals(state.reservations.declineReasons[1], order.declineReason)
    }

    @Test
    fun seeThePriceBreakdown() {
        val detail = open(book())
        detail.click(R.id.viewMoneyDetailBtn)
        val pay = detail.next<OrdersPayDetailActivity>()

        val rows = pay.findViewById<ViewGroup>(R.id.payListView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        // Each row is its name, amount and sub-lines joined by spaces. One night at 300 and one at
        // 400 make ¥700 of room fees; three guests with two included leave 1 extra at 50 for 2
        // nights, ¥100; plus ¥30 cleaning, ¥830 in all.
        assertEquals(listOf("房费 ¥700 300元×1晚 400元×1晚", "加人费用 ¥100 50元x1人x2晚", "清洁费 ¥30"), rows.map { row ->
            val lines = row.findViewById<ViewGroup>(R.id.subPriceItemListView).let { sub -> (0 until sub.childCount).map { (sub.getChildAt(it) as TextView).text } }
            (listOf(row.text(R.id.priceNameTextView), row.text(R.id.priceTextView)) + lines).joinToString(" ")
        })
        assertEquals("¥830", pay.text(R.id.totalPriceTextView))
        // The ¥500 deposit is shown apart and is not counted in the ¥830 total.
        assertEquals("¥500", pay.text(R.id.securityDepositTextView))
    }

    @Test
    fun contactTheGuest() {
        val order = book()
        val detail = open(order)
        detail.click(R.id.contactClientBtn)
        val chat = detail.next<ChatActivity>()

        // Contacting the guest gives the server a conversation between landlord and guest tied to
        // this reservation, whose init reason names the scenario.
        host.await { state.chats.conversation(me.id, guest.id)?.reservationId == order.reservationId }
        assertEquals("HOST_CONTACT_GUEST_ABOUT_RESERVATION", state.chats.conversation(me.id, guest.id)!!.conversationInitReasonName)
        host.await { chat.text(R.id.houseNameTextView) == "西湖边的小院" }
        // The chat header shows the range with a double dash, unlike the message-list rows in
        // ChatTest.
        assertEquals(listOf("入住时间:05月03日--05月05日", "申请中"), listOf(chat.text(R.id.checkInDateTextView), chat.text(R.id.stateTextView)))
        assertEquals("小王", chat.supportFragmentManager.findFragmentById(R.id.titleBar)!!.view!!.text(R.id.titleTextView))
    }

    @Test
    fun reviewTheGuestAfterCheckout() {
        // The status is set directly on the server object to CHECKED_OUT, the state in which the
        // detail offers 评价房客.
        val order = book().also { state.reservations.pay(it); it.status = Reservation.CHECKED_OUT }
        val detail = open(order)
        assertEquals("评价房客", detail.text(R.id.customTwoBtnLabel))
        detail.click(R.id.customTwoBtn)
        val review = detail.next<OrdersPubCommentActivity>()
        assertEquals("西湖边的小院", review.text(R.id.houseNameTextView))

        review.click(R.id.pubBtn)
        // A zero rating is rejected before the content is checked.
        host.await { ShadowToast.getTextOfLatestToast() == "评分不能为零颗星" }
        review.findViewById<MaterialRatingBar>(R.id.myCommentRatingBar).rating = 4f
        // Whitespace-only content counts as empty.
        review.findViewById<EditText>(R.id.commentContentEditText).setText("  ")
        review.click(R.id.pubBtn)
        host.await { ShadowToast.getTextOfLatestToast() == "请输入评价内容" }
        review.findViewById<EditText>(R.id.commentContentEditText).setText("爱干净，很守时")
        // The counter shows characters typed against 500: the seven-character text gives 7/500.
        assertEquals("7/500", review.text(R.id.wordTotalTextView))
        review.click(R.id.pubBtn)

        host.await { review.isFinishing && ShadowToast.getTextOfLatestToast() == "评价成功!" }
        // Rating and text reach the server as the host's review.
        assertEquals(listOf(4f, "爱干净，很守时"), listOf(order.hostReview!!.score, order.hostReview!!.content))
    }

    @Test
    fun seeBothReviewsOfAnOrder() {
        val order = book().also {
            state.reservations.pay(it)
            it.status = Reservation.FINISHED
            // Review dates are stored with dashes and shown with dots, as 2030.05.06.
            it.hostReview = OrderReview(4f, "爱干净，很守时", "2030-05-06")
            it.guestReview = OrderReview(5f, "房东很热情", "2030-05-07")
        }
        val detail = open(order)
        assertEquals("查看评价", detail.text(R.id.customTwoBtnLabel))
        detail.click(R.id.customTwoBtn)
        val fromOrder = detail.next<OrdersCommentInfoActivity>()
        // as the "view comment" push opens it
        val byId = Robolectric.buildActivity(OrdersCommentInfoActivity::class.java, Intent(host.app, OrdersCommentInfoActivity::class.java)
                .putExtra(BundleKey.ID.name, order.reservationId.toInt())).setup().get()
        // Opened with only the id, this screen loads the order itself, so the test waits for its
        // house name before comparing the two screens.
        host.await { byId.text(R.id.houseNameTextView) == "西湖边的小院" }

        for (screen in listOf(fromOrder, byId)) {
            assertEquals("¥830", screen.text(R.id.ordersPriceTextView))
            assertEquals(listOf("2030.05.06", "爱干净，很守时", "2030.05.07", "房东很热情"), listOf(R.id.myCommentDateTextView,
                    R.id.myCommentContextTextView, R.id.clientCommentDateTextView, R.id.clientCommentContextTextView).map { screen.text(it) })
            assertEquals(listOf(4f, 5f), listOf(R.id.myCommentRatingBar, R.id.clientCommentRatingBar).map { screen.findViewById<MaterialRatingBar>(it).rating })
        }
    }

    @Test
    fun theServersRefusalsAreShown() {
        // another host's order: the retry dialog shows the server's message
        val others = state.reservations.book(state, guest, state.houses.add(state, state.addUser(), "别人的房子"),
                LocalDate.of(2030, 5, 3), LocalDate.of(2030, 5, 4))
        // The house belongs to a freshly added user, not to the logged-in landlord, so the server
        // refuses the detail and its message appears in the retry dialog's hint.
        Robolectric.buildActivity(OrdersDetailActivity::class.java, Intent(host.app, OrdersDetailActivity::class.java)
                .putExtra(BundleKey.ID.name, others.reservationId.toInt())).setup()
        host.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.hintText)?.text == "订单不存在" }

        // a request answered meanwhile (on another device)
        val order = book()
        val detail = open(order)
        // The server now holds WAIT_PAY while the screen still shows the request, so accepting is
        // refused with a toast and the detail stays open.
        order.status = Reservation.WAIT_PAY
        detail.click(R.id.customTwoBtn)
        host.await { ShadowToast.getTextOfLatestToast() == "该订单已处理" }
        assertFalse(detail.isFinishing)

        // a review opened from the system notice (by id) of a guest already reviewed
        order.status = Reservation.CHECKED_OUT
        // An existing host review makes the server refuse another one, so the stored content stays
        // 很好.
        order.hostReview = OrderReview(5f, "很好")
        val review = Robolectric.buildActivity(OrdersPubCommentActivity::class.java, Intent(host.app, OrdersPubCommentActivity::class.java)
                .putExtra(BundleKey.ID.name, order.reservationId.toInt())).setup().get()
        host.await { review.text(R.id.houseNameTextView) == "西湖边的小院" }
        review.findViewById<MaterialRatingBar>(R.id.myCommentRatingBar).rating = 3f
        review.findViewById<EditText>(R.id.commentContentEditText).setText("一般")
        review.click(R.id.pubBtn)
        host.await { ShadowToast.getTextOfLatestToast() == "您已评价过该房客" }
        assertEquals("很好", order.hostReview!!.content)
    }
}
