/*
 * One reservation's entry in a month's bill, parsed from JSON by fromJson via Gson; dates stay as
 * strings and money amounts as nullable Long.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class MonthBillDetail : BaseModel() {

    var reservationId: Int? = null
    var hostId: Int? = null
    var createdAt: String? = null
    var checkOutDate: String? = null
    var bookingName: String? = null
    var bookingId: Int? = null
    var bookingCoverPhoto: String? = null
    var checkInDate: String? = null
    var checkOut: String? = null
    var serviceFeeRatio: String? = null
    /**
     * price, payoutPriceDirectSell and estimatedIncome are separate amounts, and nothing here
     * computes one from the others.
     */
    var price: Long? = null //总的
    var payoutPriceDirectSell: Long? = null//款项到手，款项是我们经过打折、发占位房、或者打完折再发占位房的款
    var estimatedIncome: Long? = null //预估

    companion object {

        fun fromJson(jsonObject: JSONObject): MonthBillDetail {
            return Gson().fromJson(jsonObject.toString(), MonthBillDetail::class.java)
        }
    }

}
