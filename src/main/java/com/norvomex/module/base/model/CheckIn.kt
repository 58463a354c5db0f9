/*
 * Holds check-in times as parcelable data, each string paired with an hour number, read and
 * written through PaperParcel's generated CREATOR.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class CheckIn(
        var checkInTime: String? = null,
        var checkInTimeHour: Int? = null,
        var checkInTimeLatest: String? = null,
        var checkInTimeLatestHour: Int? = null
): BaseModel(), PaperParcelable{

    companion object {
        /**
         * Living in the companion, it compiles to one static field shared by every instance.
         */
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR = PaperParcelCheckIn.CREATOR
    }
}
