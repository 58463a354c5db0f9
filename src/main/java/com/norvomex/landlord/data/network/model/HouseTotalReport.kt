/*
 * Last-month statistics keyed by bookingId and name, parsed from a JSON object by fromJson using
 * Gson.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class HouseTotalReport : BaseModel() {

    var bookingId: Int? = null
    var name: String? = null
    var totalNightsLastMonth: Int? = null
    /**
     * The two ratio fields are Float, unlike LandlordDataReport, which keeps its percentages as
     * String.
     */
    var checkInRatioLastMonth: Float? = null
    var incomeLastMonth: Long? = null //分
    var reviewCountLastMonth: Int? = null
    var goodReviewRatioLastMonth: Float? = null

    companion object {

        fun fromJson(jsonObject: JSONObject): HouseTotalReport {
            return Gson().fromJson(jsonObject.toString(), HouseTotalReport::class.java)
        }

    }

}
