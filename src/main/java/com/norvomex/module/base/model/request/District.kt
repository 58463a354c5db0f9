/*
 * Holds optional province, city and district strings for Booking.area, made Parcelable through the
 * PaperParcel-generated CREATOR in its companion.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class District(
        var province: String? = null,
        var city: String? = null,
        var district: String? = null
) : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR = PaperParcelDistrict.CREATOR
    }
}
