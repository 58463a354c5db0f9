/*
 * Models a response listing coupons and travel credits. fromJson turns the JSONObject back into
 * text and lets Gson fill these fields reflectively, including the nested AllCoupons lists.
 */
package com.norvomex.module.base.model.network

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import java.util.ArrayList
import org.json.JSONObject

class CouponsResult : BaseModel() {

    /**
     * Gson builds this class through its no-arg constructor, so this field starts at 0 and stays 0
     * when the JSON omits it.
     */
    var effectiveTravelCreditsTotal: Int? = 0
    var allCoupons: AllCoupons? = null
    var allTravelCredits: ArrayList<TravelCredit>? = null

    class AllCoupons : BaseModel() {
        var activeCoupons: ArrayList<DiscountCoupon>? = null
        var inactiveCoupons: ArrayList<DiscountCoupon>? = null
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): CouponsResult {
            return Gson().fromJson(jsonObject.toString(), CouponsResult::class.java)
        }
    }
}
