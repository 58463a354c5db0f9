/*
 * Bundles a start and an end calendar day, each paired with a flag, into a value object that
 * PaperParcel's generated CREATOR parcels.
 */
package com.norvomex.module.base.model

import com.haibin.calendarview.Calendar
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class CalendarInitParams (
        val start: Calendar,
        val isStart: Boolean,
        val end: Calendar,
        val isEnd: Boolean
): BaseModel(), PaperParcelable{
    /**
     * Declared in the body rather than the constructor, so the data-class equals, hashCode, copy
     * and toString ignore it.
     */
    @Transient
    val somethingToExclude: Long = 10000L
    companion object {
        @JvmField
        val CREATOR = PaperParcelCalendarInitParams.CREATOR
    }
}
