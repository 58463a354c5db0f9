/*
 * Groups a facility title with its selectable options, each a ShowValueInfo, and lets PaperParcel
 * carry the whole object, option list included, through an Android Parcel.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Facility: BaseModel(), PaperParcelable {
    var title:String? = null
    // options list
    var options: List<ShowValueInfo>? = null

    companion object {
        // transient, so it is not parcelled
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR = PaperParcelFacility.facilityCreator
    }
}
