/*
 * Pairs a display string with an integer value, the element type of Facility's options, and lets
 * PaperParcel write both fields into a Parcel and read them back.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ShowValueInfo : BaseModel(), PaperParcelable {
    var show: String? = null
    var value: Int? = null

    companion object {
        // transient, so it is not parcelled
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR = PaperParcelShowValueInfo.showValueInfoCreator
    }
}
