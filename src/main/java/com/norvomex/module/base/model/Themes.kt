/*
 * A theme's id, cover photo, name, description and price, carried between screens by the
 * PaperParcel codec behind CREATOR; every field may be null.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Themes : BaseModel(), PaperParcelable {
    var themeId: Int? = null
    var coverPhoto: String? = null
    var name: String? = null
    var description: String? = null
    var price: Long? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Themes> = PaperParcelThemes.CREATOR
    }
}
