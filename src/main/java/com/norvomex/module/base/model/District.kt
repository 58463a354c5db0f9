/*
 * Parcelable address model holding optional province, city and district names, all null by
 * default, with Parcel reading and writing delegated to the PaperParcel-generated CREATOR.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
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
        val CREATOR: Parcelable.Creator<District> = PaperParcelDistrict.CREATOR
    }
}
