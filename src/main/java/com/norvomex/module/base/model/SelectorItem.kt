/*
 * Models a key/value selector entry whose childList of the same type nests entries into a tree.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SelectorItem(
        var key: String,
        var value: String,
        var parentIndex: String) : BaseModel(), PaperParcelable {

    @field:Transient
    val somethingToExclude: Long = 10000L

    companion object {

        private val TOP_INDEX = -1

        @JvmField
        val CREATOR: Parcelable.Creator<SelectorItem> = PaperParcelSelectorItem.CREATOR
    }


    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var childList: MutableList<SelectorItem>? = null
}
