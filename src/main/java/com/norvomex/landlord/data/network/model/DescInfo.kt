/*
 * Holds a title and a description, each null until set, and lets PaperParcel write them into an
 * Android Parcel and rebuild the object from it.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class DescInfo : BaseModel(), PaperParcelable {
    var title: String? = null
    var description: String? = null

    companion object {
        // transient, so it is not parcelled
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR = PaperParcelDescInfo.descInfoCreator
    }
}
