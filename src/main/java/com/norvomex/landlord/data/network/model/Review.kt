/*
 * Holds a review attached to an order as guestReview or hostReview, with score, date text and
 * content, all nullable, filled by Gson and parcelled by PaperParcel's generated CREATOR.
 */
package com.norvomex.landlord.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Review : BaseModel(), PaperParcelable {
    var score: Float? = null
    var reviewDate: String? = null
    var content: String? = null

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<Review> = PaperParcelReview.CREATOR
    }
}
