/*
 * Parcelable record of an app release. getAppVersionFileName builds the APK name from versionCode
 * alone, so a versionCode of 12 gives landlord_12.apk.
 */
package com.norvomex.landlord.data.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Version(
        var platform: Int,
        var versionCode: String,
        var versionName: String,
        var downloadURL: String,
        var versionInfo: String
) : BaseModel(), PaperParcelable {
    @Transient
    val somethingToExclude = 10000L

    fun getAppVersionFileName(): String = "landlord_$versionCode.apk"
    companion object {
        @JvmField val CREATOR = PaperParcelVersion.CREATOR
    }
}
