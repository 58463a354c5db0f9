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
}
