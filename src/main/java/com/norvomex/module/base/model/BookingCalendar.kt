/*
 * Parcelable model for one month of a booking's calendar: prices, day entries, and `year` and
 * `month`, with month 1-based. The two helpers turn `year`/`month` into `Calendar`s for the
 * month's first and last day, keeping the current time of day. Equality and hashing treat a
 * calendar as one booking's month.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import java.util.Calendar

@PaperParcel
data class BookingCalendar (var bookingId: Int? = null, var name: String? = null, var coverPhoto: String? = null, var today: String? = null, var clusterCount: Int? = null, var normalPrice: Long? = null, var holidayPrice: Long? = null, var days: MutableList<DayCalendar>? = null, var year: Int = 0, var month: Int = 0, @Transient var initParams: CalendarInitParams? = null): BaseModel(), PaperParcelable{

    fun getMonthLastDay(): Calendar{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, this.year)
        // `Calendar.MONTH` is 0-based, so month 2 becomes 1, which is February.
        calendar.set(Calendar.MONTH, this.month - 1)
        // Day 1 is set before the maximum is read, so a current day of 31 cannot roll February
        // over into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // For year 2024 and month 2 the maximum is 29, so the result is 29 February 2024.
        calendar.set(Calendar.DAY_OF_MONTH, maxDay)
        return calendar
    }

    fun getMonthFirstDay(): Calendar{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, this.year)
        calendar.set(Calendar.MONTH, this.month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar
    }

    /**
     * Same year, month and bookingId count as equal even when days or prices differ; hashCode
     * is taken over those same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if(other is BookingCalendar){
            if(other.year == this.year && other.month == this.month && other.bookingId == this.bookingId){
                return true
            }
        }
        // When the fields differ, or the other object is not a `BookingCalendar`, the result falls
        // back to `super.equals`.
        return super.equals(other)
    }

    /**
     * Year 2024, month 2 and a null bookingId give 31 * (31 * 2024 + 2) + 0 = 1945126. A null
     * bookingId hashes the same as 0.
     */
    override fun hashCode(): Int = 31 * (31 * year + month) + (bookingId ?: 0)

    companion object {
        // Static and transient, so it is never written to a parcel
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<BookingCalendar> = PaperParcelBookingCalendar.CREATOR
    }
}
