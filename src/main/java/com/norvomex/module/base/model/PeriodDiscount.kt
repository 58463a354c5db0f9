/*
 * Describes a discount value limited by booking and check-in date ranges held as strings; the data
 * class compares instances by all six fields and parcels them through its PaperParcel creator.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class PeriodDiscount(

        var bookAllTime: Int? = null,
        var bookStart: String? = null,
        var bookEnd: String? = null,
        var checkInStart: String? = null,
        var checkInEnd: String? = null,
        var value: Int? = null
) : BaseModel(), PaperParcelable {


    companion object {
        // Transient, so serializers skip it
        @Transient
        val somethingToExclude: Long = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<PeriodDiscount> = PaperParcelPeriodDiscount.CREATOR
    }
}
