/*
 * Stand-in for the backend's hosting statistics: last month's figures of each of a host's houses
 * (nights booked, income in cents, review scores) and of the booking requests it answered, and
 * GET /host/data/summary and GET /host/bookings, which add them up per host and per house.
 */
package server

import java.time.YearMonth
import kotlin.math.roundToInt

/** A house of a host with what it did last month; publishStatus 3 is online. */
class HouseFigures(
    val bookingId: Long,
    val hostId: Long,
    val name: String,
    var available: Int = 1,
    var publishStatus: Int = 3,
    val nightsLastMonth: Int = 0,
    val incomeLastMonth: Long = 0,
    val reviewScoresLastMonth: List<Int> = emptyList()
)

/** A booking request a host got last month: answered after some minutes (or never), accepted, later cancelled by the host. */
class BookingRequestFigures(val hostId: Long, val answerMinutes: Int?, val accepted: Boolean, val cancelledByHost: Boolean = false)

class Statistics : Area {
    val houses = ArrayList<HouseFigures>()
    val requests = ArrayList<BookingRequestFigures>()

    private fun ratio(part: Int, whole: Int): Float = if (whole == 0) 0f else part.toFloat() / whole

    private fun percent(part: Int, whole: Int): String = "${(ratio(part, whole) * 100).roundToInt()}%"

    private fun goodReviews(house: HouseFigures) = house.reviewScoresLastMonth.count { it >= 4 }

    override fun routes(server: StandInServer) {
        server.get("/host/data/summary") { call ->
            val host = call.user.id
            val online = houses.filter { it.hostId == host && it.available == 1 && it.publishStatus == 3 }
            val asked = requests.filter { it.hostId == host }
            val answered = asked.filter { it.answerMinutes != null }
            val nights = online.sumOf { it.nightsLastMonth }
            val reviews = online.sumOf { it.reviewScoresLastMonth.size }
            mapOf(
                "nactiveListing" to online.size,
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
        server.get("/host/bookings") { call ->
            val host = call.user.id
            val available = call.param("available")?.toIntOrNull()
            val status = call.param("publishStatus")?.toIntOrNull()
            val days = YearMonth.now().minusMonths(1).lengthOfMonth()
            page(call, houses.filter { it.hostId == host && (available == null || it.available == available) && (status == null || it.publishStatus == status) }
                    .map { house ->
                        mapOf("bookingId" to house.bookingId, "name" to house.name, "available" to house.available,
                                "publishStatus" to house.publishStatus, "totalNightsLastMonth" to house.nightsLastMonth,
                                "checkInRatioLastMonth" to ratio(house.nightsLastMonth, days), "incomeLastMonth" to house.incomeLastMonth,
                                "reviewCountLastMonth" to house.reviewScoresLastMonth.size,
                                "goodReviewRatioLastMonth" to ratio(goodReviews(house), house.reviewScoresLastMonth.size))
                    })
        }
    }
}
