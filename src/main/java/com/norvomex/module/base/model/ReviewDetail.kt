/*
 * Carries one review between a guest and a host: each side's name, photo, text, time and stars,
 * plus like count and per-item scores, parcelled through a generated PaperParcel creator.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ReviewDetail : BaseModel(), PaperParcelable {


    var bookingId: Int? = null
    var guestId: Int? = null
    var guestName: String? = null
    var guestProfilePhotoUrl: String? = null
    var guestReviewAt: String? = null
    /**
     * Unlike the other host and guest fields this is a non-null Int, so it reads 0 when no rating
     * is set.
     */
    var guestReviewStar: Int = 0

    var hostId: Int? = null
    var hostName: String? = null
    var hostProfilePhotoUrl: String? = null
    var hostReviewAt: String? = null
    var hostReviewStar: Int? = null
    var isLiked: Int? = null

    var name: String? = null
    var reservationId: Int? = null
    var reviewByGuest: String? = null
    var reviewByHost: String? = null
    var reviewId: Int? = null
    var reviewLikeNum: Int? = null
    var scoreDetail: List<ScoreDetail>? = null

    companion object {

        @field:Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<ReviewDetail> = PaperParcelReviewDetail.CREATOR
    }

}
