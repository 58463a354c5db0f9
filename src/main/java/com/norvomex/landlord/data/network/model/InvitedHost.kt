/*
 * A referred host record parsed from a JSON object by fromJson, which hands the object's text to
 * Gson; keys absent from the JSON leave their fields null.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class InvitedHost : BaseModel() {


    var referralId: Int? = null
    var nickname: String? = null
    var referrerCreditHost: Long? = null
    var profilePhotoUrl: String? = null

    companion object {

        fun fromJson(jsonObject: JSONObject): InvitedHost {
            return Gson().fromJson(jsonObject.toString(), InvitedHost::class.java)
        }
    }

}
