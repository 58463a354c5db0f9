/*
 * Holds the price breakdown parsed as Orders.priceDetail and parcelled through PaperParcel. Unlike
 * the sibling models, each amount starts at 0, so a key missing from the JSON leaves 0 rather than
 * null.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PriceList : BaseModel(),PaperParcelable{
    var averagePrice: Long? = 0
    var extraCharge: Long? = 0
    var basePrice:Long? = 0
    var cleanupFee: Long? = 0
    var hostSourceSavings: Long? = 0
    var couponSavings: Long? = 0
    var securityDeposit: Long? = 0

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<PriceList> = PaperParcelPriceList.CREATOR
    }
}
