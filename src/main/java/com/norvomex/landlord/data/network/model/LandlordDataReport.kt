/*
 * Landlord dashboard data parsed from JSON by fromJson via Gson, made of four non-null counters
 * plus nullable last-month figures.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class LandlordDataReport : BaseModel() {

    /**
     * These four default to 0 rather than null, so callers can read them without null checks when
     * a key is absent.
     */
    var nactiveListing: Int = 0
    var clientCount: Int = 0
    var reviewCount: Int = 0
    var income: Long = 0 //分

    var totalBookingHostLastMonth: Int? = null
    var totalCancellationsHostLastMonth: Int? = null
    /**
     * Percentages and durations are kept as String, so any formatting comes from the JSON.
     */
    var answerPercentLastMonth: String? = null
    var answerDurationLastMonth: String? = null

    var acceptBookingPercentLastMonth: String? = null
    var totalNightsLastMonth: Int? = null
    var checkInPercentLastMonth: String? = null
    var incomeLastMonth: Long? = null
    var reviewCountLastMonth: Int? = null
    var goodReviewPercentLastMonth: String? = null

    companion object {

        fun fromJson(jsonObject: JSONObject): LandlordDataReport {
            return Gson().fromJson(jsonObject.toString(), LandlordDataReport::class.java)
        }
    }
}
