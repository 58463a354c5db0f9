/*
 * Holds one payment entry of an order, parsed by Gson as an element of Orders.payments and
 * parcelled through the PaperParcel-generated CREATOR; every property is nullable and stays null
 * when its key is absent.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PayInfo : BaseModel(), PaperParcelable {
    var payAt: String? = null
    var payMethod: String? = null
    var paySn: String? = null
    var price: Long? = null
    var payType: Int? = null
    var note: String? = null

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<PayInfo> = PaperParcelPayInfo.CREATOR
    }
}
