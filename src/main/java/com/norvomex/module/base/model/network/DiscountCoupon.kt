/*
 * Models a discount coupon that Android can pass between components as a Parcelable. PaperParcel
 * generates PaperParcelDiscountCoupon, and its CREATOR is re-exported here so instances can be
 * rebuilt from a Parcel.
 */
package com.norvomex.module.base.model.network

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class DiscountCoupon : BaseModel(), PaperParcelable {
    companion object {
        @Transient private val somethingToExclude = 10000L
        @JvmField val CREATOR: Parcelable.Creator<DiscountCoupon> = PaperParcelDiscountCoupon.CREATOR
    }

    var couponId: Int? = null
    var title: String? = null
    var savingType: Int? = null
    var description: String? = null
    var savingsTotal: Long? = null
    var savingsPercent: Int? = null
    var minTripCost: Long? = null
    var maxSavings: Long? = null
    var activeDate: String? = null
    var expiresAfter: String? = null
    var status: Int? = null
    var isUsed: Int? = null
    var requiredTargetCity: String? = null
    /**
     * Unlike every other field, dataType is non-null and defaults to 1.
     */
    var dataType: Int = 1
}
