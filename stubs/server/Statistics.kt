/*
 * Stand-in for the backend's hosting statistics: last month's figures of each of a host's houses
 * (nights booked, income in cents, review scores: kept on the house record) and of the booking
 * requests it answered; GET /host/data/summary adds them up per host, with the host's totals (houses
 * online, guests received, reviews received, income settled in bills), and the house list
 * (GET /host/bookings) carries each house's own.
 */
package server

import com.google.gson.JsonObject
import java.time.YearMonth
import kotlin.math.roundToInt

/** A booking request a host got last month: answered after some minutes (or never), accepted, later cancelled by the host. */
class BookingRequestFigures(val hostId: Long, val answerMinutes: Int?, val accepted: Boolean, val cancelledByHost: Boolean = false)

private fun ratio(part: Int, whole: Int): Float = if (whole == 0) 0f else part.toFloat() / whole

private fun goodReviews(house: House) = house.reviewScoresLastMonth.count { it >= 4 }

/** The house as the house list sends it: the record with last month's figures. */
fun House.withFigures(): JsonObject = toJson().apply {
    addProperty("totalNightsLastMonth", nightsLastMonth)
    addProperty("checkInRatioLastMonth", ratio(nightsLastMonth, YearMonth.now().minusMonths(1).lengthOfMonth()))
    addProperty("incomeLastMonth", incomeLastMonth)
    addProperty("reviewCountLastMonth", reviewScoresLastMonth.size)
    addProperty("goodReviewRatioLastMonth", ratio(goodReviews(this@withFigures), reviewScoresLastMonth.size))
}

class Statistics(private val houses: Houses, private val reservations: Reservations, private val wallet: Wallet) : Area {
    val requests = ArrayList<BookingRequestFigures>()

    private fun percent(part: Int, whole: Int): String = "${(ratio(part, whole) * 100).roundToInt()}%"

    override fun routes(server: StandInServer) {
        server.get("/host/data/summary") { call ->
            val host = call.user.id
            val online = houses.all.values.filter { it.hostId == host && it.isOnline }
            val asked = requests.filter { it.hostId == host }
            val answered = asked.filter { it.answerMinutes != null }
            val nights = online.sumOf { it.nightsLastMonth }
            val reviews = online.sumOf { it.reviewScoresLastMonth.size }
            val stays = reservations.all.values.filter { it.house.hostId == host && it.status >= Reservation.WAIT_CHECK_IN }
            mapOf(
                "nactiveListing" to online.size,
                "clientCount" to stays.map { it.guest.id }.distinct().size,
                "reviewCount" to stays.count { it.guestReview != null },
                "income" to wallet.bills.filter { it.hostId == host && it.status > 0 }.sumOf { bill -> bill.orders.sumOf { it.payout } },
                "totalBookingHostLastMonth" to asked.count { it.accepted },
                "acceptBookingPercentLastMonth" to percent(asked.count { it.accepted }, asked.size),
                "answerPercentLastMonth" to percent(answered.size, asked.size),
                "answerDurationLastMonth" to "${if (answered.isEmpty()) 0 else answered.sumOf { it.answerMinutes!! } / answered.size}分钟",
                "totalCancellationsHostLastMonth" to asked.count { it.cancelledByHost },
                "totalNightsLastMonth" to nights,
                "checkInPercentLastMonth" to percent(nights, online.size * YearMonth.now().minusMonths(1).lengthOfMonth()),
                "incomeLastMonth" to online.sumOf { it.incomeLastMonth },
                "reviewCountLastMonth" to reviews,
                "goodReviewPercentLastMonth" to percent(online.sumOf { goodReviews(it) }, reviews))
        }
    }
}
