/*
 * Counts rooms by kind and renders the counts as one display string; as a data class, two
 * instances are equal when all four counts match, and PaperParcel carries them through a Parcel.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Layouts(
    // 客厅数量
    var livingrooms: Int? = null,
    // 房间数量
    var bedrooms: Int? = null,
    // 厨房数量
    var kitchens: Int? = null,
    // 卫生间数量
    var bathrooms: Int? = null
) : BaseModel(), PaperParcelable {

    /**
     * Fills the pattern in bedroom, living room, kitchen, bathroom order, so bedrooms=2,
     * livingrooms=1, kitchens=1, bathrooms=1 with separator " " gives "2室 1厅 1厨 1卫"; a null count
     * prints as "null".
     */
    fun toShowString(separator: String): String {
        return String.format("%d室%s%d厅%s%d厨%s%d卫", bedrooms, separator, livingrooms, separator, kitchens, separator, bathrooms)
    }

    companion object {
        // transient, so it is not parcelled
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR = PaperParcelLayouts.layoutsCreator
    }
}
