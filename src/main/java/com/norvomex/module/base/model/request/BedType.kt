/*
 * Models a bed type with a name, an icon string and a Furniture list. It is parcelled through the
 * generated PaperParcelBedType CREATOR.
 */
package com.norvomex.module.base.model.request

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BedType : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<BedType> = PaperParcelBedType.CREATOR
    }

    var name: String? = null
    var icon: String? = null
    /**
     * This stays null until it is assigned, so callers must treat a missing list differently from
     * an empty one.
     */
    var furnitures: List<Furniture>? = null
}
