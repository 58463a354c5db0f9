/*
 * Parcelable summary of one reservation's review: booking photo and name, stay dates, reviewed
 * flags, price, and the nested `ReviewDetail`. It is a plain class rather than a data class, so it
 * gets no generated equals.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BookingReview (var bookingCoverPhoto: String? = null, var bookingName: String? = null, var checkInDate: String? = null, var checkOutDate: String? = null, var guestReviewed: Int? = null, var hostReviewed: Int? = null, var price: Long? = null, var reservationId: Int? = null, var review: ReviewDetail? = null) : BaseModel(), PaperParcelable {

    companion object {
        // Static and transient, so it is never written to a parcel
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<BookingReview> = PaperParcelBookingReview.CREATOR
    }
}
