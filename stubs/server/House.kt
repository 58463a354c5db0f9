/*
 * Stand-in backend: the house record (a host's listing) as the server keeps it. Its field names are
 * the app's House JSON names, so it is sent as it is; areas that need more of a house add fields here.
 * What the app saves of a house is kept whole in `saved`; the fields below are the ones the server
 * itself reads or sets (a house only seeded here has just these).
 */
package server

import com.google.gson.JsonObject

class House(
    val bookingId: Long,
    val hostId: Long,
    var name: String = "",
    var coverPhoto: String = "",
    /** ListingStatus: 1 draft, 3 published */
    var publishStatus: Int = 1,
    /** 1 = online */
    var available: Int = 0,
    var instantBook: Int = 0,
    var useTravelCreditForHostFee: Int = 0,
    var clusterCount: Int = 1,
    /** cents a night, and on Saturday and Sunday nights */
    var price: Long = 0,
    var priceForHoliday: Long = 0
) {
    val isOnline: Boolean get() = publishStatus == 3 && available == 1

    /** Every field of the House JSON the app saved, by name. */
    @Transient val saved = JsonObject()

    /** Keeps the fields sent, but not the ones only the server sets, and reads its own fields from them. */
    fun update(json: JsonObject) {
        json.entrySet().filter { it.key !in SERVER_SET }.forEach { (key, value) -> saved.add(key, value) }
        fun value(key: String) = saved.get(key)?.takeIf { it.isJsonPrimitive }
        value("name")?.let { name = it.asString }
        value("coverPhoto")?.let { coverPhoto = it.asString }
        value("instantBook")?.let { instantBook = it.asInt }
        value("useTravelCreditForHostFee")?.let { useTravelCreditForHostFee = it.asInt }
        value("clusterCount")?.let { clusterCount = it.asInt }
        value("price")?.let { price = it.asLong }
        value("priceForHoliday")?.let { priceForHoliday = it.asLong }
    }

    /**
     * The house as the app reads it: what the app saved, and of this record's own fields the ones only
     * the server sets and those it was given a value for (not a default standing in for a field the
     * app has not filled yet).
     */
    fun toJson(): JsonObject {
        val own = StandInServer.gson.toJsonTree(this).asJsonObject
        if (saved.size() == 0) return own
        val unset = StandInServer.gson.toJsonTree(House(bookingId, hostId)).asJsonObject
        return saved.deepCopy().also { json ->
            own.entrySet().filter { (key, value) -> key in SERVER_SET || !json.has(key) && value != unset.get(key) }
                .forEach { (key, value) -> json.add(key, value) }
        }
    }

    companion object {
        val SERVER_SET = setOf("bookingId", "hostId", "publishStatus", "available", "unavailableReason")
    }
}
