/*
 * Describes one row of a multi-type list: the adapter library calls getItemType, which returns the
 * constructor's type, to choose the row layout.
 */
package com.norvomex.landlord.ui.house

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PhotoItem(private val type: Int,private val minNum: Int,val maxNum: Int,val title: String,val discription: String,val images: List<String>?,
                        val isTitle: Boolean = false, val imageType: Int? = null): MultiItemEntity {

    override fun getItemType(): Int = type

    // The text form is labelled "ImageList"
    override fun toString(): String =
            "ImageList(type=$type, minNum=$minNum, maxNum=$maxNum, title=$title, discription=$discription, images=$images, isTitle=$isTitle, imageType=$imageType)"

    companion object ImageListCompanion{
        /**
         * Mutable shared ids, 0 for header rows and 1 for image rows, for comparing against
         * getItemType.
         */
        var headerTypeId: Int = 0
        var imageTypeId: Int = 1
    }
}
