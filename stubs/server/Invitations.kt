/*
 * Stand-in for the backend's invitation and discount services: each user's invite code, the
 * friends it brought in (as guests or as hosts), the travel credits such referrals earn and the
 * coupons a user holds (amounts in cents), and the mini-program code a host shares for direct
 * selling, drawn as a QR code image that the server then serves.
 */
package server

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import javax.imageio.ImageIO

class Referral(val referralId: Long, val inviterId: Long, val inviteeId: Long, val asHost: Boolean, val credit: Long)

class TravelCredit(
    val creditId: Long,
    val userId: Long,
    val totalBalance: Long,
    var remainingBalance: Long,
    val createdAt: String,
    val expireAt: String,
    val fromRec: Int = 0
)

class Coupon(
    val couponId: Long,
    val userId: Long,
    val title: String,
    val description: String,
    val minTripCost: Long,
    val savingsTotal: Long,
    val activeDate: String,
    val expiresAfter: String,
    var isUsed: Int = 0
)

class Invitations : Area {
    /** What an invited guest earns its inviter, and an invited host. */
    var guestReward = 2000L
    var hostReward = 10000L
    val referrals = ArrayList<Referral>()
    val credits = ArrayList<TravelCredit>()
    val coupons = ArrayList<Coupon>()
    private val codes = HashMap<Long, String>()
    private lateinit var state: State

    fun codeOf(user: User): String = codes.getOrPut(user.id) { "%08X".format(user.id * 2654435761L % 0xFFFFFFFFL) }

    /** The invitee signed up with the inviter's code: the inviter gets the reward as a travel credit. */
    fun refer(inviter: User, invitee: User, asHost: Boolean): Referral {
        val reward = if (asHost) hostReward else guestReward
        val today = LocalDate.now()
        credits += TravelCredit(state.nextId(), inviter.id, reward, reward, today.toString(), today.plusYears(1).toString(), fromRec = 1)
        return Referral(state.nextId(), inviter.id, invitee.id, asHost, reward).also { referrals += it }
    }

    private fun expired(credit: TravelCredit) = credit.expireAt < LocalDate.now().toString()

    override fun routes(server: StandInServer) {
        state = server.state
        server.get("/guest/inviteInfo") { call ->
            val mine = referrals.filter { it.inviterId == call.user.id && !it.asHost }
            mapOf("inviteMoney" to guestReward, "invitePeople" to mine.size, "inviteGainMoney" to mine.sumOf { it.credit })
        }
        server.get("/guest/inviteLink") { call -> mapOf("inviteLink" to "/invite.html?inviteCode=${codeOf(call.user)}") }
        server.post("/host/inviteInfo") { call ->
            val user = call.user
            val earned = credits.filter { it.userId == user.id && it.fromRec == 1 }
            mapOf("awardMoney" to hostReward, "recommendCount" to referrals.count { it.inviterId == user.id && it.asHost },
                    "totalEarned" to earned.sumOf { it.totalBalance }, "usedMoney" to earned.sumOf { it.totalBalance - it.remainingBalance },
                    "recommendCode" to codeOf(user), "inviteUrl" to "${call.need("page")}?recommendCode=${codeOf(user)}")
        }
        server.get("/host/inviteHosts") { call ->
            val host = call.user.id
            page(call, referrals.filter { it.inviterId == host && it.asHost }.map {
                mapOf("referralId" to it.referralId, "nickname" to state.users[it.inviteeId]?.nickname, "referrerCreditHost" to it.credit)
            })
        }
        server.get("/account/discountInfo") { call ->
            call.user
            val userId = call.need("userId").toLong()
            val today = LocalDate.now().toString()
            val (active, inactive) = coupons.filter { it.userId == userId }.partition { it.isUsed == 0 && it.expiresAfter >= today }
            val mine = credits.filter { it.userId == userId }
            mapOf("effectiveTravelCreditsTotal" to mine.filter { !expired(it) }.sumOf { it.remainingBalance } / 100,
                    "allCoupons" to mapOf("activeCoupons" to active, "inactiveCoupons" to inactive),
                    "allTravelCredits" to mine.map { credit ->
                        mapOf("creditId" to credit.creditId, "userId" to credit.userId, "createdAt" to credit.createdAt,
                                "expireAt" to credit.expireAt, "totalBalance" to credit.totalBalance,
                                "remainingBalance" to credit.remainingBalance, "fromRec" to credit.fromRec,
                                "hasExpired" to if (expired(credit)) 1 else 0)
                    })
        }
        server.get("/account/shareQrcode") { call ->
            val user = call.user
            val matrix = QRCodeWriter().encode("${call.need("page")}?reservationId=${user.id}", BarcodeFormat.QR_CODE, 240, 240)
            val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
            val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
            val path = "/qrcode/${user.id}.png"
            state.objects[path] = StoredObject("image/png", png)
            server.baseUrl + path
        }
    }
}
