/*
 * Represents a named property type with optional child names, passed between components through
 * Parcels.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class PropertyType(
    var name: String,
    var children: ArrayList<String>? = null
) : BaseModel(), PaperParcelable {

    // Transient, so serializers skip it
    @Transient
    val somethingToExclude: Long = 10000

    /**
     * Declared outside the constructor, so the data class leaves it out of equals, hashCode, copy
     * and toString.
     */
    var childList: List<SelectorItem>? = null

    companion object {

        val TOP_INDEX = -1

        @JvmField
        val CREATOR: Parcelable.Creator<PropertyType> = PaperParcelPropertyType.CREATOR
    }
}
