package com.norvomex.landlord.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

/**
 * One withdrawal of the host's balance.
 */
class ExtractCash : BaseModel() {

    var withdrawTime: String? = null
    var money: Long? = null //分
    var status: Int? = null //1: 待处理, 2: 已确认, 3: 成功, -1: 失败
    var reason: String? = null //失败原因

    companion object {

        /**
         * Gson ignores JSON fields not declared here, and fields absent from the JSON stay null.
         */
        fun fromJson(jsonObject: JSONObject): ExtractCash {
            return Gson().fromJson(jsonObject.toString(), ExtractCash::class.java)
        }
    }
}
