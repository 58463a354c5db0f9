/*
 * Parcelable model wrapping one optional integer discount value; JvmField exposes the
 * PaperParcel-generated CREATOR as the static field Android reads.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class EarlyDiscount(
        var value: Int? = null
) : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<EarlyDiscount> = PaperParcelEarlyDiscount.CREATOR
    }
}
