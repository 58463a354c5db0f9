/*
 * Models one calendar day with its price, remaining count and reservation details. The numeric
 * year, month and dayInMonth fields stay 0 until initYearMonth or initData parses them from the
 * day string.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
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
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<DayCalendar> = PaperParcelDayCalendar.CREATOR
    }

    /**
     * Reads characters 0–3 as the year, 5–6 as the month and 8 onward as the day, so day must use
     * a fixed-width yyyy-MM-dd layout; non-empty shorter or non-numeric text throws.
     */
    fun initYearMonth() {
        if (this.day.isNotEmpty()) {
            this.year = this.day.substring(0, 4).toInt()
            this.month = this.day.substring(5, 7).toInt()
            this.dayInMonth = this.day.substring(8).toInt()
        }
    }

    fun initData() {
        if (this.day.isNotEmpty()) {
            this.year = this.day.substring(0, 4).toInt()
            this.month = this.day.substring(5, 7).toInt()
            this.dayInMonth = this.day.substring(8).toInt()
        }
        // A zero is rewritten to the -1 default, so later checks see one value for both.
        if (this.bgLocation == 0) {
            this.bgLocation = -1
        }
        if (this.reservationId == 0) {
            this.reservationId = -1
        }
        // When dateType is 1, price and left are cleared to null.
        if (this.dateType == 1) {
            this.left = null
            this.price = null
        }
    }
}
