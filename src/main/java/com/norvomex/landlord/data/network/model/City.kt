/*
 * A province, city and district that PaperParcel makes Parcelable through the generated
 * PaperParcelCity.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import kotlin.jvm.Transient
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class City : BaseModel(), PaperParcelable {
    var province: String? = null

    var city: String? = null

    var district: String? = null

    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<City> = PaperParcelCity.CREATOR
    }
}
