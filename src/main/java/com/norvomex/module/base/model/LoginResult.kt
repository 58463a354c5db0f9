/*
 * Holds a signed-in user's session token and profile values, built from a JSON object by Gson and
 * passed between Android components as a Parcelable. Every property is nullable, so a key absent
 * from the JSON leaves its property null rather than failing.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import com.google.gson.Gson
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class LoginResult : BaseModel(), PaperParcelable
{

    var token: String? = null
    var userId: Int? = null
    var profilePhotoUrl: String? = null
    var backgroundImage: String? = null
    var nickname: String? = null
    var selfIntroduction: String? = null
    var gender: Int? = null
    var birthdate: String? = null
    var school: String? = null
    var phone: String? = null
    var profession: String? = null
    var residentCity: String? = null
    var weixinBound: Int? = null
    var isVerified: Int? = null
    var isHost: Int? = null
    var phoneBound: Int? = null
    var registerDays: Int? = null
    var registerAt: Long? = null
    var timSig: String? = null
    var invitationCode: String? = null
    var isBetaTester: Int? = null
    var hasPassword: Int? = null
    var isHostVerified: Int? = null
    var isZhimaAuthed: Int? = null

    companion object {
        // Transient, so serializers skip it
        @Transient
        val somethingToExclude: Long = 10000

        /**
         * Serializes the JSONObject back to text and lets Gson map keys to properties by field
         * name, so a renamed property stops receiving its value.
         */
        fun fromJson(jsonObject: JSONObject): LoginResult
        {
            return Gson().fromJson(jsonObject.toString(), LoginResult::class.java)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<LoginResult> = PaperParcelLoginResult.CREATOR

    }

}
