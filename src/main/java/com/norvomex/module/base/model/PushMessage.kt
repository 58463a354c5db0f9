/*
 * Holds a push notification payload that converts to and from JSON with Gson and is passed between
 * Android components as a Parcelable through a generated PaperParcel creator.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import com.google.gson.Gson
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PushMessage : BaseModel(), PaperParcelable {

    var type: Int = 0

    companion object {

        @field:Transient
        private val somethingToExclude: Long = 10000L

        /**
         * Gson fills fields by name; keys missing from the JSON keep their defaults, and malformed
         * input makes Gson throw.
         */
        fun fromJson(pushMsgJsonStr: String): PushMessage {
            return Gson().fromJson(pushMsgJsonStr, PushMessage::class.java)
        }


        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = PaperParcelPushMessage.CREATOR

        enum class MessageType(private var code: Int) {
            NORMAL(0), ORDERS_DETAIL(1), BOOKING_LIST(2), VIEW_COMMENT(3), RED_PACKET(4), CHAT_MESSAGE(100);

            fun getCode(): Int {
                return code
            }
        }
    }

    var msg: String = ""
    var targetId : String? = null
    var attach: String? = null


    fun toJsonStr(): String {
        return Gson().toJson(this)
    }

}
