/*
 * The signed-in user's profile. fromJson turns a response's JSON object into one by handing its
 * text to Gson, which fills these properties from keys of the same names.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

/**
 * The user's own profile (/account/selfInfo). gender: 0 male, 1 female; birthdate "yyyy-MM-dd";
 * province and city ("code|name") repeat residentCity's.
 */
class UserInfo : BaseModel() {
    var nickname: String? = null
    var selfIntroduction: String? = null
    var gender: Int? = null
    var birthdate: String? = null
    var school: String? = null
    var profession: String? = null
    var residentCity: City? = null
    var province: String? = null
    var city: String? = null
    var profilePhotoUrl: String? = null
    /**
     * Both start at 0 through their initialisers, so they stay 0 when the JSON lacks their key.
     */
    var completeRatio: Int = 0
    var isVerified: Int = 0

    companion object {
        fun fromJson(jsonObject: JSONObject): UserInfo {
            return Gson().fromJson(jsonObject.toString(), UserInfo::class.java)
        }
    }
}
