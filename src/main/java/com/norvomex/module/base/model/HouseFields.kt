/*
 * Parcelable model that groups the option lists for a house: scenary strings, discount cutoff
 * days, facilities, property types, rules, bed types and completion stages. It can be written to
 * and read from JSON with Gson, and passed through Parcels with PaperParcel.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import com.google.gson.Gson
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class HouseFields ( var scenary: ArrayList<String>? = null,
                          var newhouseDiscountCutoffDays:ArrayList<Int>? = null,
                          var facility: List<Facility>? = null,
                          var propertyType: List<PropertyType>? = null,
                          var houseRules: List<SelectItem>? = null,
                          var bedType: List<SelectItem>? = null,
                          var completeStages: List<CompleteStage>? = null) : BaseModel(), PaperParcelable {

    /**
     * A new default Gson is used, so transient and static fields are left out and null properties
     * are omitted from the output.
     */
    fun toJSONString(): String = Gson().toJson(this)

    companion object {

        // The JSONObject is parsed again from its string form, and any key that is absent leaves
        // that property null.
        fun fromJson(json: JSONObject): HouseFields = Gson().fromJson(json.toString(), HouseFields::class.java)

        @Transient private val somethingToExclude = 10000L
        @JvmField val CREATOR: Parcelable.Creator<HouseFields> = PaperParcelHouseFields.CREATOR
    }
}
