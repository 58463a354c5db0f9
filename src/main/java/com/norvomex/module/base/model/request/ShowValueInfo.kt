/*
 * Parcelable entry pairing an icon string, a nullable integer value and display text; CREATOR
 * exposes the PaperParcel-generated creator Android uses.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * 值描述模型
 */
@PaperParcel
class ShowValueInfo : BaseModel(),PaperParcelable
{
	var icon :String? =null
	var value :Int? =null
	var show :String?=null

	companion object {

		@Transient
		private val somethingToExclude = 10000L

		@JvmField val CREATOR = PaperParcelShowValueInfo.CREATOR
	}
}
