/*
 * Holds the optional host, guest, reason name and booking fields of a conversation request.
 */
package com.norvomex.module.chat.request

import com.norvomex.module.base.model.BaseModel

class ConversationRequest : BaseModel() {
    var hostId : Int? = null
    var guestId : Int? = null
    var conversationInitReasonName : String? = null
    var bookingId : Int? = null
}
