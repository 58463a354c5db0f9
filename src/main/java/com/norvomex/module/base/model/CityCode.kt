/*
 * Pairs a city name with its code and joins them into one formatted string, parcelled through
 * PaperParcel.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@PaperParcel
data class CityCode(
    val name: String,
    val code: String
) : BaseModel(), PaperParcelable {
    @Transient
    val somethingToExclude: Long = 10000L

    @Throws(UnsupportedEncodingException::class)
    fun toFormatString(): String {
        // The suffix is added only when 市 appears nowhere in the name. Code "110100" and name "北京"
        // give "110100%7C北京市", and only the bar is URL-encoded.
        val mName: String = if (name.contains('市')) {
            name
        } else  {
            name + "市"
        }
        return code + URLEncoder.encode("|",  "UTF-8") + mName
    }
    companion object {
        @JvmField
        val CREATOR = PaperParcelCityCode.CREATOR
    }
}
