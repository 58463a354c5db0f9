/*
 * Stand-in backend: the house record (a host's listing) as the server keeps it. Its field names are
 * the app's House JSON names, so it is sent as it is; areas that need more of a house add fields here.
 */
package server

class House(
    val bookingId: Long,
    val hostId: Long,
    var name: String = "",
    var coverPhoto: String = "",
    /** 3 = published */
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
    // last month's figures (Statistics.kt), sent as their totals and ratios
    @Transient var nightsLastMonth = 0
    @Transient var incomeLastMonth = 0L
    @Transient var reviewScoresLastMonth: List<Int> = emptyList()
}

class Layout(val bedrooms: Int = 1, val livingrooms: Int = 1, val kitchens: Int = 0, val bathrooms: Int = 1)

/** Each part "code|name". */
class District(val province: String = "", val city: String = "", val district: String = "")
