/*
 * Holds the red packet screen's invite summary; fromJson turns a JSONObject back into a string and
 * lets Gson map its keys onto these fields.
 */
package com.norvomex.landlord.ui.my.red_packet

import com.google.gson.Gson
import org.json.JSONObject

class InviteInfo {
    var awardMoney:Long = 0

    var recommendCount: Int? = 0

    var totalEarned:Long = 0

    var recommendCode: String? = null
    var usedMoney:Long = 0

    var inviteUrl: String? = null

    companion object {
        fun fromJson(jsonObject: JSONObject): InviteInfo = Gson().fromJson(jsonObject.toString(), InviteInfo::class.java)
    }
}
