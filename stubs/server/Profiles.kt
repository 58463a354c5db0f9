/*
 * Stand-in for the backend's public profile service: a host's public page lists the host's online
 * houses (the house records) and the reviews guests wrote of their stays, a guest's page the reviews
 * of the guest's stays from both sides (the reservations' reviews), and each page's summary is
 * counted from them and from the users.
 */
package server

class Profiles(private val state: State) : Area {

    /** The stays finished at the houses, with the reviews written on them. */
    private fun stays(): List<Reservation> = state.reservations.all.values.filter { it.status >= Reservation.CHECKED_OUT }

    override fun routes(server: StandInServer) {
        server.get("/public/host/summary") { call ->
            val host = user(call.need("id"))
            val stays = stays().filter { it.house.hostId == host.id }
            val own = state.houses.all.values.filter { it.hostId == host.id }
            mapOf("hostId" to host.id, "nickname" to host.nickname, "profilePhoto" to host.profilePhoto,
                    "selfIntroduction" to host.selfIntroduction, "isVerified" to if (host.isVerified) 1 else 0,
                    "isHostVerified" to if (host.isHostVerified) 1 else 0,
                    "nactiveListing" to own.count { it.isOnline },
                    "guestCount" to stays.map { it.guest.id }.distinct().size,
                    "totalHostReviewsReceived" to stays.count { it.guestReview != null },
                    "bookmarkCount" to own.sumOf { it.bookmarkCount })
        }
        server.get("/public/guest/summary") { call ->
            val guest = user(call.need("id"))
            val stays = stays().filter { it.guest.id == guest.id }
            mapOf("guestId" to guest.id, "nickname" to guest.nickname, "profilePhoto" to guest.profilePhoto,
                    "selfIntroduction" to guest.selfIntroduction.ifEmpty { null }, "isVerified" to if (guest.isVerified) 1 else 0,
                    "totalBooking" to stays.size,
                    "totalReviewsReceived" to stays.count { it.hostReview != null },
                    "totalHostReviewsByGuest" to stays.count { it.guestReview != null })
        }
        server.get("/public/bookings") { call ->
            val hostId = call.need("hostId").toLong()
            paged(call, state.houses.all.values.filter { it.hostId == hostId && it.isOnline }.map { booking(it) })
        }
        server.get("/public/hostReviews") { call ->
            val hostId = call.need("hostId").toLong()
            paged(call, stays().filter { it.house.hostId == hostId && it.guestReview != null }.reversed().map { detail(it) })
        }
        // reviewType 1: what hosts wrote about the guest; 2: what the guest wrote about hosts
        server.get("/public/guestReviews") { call ->
            val guestId = call.need("guestId").toLong()
            val byHost = call.need("reviewType") == "1"
            paged(call, stays().filter { it.guest.id == guestId && (if (byHost) it.hostReview else it.guestReview) != null }
                    .reversed().map { detail(it) })
        }
    }

    private fun user(id: String): User = state.users[id.toLongOrNull()] ?: refuse(404, "用户不存在")

    /** A house in the form the app's Booking reads, with the count of the guests' reviews of it. */
    fun booking(house: House) = house.toJson().also { json ->
        json.addProperty("reviewCount", stays().count { it.house == house && it.guestReview != null })
    }

    private fun detail(stay: Reservation): Map<String, Any?> {
        val host = state.users[stay.house.hostId]
        return mapOf("reviewId" to stay.reservationId, "reservationId" to stay.reservationId,
                "bookingId" to stay.house.bookingId, "name" to stay.house.name,
                "guestId" to stay.guest.id, "guestName" to stay.guest.nickname, "guestProfilePhotoUrl" to stay.guest.profilePhoto,
                "reviewByGuest" to stay.guestReview?.content, "guestReviewStar" to (stay.guestReview?.score?.toInt() ?: 0),
                "guestReviewAt" to stay.guestReview?.reviewDate,
                "hostId" to stay.house.hostId, "hostName" to host?.nickname, "hostProfilePhotoUrl" to host?.profilePhoto,
                "reviewByHost" to stay.hostReview?.content, "hostReviewStar" to stay.hostReview?.score?.toInt(),
                "hostReviewAt" to stay.hostReview?.reviewDate)
    }
}

/** The page the request asks for (pageNo from 1, pageSize 10 unless sent) as {list, total}. */
fun <T> paged(call: Call, items: List<T>): Map<String, Any> {
    val pageNo = call.param("pageNo")?.toIntOrNull() ?: 1
    val pageSize = call.param("pageSize")?.toIntOrNull() ?: 10
    return mapOf("list" to items.drop((pageNo - 1) * pageSize).take(pageSize), "total" to items.size)
}
