/*
 * Parcelable furniture entry with a nullable numeric value, display text and note; the CREATOR
 * field exposes the PaperParcel-generated creator.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * 家具模型
 */
@PaperParcel
class Furniture : BaseModel(), PaperParcelable
{
	var value : Int ?= null
	var show : String ?= null
	var note : String ?= null

	companion object {

		@Transient
		private val somethingToExclude = 10000L

		@JvmField val CREATOR = PaperParcelFurniture.CREATOR
	}
}
