/*
 * Pairs a discount value with an expiry date string; as a data class it compares instances by both
 * fields, and it is passed between components as a Parcelable.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class NewHouseDiscount(

        var expireDate: String? = null,
        var value: Int? = null
) : BaseModel(), PaperParcelable {

    companion object {
        // Transient, so serializers skip it
        @Transient
        val somethingToExclude: Long = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<NewHouseDiscount> = PaperParcelNewHouseDiscount.CREATOR
    }
}
