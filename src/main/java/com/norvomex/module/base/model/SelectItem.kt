/*
 * Holds the text, icon, value and type codes of one selectable entry, plus a selection flag.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SelectItem(
        var show: String? = null,
        var note: String? = null,
        var icon: String? = null,
        var value: Int? = null,
        var valueType: Int? = null,
        var title: String? = null,
        var itemType: Int? = null,
        var key: String? = null): BaseModel(), PaperParcelable {


    /**
     * Declared in the body and transient, so Gson skips it and equals, hashCode and copy ignore
     * it.
     */
    @field:Transient
    var isChecked: Boolean = false

    companion object {

        private const val TYPE_TITLE = 1
        private const val TYPE_ITEM = 2

        @field:Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<SelectItem> = PaperParcelSelectItem.CREATOR

        /**
         * Public alias for the private TYPE_TITLE (1); itemType2 below gives TYPE_ITEM (2).
         */
        val titleType = TYPE_TITLE

        val itemType2 = TYPE_ITEM
    }
}
