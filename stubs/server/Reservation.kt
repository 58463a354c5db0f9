/*
 * Stand-in backend: a reservation (a guest's stay at a host's house) as the server keeps it, with
 * its nights' prices as they stood at booking, its payments and refunds, its status and the two
 * sides' reviews. `order()` is the app's Orders JSON for it, every sum computed from these.
 */
package server

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date

/** payType 1 a payment, 2 a refund; payMethod "alipay" or "weixin". */
class Payment(val payType: Int, val price: Long, val payMethod: String, val paySn: String,
              val note: String? = null, val payAt: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))

class OrderReview(val score: Float, val content: String, val reviewDate: String = LocalDate.now().toString())

class Reservation(
    val reservationId: Long,
    val house: House,
    val guest: User,
    val checkInDate: LocalDate,
    val checkOutDate: LocalDate,
    val numberOfGuests: Int,
    /** cents, one for each night from checkInDate */
    val nightPrices: List<Long>,
    var leaveWord: String? = null
) {
    var status = APPLYING
    val pendingBeganAt: Date = Date()
    val payments = ArrayList<Payment>()
    var declineReason: String? = null
    var hostReview: OrderReview? = null
    var guestReview: OrderReview? = null

    /** The status as the app shows it. */
    val statusLabel: String get() = listOf("已关闭", "申请中", "待付款", "待入住", "已入住", "已退房", "已完成")[status]

    val extraGuests: Int get() = maxOf(0, numberOfGuests - house.personCapacity)
    val extraCharge: Long get() = house.priceForExtraPerson * extraGuests * nightPrices.size
    val price: Long get() = nightPrices.sum() + extraCharge + house.cleanupFee

    fun order(declineReasons: List<String>): Map<String, Any?> = mapOf(
        "reservationId" to reservationId, "status" to status, "confirmationCode" to if (status >= WAIT_CHECK_IN) "%06d".format(reservationId) else null,
        "checkInDate" to checkInDate.toString(), "checkOutDate" to checkOutDate.toString(), "nights" to nightPrices.size,
        "checkInTime" to house.checkInTime, "checkOutTime" to house.checkOutTime, "numberOfGuests" to numberOfGuests,
        "bookingId" to house.bookingId, "name" to house.name, "coverPhoto" to house.coverPhoto, "roomType" to house.roomType,
        "layout" to house.layout, "personCapacity" to house.personCapacity, "area" to house.area, "street" to house.street,
        "estate" to house.estate, "building" to house.building, "latitude" to house.latitude, "longitude" to house.longitude,
        "customAgreement" to house.customAgreement, "guestId" to guest.id, "guestName" to guest.nickname,
        "guestProfilePhotoUrl" to guest.profilePhoto, "guestIsVerified" to if (guest.isVerified) 1 else 0, "leaveWord" to leaveWord,
        "price" to price, "extraGuests" to extraGuests, "extraFee" to house.priceForExtraPerson,
        "basePriceDetail" to nightPrices.groupingBy { it }.eachCount().map { (price, nights) -> mapOf("price" to price, "nights" to nights) },
        "priceDetail" to mapOf("basePrice" to nightPrices.sum(), "extraCharge" to extraCharge, "cleanupFee" to house.cleanupFee,
            "hostSourceSavings" to 0, "couponSavings" to 0, "securityDeposit" to house.securityDeposit),
        "pendingBeganAt" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(pendingBeganAt),
        "expireAt" to pendingBeganAt.time + 24 * 3600 * 1000L, "payments" to payments,
        "declineReasonList" to declineReasons, "cancelReason" to declineReason,
        "hostReviewed" to if (hostReview != null) 1 else 0, "hostReview" to hostReview,
        "guestReviewed" to if (guestReview != null) 1 else 0, "guestReview" to guestReview
    )

    companion object {
        const val CLOSED = 0
        const val APPLYING = 1
        const val WAIT_PAY = 2
        const val WAIT_CHECK_IN = 3
        const val CHECKED_OUT = 5
        const val FINISHED = 6
    }
}
