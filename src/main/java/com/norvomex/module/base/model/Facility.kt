/*
 * Parcelable model for a facility: a title, an integer value type and a mutable list of selectable
 * options, parcelled through the PaperParcel-generated creator.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Facility(var title: String? = null,
                    var valueType: Int? = null,
                    var options: MutableList<SelectItem>? = null) : BaseModel(), PaperParcelable {
    companion object {
        @Transient private val somethingToExclude = 10000L
        @JvmField val CREATOR: Parcelable.Creator<Facility> = PaperParcelFacility.CREATOR
    }
}
