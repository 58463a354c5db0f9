package com.norvomex.module.base.constants

import android.os.Environment
import com.norvomex.module.base.model.CityCode

/**
 * File store path controller
 * one app - one folder
 */
object StoragePaths {
    /**
     * Evaluated once on first access. The trailing slash lets file names be appended directly.
     */
    val directory = Environment.getExternalStorageDirectory().toString() + "/com.lodging/"
    private val defaultCity =
        CityCode("北京", "110000")

}
