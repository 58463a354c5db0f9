/*
 * Turns an amount in cents into a price string formatted for the default locale.
 */
package com.norvomex.module.base.util

import java.text.NumberFormat

class PriceFormatter {

    companion object {
        fun formatPrice(cent: Long?): String {
            // Null, zero or negative input gives "0". Otherwise the cents are divided by 100 and
            // shown with at most two decimals, so 12345 gives "123.45" and 1200 gives "12" in an
            // English locale.
            return if (cent == null || cent <= 0) "0" else {
                val priceFormatter = NumberFormat.getNumberInstance()
                priceFormatter.maximumFractionDigits = 2
                priceFormatter.minimumIntegerDigits = 1
                priceFormatter.format((cent / 100f).toDouble())
            }
        }
    }
}
