/*
 * A title, description, value and icon, all optional text, that PaperParcel writes to and reads
 * back from a Parcel through CREATOR.
 */
package com.norvomex.module.base.model.request

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class DescInfo : BaseModel(), PaperParcelable {
    var title: String? = null
    var description: String? = null
    var value: String? = null
    var icon: String? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DescInfo> = PaperParcelDescInfo.CREATOR
    }
}
