/*
 * One labelled score inside a review, with display text in show and the number in score,
 * parcelable through PaperParcel.
 */
package com.norvomex.landlord.data.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ScoreDetail : BaseModel(), PaperParcelable {
  var show: String? = null
  var score: Int? = null

  companion object {
    @Transient
    val somethingToExclude: Long = 10000

    @JvmField
    val CREATOR = PaperParcelScoreDetail.scoreDetailCreator
  }
}
