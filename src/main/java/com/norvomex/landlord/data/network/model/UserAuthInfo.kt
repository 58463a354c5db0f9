/*
 * Holds a user's identity and account verification details, and builds one from a JSONObject by
 * turning it into a string and letting Gson map matching keys onto these fields.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel

import org.json.JSONObject

class UserAuthInfo : BaseModel() {
    var truename: String? = null
    var idCardType: Int? = 1
    var idCardNumber: String? = null
    var alipayAccount: String? = null

    var zhimaBizNo: String? = null
    var ableToReVerify: Int? = 0

    companion object {
        fun fromJson(jsonObject: JSONObject): UserAuthInfo {
            return Gson().fromJson(jsonObject.toString(), UserAuthInfo::class.java)
        }
    }
}
