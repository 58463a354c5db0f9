/*
 * Stand-in for the backend's host-house service: the hosts' houses, listed and paged, and their
 * instant-booking and travel-credit switches (which only an online house may change).
 */
package server

class Houses : Area {
    val all = LinkedHashMap<Long, House>()

    fun add(state: State, host: User, name: String, configure: House.() -> Unit = {}): House =
        House(state.nextId(), host.id, name).apply(configure).also { all[it.bookingId] = it }

    /** The signed-in host's house with the call's bookingId. */
    fun ownedBy(call: Call): House {
        val house = all[call.need("bookingId").toLongOrNull() ?: refuse(400, "房源编号错误")]
        return if (house != null && house.hostId == call.user.id) house else refuse(404, "房源不存在")
    }

    private fun switchable(call: Call): House =
        ownedBy(call).also { if (!it.isOnline) refuse(400, "房源未上线，不能修改设置") }

    override fun routes(server: StandInServer) {
        server.get("/host/bookings") { call ->
            val host = call.user
            val houses = all.values.filter { house ->
                house.hostId == host.id &&
                    call.param("available")?.let { house.available == it.toInt() } != false &&
                    call.param("publishStatus")?.let { house.publishStatus == it.toInt() } != false
            }
            val pageNo = call.param("pageNo")?.toIntOrNull() ?: 1
            val pageSize = call.param("pageSize")?.toIntOrNull() ?: 10
            mapOf("list" to houses.drop((pageNo - 1) * pageSize).take(pageSize).map { it.withFigures() }, "total" to houses.size,
                "pageNo" to pageNo, "pageSize" to pageSize)
        }
        server.put("/host/booking/flashBook") { call ->
            val house = switchable(call)
            house.instantBook = when (call.need("instantBook")) { "1" -> 1; "0" -> 0; else -> refuse(400, "参数错误") }
            mapOf("bookingId" to house.bookingId, "instantBook" to house.instantBook)
        }
        server.put("/host/booking/useTravelCreditForHostFee") { call ->
            val house = switchable(call)
            house.useTravelCreditForHostFee = if (call.need("useTravelCreditForHostFee").toBoolean()) 1 else 0
            mapOf("bookingId" to house.bookingId, "useTravelCreditForHostFee" to house.useTravelCreditForHostFee)
        }
    }
}
