/*
 * Stand-in for the backend's host-house service: the hosts' houses, listed and paged; the house
 * wizard's saves (the whole House JSON, a new house getting its id), photos and publishing (a house
 * with every required part goes online, and its host becomes a host); online/offline, deleting a
 * draft; the instant-booking and travel-credit switches (which only an online house may change).
 */
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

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

    /** The parts a house needs before it is published, by House JSON name, as the host is told of them. */
    private val required = linkedMapOf("propertyType" to "房源类型", "area" to "城市", "street" to "街道",
        "estate" to "小区", "building" to "楼栋", "layout" to "户型", "squareMeter" to "面积", "facility" to "设施",
        "name" to "房源名称", "strength" to "房源亮点", "houseRules" to "房屋守则", "price" to "价格",
        "priceForHoliday" to "周末价格", "personCapacity" to "可住人数", "minNights" to "最少入住天数",
        "bookTime" to "当天预订时间", "checkOutTime" to "退房时间", "coverPhoto" to "封面照片",
        "bedroomPhotos" to "卧室照片", "bathroomPhotos" to "卫浴照片")

    private fun present(value: JsonElement?): Boolean = when {
        value == null || value.isJsonNull -> false
        value.isJsonArray -> value.asJsonArray.size() > 0
        value.isJsonPrimitive && value.asJsonPrimitive.isNumber -> value.asDouble > 0
        value.isJsonPrimitive -> value.asString.isNotEmpty()
        else -> true
    }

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
        server.get("/host/booking/{bookingId}") { call -> ownedBy(call).toJson() }
        server.post("/host/booking/save") { call ->
            val json = call.json?.takeIf { it.isJsonObject }?.asJsonObject ?: refuse(400, "请求体不是JSON")
            val house = if (json.has("bookingId")) ownedBy(call) else add(server.state, call.user, "")
            house.update(json)
            house.savedWhole = true
            mapOf("bookingId" to house.bookingId)
        }
        server.put("/host/booking/photos") { call ->
            val house = ownedBy(call)
            val photos = JsonObject()
            for (key in listOf("coverPhoto", "bedroomPhotos", "livingroomPhotos", "kitchenPhotos", "bathroomPhotos",
                    "outlookPhotos", "sceneryPhotos", "otherPhotos")) {
                // a form sends the lists as their JSON text
                val value = call.json?.asJsonObject?.get(key)
                    ?: call.form[key]?.let { if (it.startsWith("[")) JsonParser().parse(it) else JsonPrimitive(it) }
                if (value != null) photos.add(key, value)
            }
            house.update(photos)
            mapOf("bookingId" to house.bookingId)
        }
        server.post("/host/publish") { call ->
            val house = ownedBy(call)
            val json = house.toJson()
            val missing = required.filterKeys { !present(json.get(it)) }.values
            if (missing.isNotEmpty()) refuse(400, "请完善房源信息：" + missing.joinToString("、"))
            house.publishStatus = 3
            house.available = 1
            call.user.isHost = true
            null
        }
        server.put("/host/booking/onlineStatus") { call ->
            val house = ownedBy(call)
            if (house.publishStatus != 3) refuse(400, "房源未发布，不能上下线")
            house.available = when (call.need("available")) { "1" -> 1; "0" -> 0; else -> refuse(400, "参数错误") }
            mapOf("bookingId" to house.bookingId, "available" to house.available)
        }
        server.delete("/host/booking/{bookingId}") { call ->
            val house = ownedBy(call)
            if (house.publishStatus != 1) refuse(400, "该房源不能删除")
            all.remove(house.bookingId)
            null
        }
        server.put("/host/booking/flashBook") { call ->
            val house = switchable(call)
            house.update(JsonObject().apply { addProperty("instantBook", when (call.need("instantBook")) { "1" -> 1; "0" -> 0; else -> refuse(400, "参数错误") }) })
            mapOf("bookingId" to house.bookingId, "instantBook" to house.instantBook)
        }
        server.put("/host/booking/useTravelCreditForHostFee") { call ->
            val house = switchable(call)
            house.update(JsonObject().apply { addProperty("useTravelCreditForHostFee", if (call.need("useTravelCreditForHostFee").toBoolean()) 1 else 0) })
            mapOf("bookingId" to house.bookingId, "useTravelCreditForHostFee" to house.useTravelCreditForHostFee)
        }
    }
}
