package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * 今夜特价: the discount value (tenths, 0-99) from the start hour ("H:00") on.
 */
@PaperParcel
data class TonightDiscount(
        var startTime: String? = null,
        var value: Int? = null
) : BaseModel(), PaperParcelable {
    /**
     * CREATOR comes from the generated codec. As a data class, equality covers both startTime and
     * value.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TonightDiscount> = PaperParcelTonightDiscount.CREATOR
    }
}
