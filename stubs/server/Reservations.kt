/*
 * Stand-in for the backend's reservation service, host side: a guest's booking request (priced
 * night by night from the house calendar) and payment, the host's view of one reservation, the
 * host's answer to a request (accept, or decline with one of the reasons the service offers), the
 * host's review of the guest after checkout, and the host's order lists (by status, awaiting the
 * host's review, checking in today or later; paged).
 */
package server

import java.time.LocalDate

class Reservations(private val calendars: Calendars) : Area {
    val all = LinkedHashMap<Long, Reservation>()
    val declineReasons = listOf("房源在这些日期已有安排", "入住人数超出房源可住人数", "房客未完成实名认证", "其他原因")

    /** A guest asks to stay at the house from checkIn to the day before checkOut. */
    fun book(state: State, guest: User, house: House, checkIn: LocalDate, checkOut: LocalDate, guests: Int = 1,
             leaveWord: String? = null): Reservation {
        val nights = generateSequence(checkIn) { it.plusDays(1) }.takeWhile { it.isBefore(checkOut) }.map { calendars.priceOf(house, it) }
        return Reservation(state.nextId(), house, guest, checkIn, checkOut, guests, nights.toList(), leaveWord)
            .also { all[it.reservationId] = it }
    }

    /** The guest pays an accepted request in full. */
    fun pay(reservation: Reservation, payMethod: String = "alipay") {
        reservation.payments += Payment(1, reservation.price, payMethod, "PAY${reservation.reservationId}")
        reservation.status = Reservation.WAIT_CHECK_IN
    }

    /** The reservation with the call's reservationId at one of the signed-in host's houses. */
    private fun hostsOwn(call: Call): Reservation {
        val reservation = all[call.need("reservationId").toLongOrNull() ?: refuse(400, "订单编号错误")]
        return if (reservation != null && reservation.house.hostId == call.user.id) reservation else refuse(404, "订单不存在")
    }

    override fun routes(server: StandInServer) {
        server.get("/host/reservations") { call ->
            val today = LocalDate.now()
            val status = call.param("status")?.toIntOrNull()
            val found = all.values.filter { it.house.hostId == call.user.id }
                .filter { status == null || it.status == status }
                .filter { call.param("needReview") != "1" || (it.status >= Reservation.CHECKED_OUT && it.hostReview == null) }
                .filter { when (call.param("today")) { "1" -> it.checkInDate == today; "2" -> it.checkInDate.isAfter(today); else -> true } }
                .let { list -> if (call.param("today") != null) list.sortedBy { it.checkInDate } else list.sortedByDescending { it.reservationId } }
            val pageNo = call.param("pageNo")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val pageSize = call.param("pageSize")?.toIntOrNull()?.coerceAtLeast(1) ?: 10
            mapOf("list" to found.drop((pageNo - 1) * pageSize).take(pageSize).map { it.order(declineReasons) }, "total" to found.size)
        }

        server.get("/host/reservation/{reservationId}") { call -> hostsOwn(call).order(declineReasons) }

        server.post("/host/reservation") { call ->
            val reservation = hostsOwn(call)
            if (reservation.status != Reservation.APPLYING) refuse(400, "该订单已处理")
            reservation.status = when (call.need("accept")) {
                "1" -> Reservation.WAIT_PAY
                "0" -> {
                    reservation.declineReason = call.param("declineReason")?.takeIf { it in declineReasons }
                        ?: refuse(400, "请选择一个拒绝原因")
                    Reservation.CLOSED
                }
                else -> refuse(400, "参数错误")
            }
            mapOf("reservationId" to reservation.reservationId, "status" to reservation.status)
        }

        server.post("/host/review/reply") { call ->
            val reservation = hostsOwn(call)
            if (reservation.status < Reservation.CHECKED_OUT) refuse(400, "房客退房后才能评价")
            if (reservation.hostReview != null) refuse(400, "您已评价过该房客")
            val score = call.need("score").toFloatOrNull()?.takeIf { it in 1f..5f } ?: refuse(400, "评分错误")
            val content = call.need("content").takeIf { it.isNotBlank() && it.length <= 500 } ?: refuse(400, "请输入评价内容")
            OrderReview(score, content).also { reservation.hostReview = it }
        }
    }
}
