/*
 * Parcelable model for a bed type: a name plus furniture items, each with a `show` label and a
 * nullable count `value`. Helper methods format, look up and total those counts. The companion
 * holds the parcel CREATOR and fixed names, which `isPublicArea` compares against.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class BedType(var name: String? = null , var furnitures: MutableList<SelectItem>? = null , @Transient var isShow: Boolean = false): BaseModel(), PaperParcelable {

    fun getShowStr(): String{
        val sb = StringBuilder()
        this.furnitures?.forEach {
            // Each item yields "labelXcount " with a trailing space, e.g. "BedX2 "; a null list
            // gives "".
            val str = String.format("%sX%d ", it.show, it.value)
            sb.append(str)
        }
        return sb.toString()
    }

    fun getFurnitureValue(show: String): Int{
        this.furnitures?.forEach {
            if(show == it.show){
                // This returns from the whole function, because `forEach` is inline; the first
                // matching label wins and a null count reads as 0.
                return it.value ?: 0
            }
        }
        return 0
    }

    fun getFurnitureTotalNumber(): Int{
        var value = 0
        // Null counts add nothing, so counts 2, null and 3 total 5.
        this.furnitures?.forEach {
            value += (it.value ?: 0)
        }
        return value
    }

    fun isPublicArea(): Boolean{
        // A null name never matches and gives false.
        return PUBLIC_AREA_STR == this.name
    }

    companion object {

        // Static and transient, so it is never written to a parcel
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<BedType> = PaperParcelBedType.CREATOR

        val publicAreaStr: String
            get() = PUBLIC_AREA_STR

        val bedRoomStr: String
            get() = BED_ROOM_STR

        val bedRoomOtherFurnitures: String
            get() = BED_ROOM_OTHER_FURNITURES

        private val PUBLIC_AREA_STR = "公共区域"
        private val BED_ROOM_STR = "卧室"
        private val BED_ROOM_OTHER_FURNITURES = "其他"
    }
}
