/*
 * Pairs a display string with an integer score; ReviewDetail holds a list of these, and the class
 * is parcelled through a generated PaperParcel creator.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ScoreDetail : BaseModel(), PaperParcelable {


    var show: String? = null
    var score: Int? = null

    companion object {
        @field:Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<ScoreDetail> = PaperParcelScoreDetail.CREATOR
    }
}
