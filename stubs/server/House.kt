/*
 * Stand-in backend: the house record (a host's listing) as the server keeps it. Its field names are
 * the app's House JSON names, so it is sent as it is; areas that need more of a house add fields here.
 * What the app saves of a house is kept whole in `saved`; the fields below are the ones the server
 * itself reads or sets (a house only seeded here has just these), read back from every save.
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
    /** 1 = the whole home, else a room */
    var roomType = 1
    var layout = Layout()
    var personCapacity = 2
    var area = District()
    var street = ""
    var estate = ""
    var building = ""
    var latitude: Double? = null
    var longitude: Double? = null
    var checkInTime = "14:00"
    var checkOutTime = "12:00"
    /** cents: a night for each guest past personCapacity; once a stay; held until checkout */
    var priceForExtraPerson = 0L
    var cleanupFee = 0L
    var securityDeposit = 0L
    var customAgreement = ""
    /** how many guests bookmarked the house (in the guests' app) */
    var bookmarkCount = 0
    /** why review refused the house (publishStatus 5), as the back office wrote it */
    var unavailableReason: String? = null
    // last month's figures (Statistics.kt), sent as their totals and ratios
    @Transient var nightsLastMonth = 0
    @Transient var incomeLastMonth = 0L
    @Transient var reviewScoresLastMonth: List<Int> = emptyList()

    /** Every field of the House JSON the app saved, by name. */
    @Transient val saved = JsonObject()
    /** Whether the app saved the house whole (as the wizard does), and not only a switch or its photos. */
    @Transient var savedWhole = false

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
        value("roomType")?.let { roomType = it.asInt }
        value("personCapacity")?.let { personCapacity = it.asInt }
        value("street")?.let { street = it.asString }
        value("estate")?.let { estate = it.asString }
        value("building")?.let { building = it.asString }
        value("latitude")?.let { latitude = it.asDouble }
        value("longitude")?.let { longitude = it.asDouble }
        value("checkOutTime")?.let { checkOutTime = it.asString }
        value("priceForExtraPerson")?.let { priceForExtraPerson = it.asLong }
        value("cleanupFee")?.let { cleanupFee = it.asLong }
        value("securityDeposit")?.let { securityDeposit = it.asLong }
        value("customAgreement")?.let { customAgreement = it.asString }
        saved.get("checkIn")?.takeIf { it.isJsonObject }?.asJsonObject?.get("checkInTime")?.takeIf { it.isJsonPrimitive }?.let { checkInTime = it.asString }
        saved.get("layout")?.takeIf { it.isJsonObject }?.let { layout = StandInServer.gson.fromJson(it, Layout::class.java) }
        saved.get("area")?.takeIf { it.isJsonObject }?.let { area = StandInServer.gson.fromJson(it, District::class.java) }
    }

    /**
     * The house as the app reads it: what the app saved, and of this record's own fields the ones only
     * the server sets, and the rest unless the app saved the house whole: then only those it was given
     * a value for (not a default standing in for a field the app has not filled yet).
     */
    fun toJson(): JsonObject {
        val own = StandInServer.gson.toJsonTree(this).asJsonObject
        if (saved.size() == 0) return own
        val unset = StandInServer.gson.toJsonTree(House(bookingId, hostId)).asJsonObject
        return saved.deepCopy().also { json ->
            own.entrySet().filter { (key, value) -> key in SERVER_SET || !json.has(key) && (!savedWhole || value != unset.get(key)) }
                .forEach { (key, value) -> json.add(key, value) }
        }
    }

    companion object {
        val SERVER_SET = setOf("bookingId", "hostId", "publishStatus", "available", "unavailableReason")
    }
}

class Layout(val bedrooms: Int = 1, val livingrooms: Int = 1, val kitchens: Int = 0, val bathrooms: Int = 1)

/** Each part "code|name". */
class District(val province: String = "", val city: String = "", val district: String = "")
