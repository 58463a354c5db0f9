/*
 * Stand-in for the backend's public profile service: the houses hosts show on their public page,
 * the stays of guests with hosts and the reviews each side wrote about the other, and the summaries
 * of a host's and a guest's public page counted from them and from the users.
 */
package server

/** A house as a host's public page lists it. */
class Listing(val bookingId: Long, val hostId: Long, var name: String) {
    var coverPhoto = ""
    /** per night, in cents */
    var price = 0L
    /** 1 the whole house, else a room */
    var roomType = 1
    var bedrooms = 1
    var personCapacity = 2
    var businessArea = ""
    var bookmarkCount = 0
    var online = true
    val tags = ArrayList<String>()
}

/** One finished stay of a guest with a host, with the review each side wrote (null while none). */
class Review(val reviewId: Long, val reservationId: Long, val bookingId: Long, val hostId: Long, val guestId: Long) {
    var reviewByGuest: String? = null
    var guestReviewStar = 0
    var guestReviewAt: String? = null
    var reviewByHost: String? = null
    var hostReviewStar = 0
    var hostReviewAt: String? = null
}

class Profiles(private val state: State) : Area {
    val listings = ArrayList<Listing>()
    val reviews = ArrayList<Review>()

    fun addListing(host: User, name: String): Listing = Listing(state.nextId(), host.id, name).also { listings += it }

    /** A stay of the guest in the listing; the reviews are written on it afterwards. */
    fun addStay(listing: Listing, guest: User): Review =
        Review(state.nextId(), state.nextId(), listing.bookingId, listing.hostId, guest.id).also { reviews += it }

    override fun routes(server: StandInServer) {
        server.get("/public/host/summary") { call ->
            val host = user(call.need("id"))
            val stays = reviews.filter { it.hostId == host.id }
            val own = listings.filter { it.hostId == host.id }
            mapOf("hostId" to host.id, "nickname" to host.nickname, "profilePhoto" to host.profilePhoto,
                    "selfIntroduction" to host.selfIntroduction, "isVerified" to if (host.isVerified) 1 else 0,
                    "isHostVerified" to if (host.isHostVerified) 1 else 0,
                    "nactiveListing" to own.count { it.online },
                    "guestCount" to stays.map { it.guestId }.distinct().size,
                    "totalHostReviewsReceived" to stays.count { it.reviewByGuest != null },
                    "bookmarkCount" to own.sumOf { it.bookmarkCount })
        }
        server.get("/public/guest/summary") { call ->
            val guest = user(call.need("id"))
            val stays = reviews.filter { it.guestId == guest.id }
            mapOf("guestId" to guest.id, "nickname" to guest.nickname, "profilePhoto" to guest.profilePhoto,
                    "selfIntroduction" to guest.selfIntroduction.ifEmpty { null }, "isVerified" to if (guest.isVerified) 1 else 0,
                    "totalBooking" to stays.size,
                    "totalReviewsReceived" to stays.count { it.reviewByHost != null },
                    "totalHostReviewsByGuest" to stays.count { it.reviewByGuest != null })
        }
        server.get("/public/bookings") { call ->
            val hostId = call.need("hostId").toLong()
            paged(call, listings.filter { it.hostId == hostId && it.online }.map { booking(it) })
        }
        server.get("/public/hostReviews") { call ->
            val hostId = call.need("hostId").toLong()
            paged(call, reviews.filter { it.hostId == hostId && it.reviewByGuest != null }.reversed().map { detail(it) })
        }
        // reviewType 1: what hosts wrote about the guest; 2: what the guest wrote about hosts
        server.get("/public/guestReviews") { call ->
            val guestId = call.need("guestId").toLong()
            val byHost = call.need("reviewType") == "1"
            paged(call, reviews.filter { it.guestId == guestId && (if (byHost) it.reviewByHost else it.reviewByGuest) != null }
                    .reversed().map { detail(it) })
        }
    }

    private fun user(id: String): User = state.users[id.toLongOrNull()] ?: refuse(404, "用户不存在")

    /** A listing in the form the app's Booking reads. */
    fun booking(listing: Listing) = mapOf("bookingId" to listing.bookingId, "name" to listing.name,
            "coverPhoto" to listing.coverPhoto, "price" to listing.price, "roomType" to listing.roomType,
            "layout" to mapOf("bedrooms" to listing.bedrooms), "personCapacity" to listing.personCapacity,
            "businessArea" to listing.businessArea, "tags" to listing.tags,
            "reviewCount" to reviews.count { it.bookingId == listing.bookingId && it.reviewByGuest != null })

    private fun detail(review: Review): Map<String, Any?> {
        val guest = state.users[review.guestId]
        val host = state.users[review.hostId]
        return mapOf("reviewId" to review.reviewId, "reservationId" to review.reservationId,
                "bookingId" to review.bookingId, "name" to listings.find { it.bookingId == review.bookingId }?.name,
                "guestId" to review.guestId, "guestName" to guest?.nickname, "guestProfilePhotoUrl" to guest?.profilePhoto,
                "reviewByGuest" to review.reviewByGuest, "guestReviewStar" to review.guestReviewStar,
                "guestReviewAt" to review.guestReviewAt,
                "hostId" to review.hostId, "hostName" to host?.nickname, "hostProfilePhotoUrl" to host?.profilePhoto,
                "reviewByHost" to review.reviewByHost, "hostReviewStar" to review.hostReviewStar,
                "hostReviewAt" to review.hostReviewAt)
    }
}

/** The page the request asks for (pageNo from 1, pageSize 10 unless sent) as {list, total}. */
fun <T> paged(call: Call, items: List<T>): Map<String, Any> {
    val pageNo = call.param("pageNo")?.toIntOrNull() ?: 1
    val pageSize = call.param("pageSize")?.toIntOrNull() ?: 10
    return mapOf("list" to items.drop((pageNo - 1) * pageSize).take(pageSize), "total" to items.size)
}
