/*
 * Holds the guest header data. fromJson turns the JSON object back into a string and parses it
 * with Gson. The defaults below stay in place for keys the JSON does not contain.
 */
package com.norvomex.module.profile

import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class GuestSummary: BaseModel() {

    companion object {
        fun fromJson(jsonObject: JSONObject): GuestSummary {
            return com.google.gson.Gson().fromJson(jsonObject.toString(), GuestSummary::class.java)
        }
    }

    var guestId: Int? = null

    var nickname: String? = null

    var profilePhoto: String? = null

    /**
     * The placeholder intro stays only when the key is absent. An explicit JSON null replaces it
     * with null.
     */
    var selfIntroduction: String? = "暂无介绍"

    var totalBooking: Int? = 0

    var totalReviewsReceived: Int? = 0

    var totalHostReviewsByGuest: Int? = 0

    var isVerified: Int? = null

}
