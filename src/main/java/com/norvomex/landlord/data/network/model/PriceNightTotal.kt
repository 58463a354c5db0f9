/*
 * Holds one entry of Orders.basePriceDetail, pairing a price with a night count; Gson fills it by
 * property name and PaperParcel's generated CREATOR carries it across parcels.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PriceNightTotal : BaseModel(), PaperParcelable {
    var price: Long? = null
    var nights: Int? = null

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<PriceNightTotal> = PaperParcelPriceNightTotal.CREATOR
    }
}
