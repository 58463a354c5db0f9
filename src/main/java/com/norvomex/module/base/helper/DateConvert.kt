package com.norvomex.module.base.helper

import com.norvomex.module.base.util.DateUtil

/**
 * A "yyyy-MM-dd" date as month and day ("05月01日"); text of another form is kept as it is.
 */
fun String?.convert(): String {
    // When parse2 gives null, the text comes back unchanged, and null text becomes an empty
    // string.
    val date = DateUtil.parse2(this, "yyyy-MM-dd") ?: return this ?: ""
    return DateUtil.format2(date, "MM月dd日")
}
