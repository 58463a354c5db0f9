/*
 * A parcelable calendar for one booking's month, holding the booking's identity, display fields,
 * the day entries and the year and month covered. Equality and hashing key on bookingId, year and
 * month only, so two instances with those three fields alike are treated as the same calendar
 * whatever their names or days; parcelling goes through the CREATOR PaperParcel generates.
 */
package com.norvomex.landlord.data.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class BookingCalendar(
        var bookingId: Int? = null,
        var name: String? = null,
        var coverPhoto: String? = null,
        var today: String? = null,
        var clusterCount: Int? = null,
        var days: List<DayCalendar>? = null,
        var year: Int = 0,
        var month: Int = 0
) : BaseModel(), PaperParcelable {

    override fun equals(other: Any?): Boolean {
        // A null argument is handed to BaseModel's equals, so this override never decides the null
        // case itself.
        if (other == null) return super.equals(other)
        if (other is BookingCalendar) {
            // Example: bookingId 7 with the same year and month matches even when name, days or
            // clusterCount differ.
            if (other.year == year && other.month == month && other.bookingId == bookingId) {
                return true
            }
        }
        // Any other mismatch takes whatever BaseModel's equals returns.
        return super.equals(other)
    }

    /**
     * Taken over the same three fields as equals, so equal calendars hash alike.
     */
    override fun hashCode(): Int {
        var result = bookingId.hashCode()
        result = 31 * result + year
        result = 31 * result + month
        return result
    }

    override fun toString(): String {
        return "BookingCalendar(bookingId=$bookingId, name=$name, coverPhoto=$coverPhoto, today=$today, clusterCount=$clusterCount, days=$days, year=$year, month=$month)"
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<BookingCalendar> = PaperParcelBookingCalendar.CREATOR

        @Transient
        private val somethingToExclude: Long = 10000

    }

}
