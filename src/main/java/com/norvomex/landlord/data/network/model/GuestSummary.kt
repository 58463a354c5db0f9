/*
 * Summarizes a guest's profile and activity; the three count fields default to 0, while the other
 * fields default to null.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

class GuestSummary : BaseModel() {
    var guestId: Int? = null
    var nickname: String? = null
    var profilePhoto: String? = null
    var totalBooking: Int? = 0
    var totalReviewsReceived: Int? = 0
    var totalHostReviewsByGuest: Int? = 0
    var selfIntroduction: String? = null
    var isVerified: Int? = null

    companion object {

    }
}
