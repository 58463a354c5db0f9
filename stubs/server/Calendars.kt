/*
 * Stand-in for the backend's house-calendar service: each house's days (one house's, or those of
 * all a host's published houses) from the first of this month to the end of the month after next,
 * with the night's price (a price set for the date, else the house's weekday or weekend price), the
 * rooms left, and the guest staying; dates a host closed or priced (/host/expDay); the avatars of
 * the guests staying at a host's houses.
 */
package server

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeParseException

/** A guest's stay: the nights from checkIn up to the day before checkOut. */
class Stay(val reservationId: Long, val bookingId: Long, val checkIn: LocalDate, val checkOut: LocalDate, val guestIcon: String)

class Calendars(private val houses: Houses) : Area {
    val stays = ArrayList<Stay>()
    /** bookingId -> date -> price in cents for that night, or CLOSED */
    val prices = HashMap<Long, HashMap<LocalDate, Long>>()

    /** A night's price at the house: the price set for the date, else its weekday or weekend price. */
    fun priceOf(house: House, date: LocalDate): Long {
        val set = prices[house.bookingId]?.get(date)
        val weekend = date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY
        return if (set == null || set == CLOSED) (if (weekend) house.priceForHoliday else house.price) else set
    }

    fun daysOf(house: House, today: LocalDate = LocalDate.now()): List<Map<String, Any?>> {
        val first = today.withDayOfMonth(1)
        val last = first.plusMonths(3).minusDays(1)
        return generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.map { date ->
            val weekend = date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY
            val set = prices[house.bookingId]?.get(date)
            val staying = stays.filter { it.bookingId == house.bookingId && !date.isBefore(it.checkIn) && date.isBefore(it.checkOut) }
            mapOf(
                "day" to date.toString(),
                "price" to priceOf(house, date),
                "left" to if (set == CLOSED) 0 else maxOf(0, house.clusterCount - staying.size),
                "reservationId" to staying.firstOrNull()?.reservationId,
                "reservationType" to if (staying.isEmpty()) 0 else 2,
                "userIcon" to staying.firstOrNull()?.guestIcon,
                "dateType" to if (date.isBefore(today)) 1 else if (weekend) 2 else 0
            )
        }.toList()
    }

    /** A house's calendar as the app reads it (BookingCalendar): the house, its prices and its days. */
    fun calendarOf(house: House): Map<String, Any?> =
        mapOf("bookingId" to house.bookingId, "name" to house.name, "coverPhoto" to house.coverPhoto,
            "today" to LocalDate.now().toString(), "clusterCount" to house.clusterCount,
            "normalPrice" to house.price, "holidayPrice" to house.priceForHoliday, "days" to daysOf(house))

    override fun routes(server: StandInServer) {
        server.get("/host/canlendars/{bookingId}") { call -> calendarOf(houses.ownedBy(call)) }
        server.get("/host/bookingsCalendar") { call ->
            val published = houses.all.values.filter { it.hostId == call.user.id && it.publishStatus == 3 }
            val pageNo = call.param("pageNo")?.toIntOrNull() ?: 1
            val pageSize = call.param("pageSize")?.toIntOrNull() ?: 10
            mapOf("list" to published.drop((pageNo - 1) * pageSize).take(pageSize).map { calendarOf(it) },
                "total" to published.size)
        }
        server.post("/host/expDay") { call ->
            val house = houses.ownedBy(call)
            val (start, end) = try {
                LocalDate.parse(call.need("expStartDate")) to LocalDate.parse(call.need("expEndDate"))
            } catch (e: DateTimeParseException) {
                refuse(400, "日期格式错误")
            }
            if (end.isBefore(start)) refuse(400, "结束日期不能早于开始日期")
            if (start.isBefore(LocalDate.now())) refuse(400, "不能修改过去的日期")
            val price = call.need("price").toLongOrNull() ?: refuse(400, "价格错误")
            if (price != CLOSED && price <= 0) refuse(400, "价格错误")
            val dates = prices.getOrPut(house.bookingId) { HashMap() }
            generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.forEach { dates[it] = price }
        }
        server.get("/host/userIconCalendar") { call ->
            val mine = houses.all.values.filter { it.hostId == call.user.id }.map { it.bookingId }.toSet()
            stays.filter { it.bookingId in mine }.map { it.guestIcon }.distinct()
        }
    }

    companion object {
        /** The price /host/expDay sends for closed dates. */
        const val CLOSED = -1L
    }
}
