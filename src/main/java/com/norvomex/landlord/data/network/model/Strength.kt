/*
 * Holds an array of item strings plus free content text, with PaperParcel generating the code that
 * writes both into an Android Parcel and rebuilds the object.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Strength : BaseModel(), PaperParcelable {
    /**
     * Kept as an array and null until assigned, so readers must handle both null and an empty
     * array.
     */
    var items:Array<String>? = null
    // 内容
    var content: String? = null

    companion object {
        // transient, so it is not parcelled
        @Transient
        private val somethingToExclude = 10000L
        @JvmField val CREATOR = PaperParcelStrength.CREATOR
    }
}
