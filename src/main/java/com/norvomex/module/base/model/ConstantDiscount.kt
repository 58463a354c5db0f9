/*
 * Parcelable discount model pairing a day count with a value, plus screen-only selection and edit
 * flags, whose Parcel handling comes from the PaperParcel-generated CREATOR.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class ConstantDiscount(
        var days: Int? = null,
        var value: Int? = null,
        // 前端使用的变量
        @Transient var isSelect: Boolean = false,
        @Transient var isEdit: Boolean = false,
        // 输入值的变量（没有是null）
        var editValue: Int? = null
) : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<ConstantDiscount> = PaperParcelConstantDiscount.CREATOR
    }
}
