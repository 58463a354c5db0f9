/*
 * Stand-in for the backend's wallet service: a host's monthly bills with the orders each settles,
 * the balance they leave after withdrawals, and the withdrawals themselves. Amounts are in cents.
 * A bill is open (0) while its month runs, then billed (1) and paid (2); its settled income is
 * withdrawable, an open bill's income is still to be credited.
 */
package server

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date

/** One order a bill settles: the host receives the price less the platform's service fee. */
class BillOrder(
    val reservationId: Long,
    val bookingId: Long,
    val bookingName: String,
    val checkInDate: String,
    val checkOutDate: String,
    val price: Long,
    val serviceFeePercent: Int,
    val createdAt: String = checkInDate,
    val bookingCoverPhoto: String? = null
) {
    val payout: Long get() = price * (100 - serviceFeePercent) / 100
}

class Bill(val billingId: Long, val hostId: Long, val year: Int, val month: Int, var status: Int = 0) {
    val orders = ArrayList<BillOrder>()
}

class Withdrawal(val hostId: Long, val money: Long, val withdrawTime: String, var status: Int = 1, var reason: String? = null)

/** The page of a list that a paged request asks for (pageNo from 1, pageSize), with the total. */
internal fun <T> page(call: Call, items: List<T>): Map<String, Any> {
    val pageNo = call.param("pageNo")?.toIntOrNull() ?: 1
    val pageSize = call.param("pageSize")?.toIntOrNull() ?: 10
    return mapOf("list" to items.drop((pageNo - 1) * pageSize).take(pageSize), "total" to items.size)
}

class Wallet : Area {
    val bills = ArrayList<Bill>()
    /** Newest first. */
    val withdrawals = ArrayList<Withdrawal>()

    /** Settled income less what was withdrawn (failed withdrawals come back). */
    fun balance(hostId: Long): Long =
        bills.filter { it.hostId == hostId && it.status > 0 }.sumOf { bill -> bill.orders.sumOf { it.payout } } -
                withdrawals.filter { it.hostId == hostId && it.status != -1 }.sumOf { it.money }

    private fun billOf(bill: Bill): Map<String, Any?> {
        val start = LocalDate.of(bill.year, bill.month, 1)
        val income = bill.orders.sumOf { it.payout }
        val today = LocalDate.now().toString()
        return mapOf(
            "billingId" to bill.billingId, "year" to bill.year, "month" to bill.month,
            "startDate" to start.toString(), "endDate" to start.plusMonths(1).minusDays(1).toString(),
            "status" to bill.status, "income" to income, "estimatedIncome" to income,
            // the orders whose guests haven't left yet
            "unclosedIncome" to bill.orders.filter { it.checkOutDate > today }.sumOf { it.payout })
    }

    private fun orderOf(bill: Bill, order: BillOrder): Map<String, Any?> = mapOf(
        "reservationId" to order.reservationId, "hostId" to bill.hostId, "createdAt" to order.createdAt,
        "checkInDate" to order.checkInDate, "checkOutDate" to order.checkOutDate, "bookingName" to order.bookingName,
        "bookingId" to order.bookingId, "bookingCoverPhoto" to order.bookingCoverPhoto,
        "serviceFeeRatio" to "${order.serviceFeePercent}%", "price" to order.price,
        "payoutPriceDirectSell" to order.payout, "estimatedIncome" to order.payout)

    override fun routes(server: StandInServer) {
        server.get("/host/bill/summary") { call ->
            val host = call.user.id
            mapOf("balance" to balance(host),
                    "toBeCredited" to bills.filter { it.hostId == host && it.status == 0 }.sumOf { bill -> bill.orders.sumOf { it.payout } })
        }
        server.get("/host/bill/detail") { call ->
            val host = call.user.id
            page(call, bills.filter { it.hostId == host }.sortedByDescending { it.year * 100 + it.month }.map { billOf(it) })
        }
        server.get("/host/bill/orders/{billingId}") { call ->
            val bill = bills.firstOrNull { it.billingId == call.need("billingId").toLong() && it.hostId == call.user.id }
                    ?: refuse(404, "账单不存在")
            page(call, bill.orders.map { orderOf(bill, it) })
        }
        server.get("/host/bill/withdraws") { call ->
            val host = call.user.id
            page(call, withdrawals.filter { it.hostId == host })
        }
        server.post("/host/bill/withdraw") { call ->
            val host = call.user.id
            val money = balance(host)
            if (money <= 0) refuse(400, "可用提现余额为0")
            withdrawals.add(0, Withdrawal(host, money, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())))
        }
    }
}
