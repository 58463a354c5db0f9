/*
 * Parcelable data class of four nullable room counts that toShowString formats into one label.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * 房间布局
 */
@PaperParcel
data class Layouts(
		var livingrooms: Int? = null,
		var bedrooms: Int? = null,
		var kitchens: Int? = null,
		var bathrooms: Int? = null
) : BaseModel() ,PaperParcelable
{
	// Bedrooms come first, then living rooms, kitchens, bathrooms; counts 3,2,1,1 with separator "
	// " give "3室 2厅 1厨 1卫", and a null count prints as null.
	fun toShowString(separator: String): String {
		return String.format("%d室%s%d厅%s%d厨%s%d卫", bedrooms, separator, livingrooms, separator, kitchens, separator, bathrooms)
	}

	companion object {

		@Transient
		private val somethingToExclude = 10000L

		@JvmField val CREATOR = PaperParcelLayouts.CREATOR
	}
}
