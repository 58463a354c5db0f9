/*
 * Parcelable pairing of a nullable float score with its display text, rebuilt through the
 * PaperParcel-generated CREATOR.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * 评分详情模型
 */
@PaperParcel
class ScoreDetail : BaseModel(),PaperParcelable
{
	var score :Float?=null
	var show :String?=null

	companion object {

		@Transient
		private val somethingToExclude = 10000L

		@JvmField val CREATOR = PaperParcelScoreDetail.CREATOR
	}
}
