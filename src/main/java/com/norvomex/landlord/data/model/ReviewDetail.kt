/*
 * Models one booking review with the guest's side and the host's side, per-category scores as
 * ScoreDetail items, and like data. Instances are built from a JSONObject through Gson and can be
 * carried between components as Parcelables.
 */
package com.norvomex.landlord.data.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ReviewDetail : BaseModel(), PaperParcelable {
  var reviewId: Int? = null
  var bookingId: Int? = null
  var reservationId: Int? = null
  var guestId: Int? = null
  var guestName: String? = null
  var guestProfilePhotoUrl: String? = null
  /**
   * Unlike the other star and count fields, this one is non-null and reads 0 when never set.
   */
  var guestReviewStar: Int = 0
  var guestReviewAt: String? = null
  var reviewLikeNum: Int? = null
  var reviewByGuest: String? = null
  var scoreDetail: List<ScoreDetail>? = null
  var hostId: Int? = null
  var hostName: String? = null
  var hostProfilePhotoUrl: String? = null
  var hostReviewStar: Int? = null
  var hostReviewAt: String? = null
  var reviewByHost: String? = null
  var isLiked: Int? = null

  var name: String? = null
  companion object {
    @Transient
    val somethingToExclude: Long = 10000

    @JvmField
    val CREATOR = PaperParcelReviewDetail.reviewDetailCreator

    /**
     * Turns the JSONObject back into text so that Gson can map its keys onto these properties by
     * name.
     */
    fun fromJson(jsonObject: JSONObject): ReviewDetail {
      return Gson().fromJson(jsonObject.toString(), ReviewDetail::class.java)
    }
  }
}
