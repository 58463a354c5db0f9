/*
 * Holds the invite statistics. parse turns the JSONObject back into text and lets Gson fill the
 * three nullable fields by name, leaving absent keys null.
 */
package com.norvomex.module.invitation

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class InviteInfo : BaseModel() {

    var inviteMoney: Long? = null
    var invitePeople: Int? = null
    var inviteGainMoney: Long? = null

    companion object {

        fun parse(jsonObject: JSONObject): InviteInfo {

            return Gson().fromJson(jsonObject.toString(), InviteInfo::class.java)

        }

    }

}
