/*
 * Holds one billing period's figures, built from JSON by fromJson; a key missing from the JSON
 * leaves its field null.
 */
package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class BillDetail : BaseModel()  {

    var billingId: Int? = null
    var year: Int? = null
    var month: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var status: Int? = null //0: 未结账，1：已出账, 2：已付款
    var income: Long? = null
    var estimatedIncome: Long? = null
    var unclosedIncome: Long? = null //炸房的款项

    companion object {

        /**
         * Turns the JSONObject back into text so Gson can map it onto the fields by name.
         */
        fun fromJson(jsonObject: JSONObject): BillDetail {
            return Gson().fromJson(jsonObject.toString(), BillDetail::class.java)
        }
    }
}
