/*
 * Holds one facility group for Booking.facility: a title, a value type and its option list,
 * parcelled through the PaperParcel-generated CREATOR.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Facility : BaseModel(), PaperParcelable {
    var title: String? = null
    var valueType: Int? = null
    var options: List<ShowValueInfo>?=null

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR = PaperParcelFacility.CREATOR
    }
}
