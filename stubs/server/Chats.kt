/*
 * Stand-in for the backend's messaging service: the conversations between hosts and guests (each
 * about a house and maybe a reservation), the chat settings, and the system notices sent to users.
 * The messages themselves go through the IM service (the TIMManager stand-in), not through here.
 */
package server

import java.text.SimpleDateFormat
import java.util.Date

private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

class Conversation(
    val conversationId: Long,
    val hostId: Long,
    val guestId: Long,
    var nickname: String? = null,
    var bookingId: Long? = null,
    var bookingName: String? = null,
    var bookingCoverPhoto: String? = null,
    var reservationId: Long? = null,
    var checkInDate: String? = null,
    var checkOutDate: String? = null,
    var statusLabel: String? = null,
    /** 1 once the guest has paid the host for a stay; until then chat blocks contact details. */
    var isGuestHostHadPayment: Int = 0,
    var conversationInitReasonName: String? = null,
    var updatedAt: String = now()
) {
    val isSystemNotice = 0
    /** The sides (1 host, 2 guest) that deleted it from their list. */
    @Transient
    var deletedBy = HashSet<Int>()
}

class SystemNotice(
    val noticeId: Long,
    @Transient val receiverId: Long,
    /** 1: to the user as a host, 2: as a guest. */
    @Transient val receiverType: Int,
    val content: String,
    val noticeType: Int,
    val reservationId: Long? = null,
    val createdAt: String = now()
)

class Chats : Area {
    val conversations = ArrayList<Conversation>()
    val notices = ArrayList<SystemNotice>()
    val filterWords = ArrayList<String>()
    var numLength = 0

    fun conversation(hostId: Long, guestId: Long): Conversation? =
        conversations.firstOrNull { it.hostId == hostId && it.guestId == guestId }

    override fun routes(server: StandInServer) {
        val state = server.state
        server.get("/public/chatSetting") { mapOf("filterWords" to filterWords, "numLength" to numLength) }

        // The host's list: a row for the system notices (when there are any), then the conversations.
        server.get("/host/conversations") { call ->
            val user = call.user
            val newest = notices.filter { it.receiverId == user.id && it.receiverType == 1 }.maxByOrNull { it.createdAt }
            val rows = ArrayList<Any>()
            newest?.let { rows += mapOf("conversationId" to 0, "isSystemNotice" to 1, "lastNoticeContent" to it.content, "lastNoticeDate" to it.createdAt) }
            rows.addAll(conversations.filter { it.hostId == user.id && 1 !in it.deletedBy }.sortedByDescending { it.updatedAt })
            mapOf("list" to rows)
        }

        // Opening a chat creates the conversation or brings it back; a send (which names the host) updates it.
        server.post("/host/conversation") { call ->
            val user = call.user
            val guest = state.users[call.need("guestId").toLong()] ?: refuse(404, "房客不存在")
            val conversation = conversation(user.id, guest.id)
                ?: Conversation(state.nextId(), user.id, guest.id, guest.nickname).also { conversations += it }
            conversation.deletedBy.remove(1)
            call.param("bookingId")?.toLongOrNull()?.takeIf { it > 0 }?.let { conversation.bookingId = it }
            call.param("reservationId")?.toLongOrNull()?.takeIf { it > 0 }?.let { conversation.reservationId = it }
            call.param("checkInDate")?.let { conversation.checkInDate = it }
            call.param("checkOutDate")?.let { conversation.checkOutDate = it }
            call.param("conversationInitReasonName")?.let { conversation.conversationInitReasonName = it }
            // a conversation about a reservation shows its house, stay and status
            conversation.reservationId?.let { state.reservations.all[it] }?.takeIf { it.house.hostId == user.id }?.let {
                conversation.bookingId = it.house.bookingId
                conversation.bookingName = it.house.name
                conversation.bookingCoverPhoto = it.house.coverPhoto
                conversation.checkInDate = it.checkInDate.toString()
                conversation.checkOutDate = it.checkOutDate.toString()
                conversation.statusLabel = it.statusLabel
            }
            if (call.param("hostId") != null) conversation.updatedAt = now()
            conversation
        }

        server.delete("/account/conversation") { call ->
            val user = call.user
            val id = call.need("conversationId").toLong()
            val conversation = conversations.firstOrNull { it.conversationId == id && (it.hostId == user.id || it.guestId == user.id) }
                ?: refuse(404, "会话不存在")
            conversation.deletedBy += call.need("watcher").toInt()
            Unit
        }

        // Newest first, a page at a time.
        server.get("/public/systemNotices") { call ->
            val user = call.user
            val receiverType = call.need("receiverType").toInt()
            val pageNo = call.param("pageNo")?.toInt() ?: 1
            val pageSize = call.param("pageSize")?.toInt() ?: 10
            val mine = notices.filter { it.receiverId == user.id && it.receiverType == receiverType }.sortedByDescending { it.createdAt }
            mapOf("list" to mine.drop((pageNo - 1) * pageSize).take(pageSize), "total" to mine.size)
        }
    }
}
