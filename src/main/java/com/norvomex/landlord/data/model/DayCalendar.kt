/*
 * Parcelable model of one calendar day. initData fills year, month and dayInMonth from the day
 * string and resets zero or dateType-1 values to their unset forms, so callers run it before
 * reading those fields.
 */
package com.norvomex.landlord.data.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class DayCalendar(
        var day: String,
        var price: Int? = null,
        var left: Int? = null,
        var userIcon: String? = null,
        var reservationId: Int = -1,
        var reservationType: Int? = null,
        var dayName: String? = null,
        var dateType: Int? = null,
        var year: Int = 0,
        var month: Int = 0,
        var dayInMonth: Int = 0,
        var bgLocation: Int = -1
) : BaseModel(), PaperParcelable {

    fun initData() {
        // day is read as "yyyy-MM-dd"
        if (!day.isEmpty()) {
            // Fixed positions are read: characters 0-3, 5-6 and 8 onward; a shorter or non-numeric
            // day throws.
            year = day.substring(0, 4).toInt()
            month = day.substring(5, 7).toInt()
            dayInMonth = day.substring(8).toInt()
        }
        // Zero becomes -1, the constructor default, so both read as unset.
        if (bgLocation == 0) bgLocation = -1
        if (reservationId == 0) reservationId = -1
        if (dateType == 1) {
            price = null
            left = null
        }
    }

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField val CREATOR = PaperParcelDayCalendar.CREATOR
    }
}
