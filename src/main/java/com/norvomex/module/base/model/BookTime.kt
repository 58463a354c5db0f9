package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class BookTime (var hour: Int, var tips: String): BaseModel(), PaperParcelable{

    companion object {
        // Static and transient, so it is never written to a parcel
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<BookTime> = PaperParcelBookTime.CREATOR
    }
}
