/*
 * Holds one reservation's review summary (dates, booking name, cover photo, price and an optional
 * nested ReviewDetail) and can be passed between Android components as a Parcelable.
 */
package com.norvomex.landlord.data.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BookingReview : BaseModel(), PaperParcelable {
  var reservationId: Int? = null
  var hostReviewed: Int? = null
  var guestReviewed: Int? = null
  var checkInDate: String? = null
  var checkOutDate: String? = null
  var bookingName: String? = null
  var bookingCoverPhoto: String? = null
  var price: Long? = null
  var review: ReviewDetail? = null

  companion object {
    @Transient
    val somethingToExclude: Long = 10000

    @Suppress("UNUSED")
    @JvmField
    val CREATOR = PaperParcelBookingReview.bookingReviewCreator
  }
}
