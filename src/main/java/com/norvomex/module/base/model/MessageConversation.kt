/*
 * Models one message conversation, combining booking details, participant ids and the latest
 * message or notice, parsed from JSON with Gson and carried in Parcels. All of its properties are
 * nullable and start at null.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import com.google.gson.Gson
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class MessageConversation : BaseModel(), PaperParcelable {

    var bookingCoverPhoto: String? = null
    var bookingId: Int? = null
    var bookingName: String? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var conversationId: Int? = null
    var guestId: Int? = null
    var hostId: Int? = null
    var isGuestHostHadPayment: Int? = null
    var isRead: Boolean? = null
    var isSystemNotice: Int? = null
    var lastMsg: String? = null
    var lastNoticeContent: String? = null
    var lastNoticeDate: String? = null
    var nickname: String? = null
    var profilePhoto: String? = null
    var reservationId: Int? = null
    var status: Int? = null
    var statusLabel: String? = null
    var updatedAt: String? = null

    companion object {
        // Transient, so serializers skip it
        @Transient
        val somethingToExclude: Long = 10000

        /**
         * Re-serializes the JSONObject to a string for Gson, which fills fields directly by name
         * and ignores any JSON key without a matching property.
         */
        fun fromJson(jsonObject: JSONObject): MessageConversation
        {
            return Gson().fromJson(jsonObject.toString(), MessageConversation::class.java)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MessageConversation> = PaperParcelMessageConversation.CREATOR

    }

}
