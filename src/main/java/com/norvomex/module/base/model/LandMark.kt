/*
 * Parcelable model for a landmark with a title, description and icon, plus location, distance,
 * ordering and check state that are marked transient.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class LandMark(var title: String? = null,
                    var description: String? = null,
                    var icon: String? = null,
                    @Transient var latitude: Double? = null,
                    @Transient var longitude: Double? = null,
                    @Transient var distance: Int? = null) : BaseModel(), PaperParcelable {
    @Transient var orderBy: Int = 0
    @Transient var isCheck: Boolean = false

    companion object {
        @Transient private val somethingToExclude = 10000L
        @JvmField val CREATOR: Parcelable.Creator<LandMark> = PaperParcelLandMark.CREATOR
    }
}
