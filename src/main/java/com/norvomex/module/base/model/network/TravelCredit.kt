/*
 * Models one travel credit, the element type of CouponsResult.allTravelCredits. It is made
 * Parcelable through the generated PaperParcelTravelCredit, and every field below is nullable and
 * starts as null.
 */
package com.norvomex.module.base.model.network

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class TravelCredit : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<TravelCredit> = PaperParcelTravelCredit.CREATOR
    }

    var fromRec: Int? = null
    var creditId: Int? = null
    var userId: Int? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var expireAt: String? = null
    var totalBalance: Long? = null
    var remainingBalance: Long? = null
    var creditType: Int? = null
    var hasExpired: Int? = null

}
