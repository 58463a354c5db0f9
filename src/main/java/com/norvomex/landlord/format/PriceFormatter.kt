/*
 * Turns an amount in cents into a locale-formatted decimal string.
 */
package com.norvomex.landlord.format

import java.text.NumberFormat

class PriceFormatter {

    companion object DEFAULT {

        fun formatCents(cent: Long) : String {
            // Zero and negative amounts both give "0".
            return if (cent > 0) {
                val numberFormat = NumberFormat.getNumberInstance()
                numberFormat.maximumFractionDigits = 2
                numberFormat.minimumIntegerDigits = 1
                // Example: 150 gives "1.5" and 12345 gives "123.45" in an English locale, since
                // trailing fraction zeros are dropped.
                numberFormat.format((cent / 100f).toDouble())
            } else {
                "0"
            }
        }

    }

}
