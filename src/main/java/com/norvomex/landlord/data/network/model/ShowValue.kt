/*
 * Holds a label and integer value pair used in Orders.demand; both stay null when absent from the
 * JSON, and PaperParcel's generated CREATOR handles parcelling.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ShowValue : BaseModel(), PaperParcelable {
    var show: String? = null
    var value: Int? = null

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<ShowValue> = PaperParcelShowValue.CREATOR
    }
}
