/*
 * Parcelable model of room counts that can format itself as a short room summary.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Layout(var livingrooms: Int? = null,
                  var bedrooms: Int? = null,
                  var kitchens: Int? = null,
                  var bathrooms: Int? = null) : BaseModel(), PaperParcelable {
    /**
     * Bedrooms come first, then living rooms. For example, counts 3, 2, 1, 2 with separator " "
     * give "3室 2厅 1厨 2卫", and a null count prints as "null".
     */
    fun toShowString(separator: String): String = String.format("%d室%s%d厅%s%d厨%s%d卫", bedrooms, separator, livingrooms, separator, kitchens, separator, bathrooms)

    companion object {
        @Transient private val somethingToExclude = 10000L
        @JvmField val CREATOR: Parcelable.Creator<Layout> = PaperParcelLayout.CREATOR
    }
}
