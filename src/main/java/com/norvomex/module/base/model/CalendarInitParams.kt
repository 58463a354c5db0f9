package com.norvomex.module.base.model

import com.haibin.calendarview.b_2
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Parcelable through PaperParcel; the generated PaperParcelCalendarInitParams supplies CREATOR,
 * exposed as a static field for Android.
 */
@PaperParcel
data class CalendarInitParams (
        val start: b_2,
        val isStart: Boolean,
        val end: b_2,
        val isEnd: Boolean
): BaseModel(), PaperParcelable{
    @Transient
    val somethingToExclude: Long = 10000L
    companion object {
        @JvmField
        val CREATOR = PaperParcelCalendarInitParams.CREATOR
    }
}
