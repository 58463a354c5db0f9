/*
 * Parcelable item with icon, name and description strings, all nullable; CREATOR exposes the
 * PaperParcel-generated creator Android uses to rebuild it.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * 描述模型
 */
@PaperParcel
class StrengthItem : BaseModel(),PaperParcelable
{
	var icon :String?=null
	var name :String?=null
	var descript :String ?= null

	companion object {

		@Transient
		private val somethingToExclude = 10000L

		@JvmField val CREATOR = PaperParcelStrengthItem.CREATOR
	}
}
