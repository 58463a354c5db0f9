/*
 * Drives the landlord wallet screens in Robolectric: the balance summary, the monthly bill list,
 * one month's orders and the cash withdrawal page, all backed by the server state the Host rule
 * holds. seedBills logs in first and then adds two bills tied to that user's id, so every test
 * starts from the same balances. Because screens load asynchronously, each test polls with
 * host.await or host.sees before reading views, toasts or dialogs. Dialogs are found by their
 * fragment tags. Server state is checked after each action.
 */
package com.norvomex.landlord.ui.my.bill

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.my.bill.detail.BillDetailListActivity
import com.norvomex.landlord.ui.my.bill.extract_cash.ExtractCashActivity
import com.norvomex.landlord.ui.my.bill.month_detail.MonthDetailListActivity
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.sees
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.Bill
import server.BillOrder
import server.User
import server.Withdrawal

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * The annotation goes on the getter because JUnit needs a public rule member. JUnit makes a
     * new test instance for each test, so each test also gets a new Host.
     */
    @get:Rule
    val host = Host()

    /**
     * This is set in seedBills. Reading it before that throws.
     */
    private lateinit var user: User

    @Before
    fun seedBills() {
        user = host.login()
        // May is billed: 500 less the 10% fee is withdrawable; June runs: its 300 less 10% is to come
        host.server.state.wallet.bills += Bill(1001, user.id, 2024, 5, status = 1).apply {
            orders += BillOrder(501, 11, "海景房", "2024-05-01", "2024-05-03", 50000, 10)
        }
        host.server.state.wallet.bills += Bill(1002, user.id, 2024, 6).apply {
            // The check-out year is far in the future, so the June order stays unfinished on
            // whatever day the test runs.
            orders += BillOrder(502, 11, "海景房", "2024-06-10", "2099-06-12", 30000, 10)
        }
    }

    /** Opens the bill screen as MyFragment does and waits for the summary. */
    private fun openBill(): BillActivity = Robolectric.buildActivity(BillActivity::class.java, Intent(host.app, BillActivity::class.java))
            .setup().get().also { bill -> host.await { bill.findViewById<TextView>(R.id.canWithdrawCashTextView).text.isNotEmpty() } }

    @Test
    fun seeMyBalance() {
        // openBill returns only once the withdrawable figure is non-empty, so the reads below see
        // loaded values.
        val bill = openBill()
        // 50000 less 10% is 45000, and it shows as 450. Amounts are kept in hundredths of the
        // shown unit.
        assertEquals("450", bill.findViewById<TextView>(R.id.canWithdrawCashTextView).text.toString())
        // 30000 less 3000 is 27000, which shows as 270.
        assertEquals("270", bill.findViewById<TextView>(R.id.waitEntryTextView).text.toString())
    }

    @Test
    fun monthlyBillsAndTheOrdersOfOne() {
        openBill().apply { layOut().tap(getString(R.string.bill_ui_label_bill_detail)) }
        val bills = host.started(BillDetailListActivity::class.java)
        host.sees(bills, "2024-05-01--2024-05-31")
        val rows = bills.layOut().texts()
        assertTrue(rows.containsAll(listOf("2024-06-01--2024-06-30", "预估收入: ¥270•", "待结算收入: ¥270", "总收入: ¥450")))
        // The newer month is listed above the older one.
        assertTrue(rows.indexOf("2024-06-01--2024-06-30") < rows.indexOf("2024-05-01--2024-05-31"))

        bills.layOut().tap("2024-05-01--2024-05-31")
        val orders = host.started(MonthDetailListActivity::class.java)
        host.sees(orders, "海景房")
        // The row shows the stay as MM/dd, the net 450 after the 10% fee, and the order and
        // settlement dates.
        assertTrue(orders.layOut().texts().containsAll(listOf("入住日期:05/01-05/03", "¥450", "10%", "2024-05-01 下单", "2024-05-03 结算")))
    }

    @Test
    fun withdrawCash() {
        // This seeds an earlier failed request with status -1 and a reason. It gives the history a
        // failed row, and the info mark a reason to show.
        host.server.state.wallet.withdrawals += Withdrawal(user.id, 1000, "2024-04-02 10:00", status = -1, reason = "银行账户有误")
        openBill().apply { layOut().tap(getString(R.string.bill_ui_label_income_to_cash)) }
        val cash = host.started(ExtractCashActivity::class.java)
        host.sees(cash, "失败")
        // This polls until the page shows the same 450 as the summary.
        host.await { cash.findViewById<TextView>(R.id.canExtractCashTextView).text.toString() == "450" }
        cash.layOut().tap("ⓘ")
        host.await { cash.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        // The dialog is dismissed afterwards, so the MessageDialog tag is free for the dialog
        // expected at the end.
        assertTrue((cash.supportFragmentManager.findFragmentByTag("MessageDialog") as DialogFragment).view!!.texts().contains("银行账户有误"))
        (cash.supportFragmentManager.findFragmentByTag("MessageDialog") as DialogFragment).dismiss()

        // With a positive balance, the button asks for confirmation rather than explaining.
        cash.findViewById<TextView>(R.id.extractCashButton).performClick()
        host.await { cash.supportFragmentManager.findFragmentByTag("MyConfirmDialog") != null }
        val confirm = (cash.supportFragmentManager.findFragmentByTag("MyConfirmDialog") as DialogFragment).view!!
        assertTrue(confirm.texts().contains("您确定要申请提现吗?"))
        confirm.findViewById<TextView>(R.id.confirmButton).performClick()

        host.await { ShadowToast.getTextOfLatestToast() == "申请提现成功" }
        // first() reads the new request, not the 1000 one seeded earlier, so the server puts new
        // requests first. The whole 45000 was requested.
        assertEquals(45000L, host.server.state.wallet.withdrawals.first().money)
        assertEquals(0L, host.server.state.wallet.balance(user.id))
        assertEquals("0", cash.findViewById<TextView>(R.id.canExtractCashTextView).text.toString())
        host.sees(cash, "待处理")

        // nothing left: the code explains instead of asking
        cash.findViewById<TextView>(R.id.extractCashButton).performClick()
        // With a zero balance, tapping shows the explanation dialog and no confirmation.
        host.await { cash.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        assertTrue((cash.supportFragmentManager.findFragmentByTag("MessageDialog") as DialogFragment).view!!.texts()
                .contains("可用提现余额为0,暂时不能申请提现,如果您之前已经提交过申请,请等待申请结果!"))
        // There are still only two: the seeded failure and the one request, with no request added
        // by the last tap.
        assertEquals(2, host.server.state.wallet.withdrawals.size)
    }

    @Test
    fun emptyListsAndRefusalsShowWhatTheCodeSays() {
        val other = host.server.state.addUser(nickname = "别人")
        // Clearing the orders keeps the bills but leaves them empty.
        host.server.state.wallet.bills.forEach { it.orders.clear() }
        // This bill belongs to another user, so the logged-in user must not be able to open it.
        host.server.state.wallet.bills += Bill(1003, other.id, 2024, 7, status = 1)
        val bill = Robolectric.buildActivity(BillDetailListActivity::class.java).setup().get()
        host.sees(bill, "2024-05-01--2024-05-31")
        // This asks for the other user's bill directly by its id.
        bill.openMonthDetail(1003)
        val orders = host.started(MonthDetailListActivity::class.java)
        host.sees(orders, "无订单记录")
        // The server refuses with "bill does not exist", and the list shows its empty message.
        assertEquals("账单不存在", ShadowToast.getTextOfLatestToast())

        host.server.state.wallet.bills.clear()
        host.sees(Robolectric.buildActivity(BillDetailListActivity::class.java).setup().get(), "无帐单记录")
        // the screen was opened with a balance another device has withdrawn since
        val cash = Robolectric.buildActivity(ExtractCashActivity::class.java, Intent(host.app, ExtractCashActivity::class.java)
                .putExtra(BundleKey.MONEY.name, 45000L)).setup().get()
        // The page starts at 45000 from the extra, while the server balance is now zero because
        // all bills were cleared.
        host.sees(cash, "暂无提现记录")
        // The page still holds 45000, so it asks for confirmation and leaves the refusal to the
        // server.
        cash.findViewById<TextView>(R.id.extractCashButton).performClick()
        host.await { cash.supportFragmentManager.findFragmentByTag("MyConfirmDialog") != null }
        (cash.supportFragmentManager.findFragmentByTag("MyConfirmDialog") as DialogFragment).view!!.findViewById<TextView>(R.id.confirmButton).performClick()
        host.await { ShadowToast.getTextOfLatestToast() == "可用提现余额为0" }
        // The refused request is not recorded.
        assertTrue(host.server.state.wallet.withdrawals.isEmpty())
    }
}
