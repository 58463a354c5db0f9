/*
 * House is a mutable listing model that travels between screens as a Parcelable through
 * PaperParcel and between the app and JSON through Gson. fromJson parses the model, turns empty
 * nested objects into null and moves the flat check-in strings into a CheckIn. setBookTime,
 * setCheckInStr and setCheckOut write each time string from its hour field, and initBookTimeHour
 * reads the hours back from the strings. Nothing keeps each pair in step except calls to these
 * methods. The facility and rule helpers scan the nested option lists on each call.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.landlord.log.Logger
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class House(
        var bookingId: Int? = null,
        var roomType: Int? = null,
        var clusterCount: Int? = null,
        var propertyType: String? = null,
        var scenary: String? = "0000|无",
        var location: String? = null,
        var street: String? = null,
        var estate: String? = null,
        var building: String? = null,
        var address: String? = null,
        var longitude: Double? = null,
        var latitude: Double? = null,
        var squareMeter: Float? = null,
        var roomSquareMeter: Float? = null,
        var bedroomType: Int? = null,
        var bathroomType: Int? = null,
        var name: String? = null,
        var strength: String? = null,
        var customAgreement: String? = null,
        var moreInformation: String? = null,
        var detailIntro: String? = null,
        var nearbyIntro: String? = null,
        var leaveWord: String? = null,
        var price: Long? = null,
        var priceForHoliday: Long? = null,
        var personCapacity: Int? = null,
        var extraPersonCapacity: Int? = null,
        var priceForExtraPerson: Long? = null,
        var cleanupFee: Long? = null,
        var cancelPolicy: Int? = null,
        var securityDeposit: Long? = null,
        var coverPhoto: String? = null,
        var useTravelCreditForHostFee: Int? = 1,
        var available: Int? = null,
        var instantBook: Int? = null,
        var publishStatus: Int? = null,
        var unavailableReason: String? = null,
        var reviewCount: Int? = null,
        var score: Float? = null,
        var businessArea: String? = null,
        var minNights: Int? = null,
        var maxNights: Int? = null,
        var bookTime: String? = null,
        var bookTimeHour: Int? = null,
        var checkIn: CheckIn? = null,
        var checkOutTime: String? = null,
        var checkOutTimeHour: Int? = null,
        var checkInTime: String? = null,
        var checkInTimeLatest: String? = null,
        var invitationCode: String? = null,
        @Transient var viewType: Int? = 1,
        @Transient var viewState: Int? = null,
        @Transient var total: Int? = null
) : BaseModel(), PaperParcelable {

    // These body properties are outside the primary constructor, so the data class's equals,
    // hashCode, toString and copy ignore them. Gson still reads and writes them because it works
    // on fields.
    var outlookPhotos: List<String>? = null
    var livingroomPhotos: List<String>? = null
    var kitchenPhotos: List<String>? = null
    var bedroomPhotos: List<String>? = null
    var bathroomPhotos: List<String>? = null
    var sceneryPhotos: List<String>? = null
    var otherPhotos: List<String>? = null
    var houseRules: List<SelectItem>? = null

    var area: District? = null
    var layout: Layout? = null
    var bedType: MutableList<BedType>? = null
    var tags: List<String>? = null
    var facility: List<Facility>? = null
    var completeStages: List<CompleteStage>? = null

    /* extra data for discount */
    var periodDiscount: PeriodDiscount? = null
    var newHouseDiscount: NewHouseDiscount? = null
    var tonightDiscount: TonightDiscount? = null
    var earlyBirdDiscount: EarlyDiscount? = null
    var constantDiscount: MutableList<ConstantDiscount>? = null

    var landmarks: MutableList<LandMark>? = null


    // Matches options by their show text across every facility group. It returns true on the first
    // match whose value is above 0. A match with a null or non-positive value does not end the
    // scan, so a later option with the same show text can still count. An option with a null show
    // makes the call throw.
    fun isFacilitySelected(item: SelectItem): Boolean {
        facility?.forEach { fac ->
            fac.options?.forEach { opt ->
                if (opt.show!! == item.show) {
                    opt.value?.let {
                        if (it > 0) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    // Unlike isFacilitySelected, the first option whose show text matches decides the result
    // whatever its value. -1 covers both no match and a matching option with a null value.
    fun getFacilityItemValue(item: SelectItem): Int {
        facility?.forEach { fac ->
            fac.options?.forEach { opt ->
                if (opt.show!! == item.show) {
                    return opt.value ?: -1
                }
            }
        }
        return -1
    }

    fun toJSONString(): String {
        return Gson().toJson(this)
    }

    // Returns the position of the first bed type named BedType.publicAreaStr, or -1 when bedType
    // is null, empty or has no such entry.
    fun getPublicAreaIndx(): Int {
        bedType?.let {
            if (it.isNotEmpty()) {
                for (b in 0 until it.size) {
                    if (it[b].name == BedType.publicAreaStr) {
                        return b
                    }
                }
            }
        }
        return -1
    }

    // True only when the list is non-empty and every rule has a value other than null or -1. For
    // example, values [1, 0] give true, [1, -1] give false, and a null or empty list gives false.
    fun isRuleSured(): Boolean {
        houseRules?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    item.value?.let { value ->
                        if (value == -1) {
                            return false
                        }
                    } ?: return false
                }
                return true
            }
        }
        return false
    }

    // Hours 1 to 24 become "H:00", so 9 gives "9:00" and 24 gives "24:00". 0 becomes "1d",
    // Int.MAX_VALUE becomes "any" and a null hour clears the string. Any other value, such as -3
    // or 30, leaves bookTime unchanged.
    fun setBookTime() {
        bookTimeHour?.let {
            when (it) {
                in 1..24 -> {
                    bookTime = ("%d:00").format(it)
                }
                0 -> {
                    bookTime = "1d"
                }
                Int.MAX_VALUE -> {
                    bookTime = "any"
                }
            }
        } ?: run {
            bookTime = null
        }
    }

    // Applies the same hour-to-string mapping as setBookTime to the two hours held in checkIn.
    // Nothing happens when checkIn is null.
    fun setCheckInStr() {
        checkIn?.let { it ->
            it.checkInTimeHour?.let { hour ->
                when (hour) {
                    in 1..24 -> {
                        it.checkInTime = ("%d:00").format(hour)
                    }
                    0 -> {
                        it.checkInTime = "1d"
                    }
                    Int.MAX_VALUE -> {
                        it.checkInTime = "any"
                    }
                }
            } ?: run {
                checkIn?.checkInTime = null
            }

            it.checkInTimeLatestHour?.let { hour ->
                when (hour) {
                    in 1..24 -> {
                        it.checkInTimeLatest = ("%d:00").format(hour)
                    }
                    0 -> {
                        it.checkInTimeLatest = "1d"
                    }
                    Int.MAX_VALUE -> {
                        it.checkInTimeLatest = "any"
                    }
                }
            } ?: run {
                it.checkInTimeLatest = null
            }
        }
    }

    // Uses the same mapping as setBookTime, this time for the check-out hour.
    fun setCheckOut() {
        checkOutTimeHour?.let {
            when (it) {
                in 1..24 -> {
                    checkOutTime = ("%d:00").format(it)
                }
                0 -> {
                    checkOutTime = "1d"
                }
                Int.MAX_VALUE -> {
                    checkOutTime = "any"
                }
            }
        } ?: run {
            checkOutTime = null
        }
    }

    // Reverse of setBookTime, setCheckInStr and setCheckOut. The check-in strings read back the
    // "1d" and "any" sentinels; the check-out string gets no "1d", "any" or "23:59" handling, so
    // those sentinels come back as null hours.
    fun initBookTimeHour() {
        when {
            bookTime.isNullOrEmpty() -> {
                bookTimeHour = null
            }
            bookTime == "1d" -> {
                bookTimeHour = 0
            }
            bookTime == "any" -> {
                bookTimeHour = Int.MAX_VALUE
            }
            else -> {
                // Only the text before the first colon is kept, so minutes are dropped: "9:30"
                // gives 9. "23:59" is the only string that maps to 24, and any non-numeric text
                // gives null.
                var t = bookTime!!.split(":")[0]
                if ("23:59" == bookTime) {
                    t = "24"
                }
                bookTimeHour = if (t.isNotEmpty()) {
                    try {
                        t.toInt()
                    } catch (e: NumberFormatException) {
                        null
                    }
                } else null
            }
        }

        checkIn?.let {
            if (it.checkInTime.isNullOrEmpty()) {
                it.checkInTimeHour = null
            } else {
                val t = it.checkInTime!!.split(":")[0]
                // A string without a colon is parsed whole, so "14" and "14:00" both give 14.
                it.checkInTimeHour = if (t == "1d") 0 else if (t == "any") Int.MAX_VALUE else if (t.isNotEmpty()) {
                    try {
                        t.toInt()
                    } catch (e: NumberFormatException) {
                        null
                    }
                } else null
            }
            if (it.checkInTimeLatest.isNullOrEmpty()) {
                it.checkInTimeLatestHour = null
            } else {
                val t = it.checkInTimeLatest!!.split(":")[0]
                it.checkInTimeLatestHour = if (t == "1d") 0 else if (t == "any") Int.MAX_VALUE else if (t.isNotEmpty()) {
                    try {
                        t.toInt()
                    } catch (e: NumberFormatException) {
                        null
                    }
                } else null
            }
        }

        if (checkOutTime.isNullOrEmpty()) {
            checkOutTimeHour = null
        } else {
            // "11:30" gives 11. The sentinels fail toInt and become null.
            val t = checkOutTime!!.split(":")[0]
            checkOutTimeHour = if (t.isNotEmpty()) {
                try {
                    t.toInt()
                } catch (e: NumberFormatException) {
                    null
                }
            } else null
        }

    }


    // @JvmField turns CREATOR into a plain static field on House, which the Android Parcelable
    // mechanism looks up by name.
    companion object HouseParser {

        @JvmField
        val CREATOR: Parcelable.Creator<House> = PaperParcelHouse.CREATOR

        @Transient
        private val somethingToExclude = 10000L

        /**
         * The JSONObject is turned back into text so Gson can map it onto House. The steps after
         * that only adjust the parsed object.
         */
        fun fromJson(json: JSONObject): House {
            val house =
                    Gson().fromJson(json.toString(), House::class.java)

            // A top-level "city" key is copied into area.city, and area is created if it is
            // missing. Because this runs before the emptiness check below, an area that holds only
            // a city is kept.
            if (json.has("city")) {
                if (house.area == null) {
                    house.area = District()
                }
                house.area?.city = json.optString("city")
            }

            // A layout whose four room counts are all null, for example parsed from an empty JSON
            // object, is treated as absent.
            house.layout?.let {
                if (it.bathrooms == null
                        && it.bedrooms == null
                        && it.kitchens == null
                        && it.livingrooms == null) {
                    house.layout = null
                }
            }

            house.area?.let {
                if (it.city.isNullOrEmpty() && it.province.isNullOrEmpty() && it.district.isNullOrEmpty()) {
                    house.area = null
                }
            }

            // A period discount with no book start, no book end and no value is likewise dropped.
            house.periodDiscount?.let {
                if (it.bookStart.isNullOrEmpty() && it.bookEnd.isNullOrEmpty() && it.value == null) {
                    house.periodDiscount = null
                }
            }


            // If either flat check-in string is non-empty, a new CheckIn replaces any checkIn that
            // Gson parsed. Its hour fields stay unset until initBookTimeHour runs. When both
            // strings are empty, the parsed checkIn is kept.
            if (!(house.checkInTime.isNullOrEmpty() && house.checkInTimeLatest.isNullOrEmpty())) {
                house.checkIn = CheckIn(checkInTime = house.checkInTime, checkInTimeLatest = house.checkInTimeLatest)
            }


            // Every parse logs the whole model as JSON.
            Logger.log("House Object", house.toJSONString())

            return house
        }

    }

}
