package com.norvomex.module.base.model

import com.google.gson.Gson
import org.json.JSONObject

/**
 * A notice the platform sends a user (system notices screen); noticeType tells which page its button
 * opens.
 */
class SystemNotice : BaseModel() {
    var noticeId: Int = 0
    var createdAt: String? = null
    var content: String? = null
    /**
     * Holds one of the NoticeType values below. 0 (NORMAL) is also the value a missing key leaves.
     */
    var noticeType: Int = 0
    var reservationId: Int? = null

    companion object {
        fun fromJson(jsonObject: JSONObject): SystemNotice {
            return Gson().fromJson(jsonObject.toString(), SystemNotice::class.java)
        }

        /**
         * noticeType is matched against value, not against the ordinal.
         */
        enum class NoticeType(val value: Int) {
            NORMAL(0), ORDERS_DETAIL(1), BOOKING_LIST(2), ORDERS_PUB_COMMENT(3)
        }
    }
}
