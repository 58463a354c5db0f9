/*
 * Formats an epoch-millisecond timestamp as text in the device's default time zone, using a
 * pattern given by the caller.
 */
package com.norvomex.module.base.util

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class DateFormatter {

    companion object {
        private val twoDigitFormat = DecimalFormat("00")
        private val threeDigitFormat = DecimalFormat("000")

        fun formatTime(timeInMillis: Long, format: String): String {
            // The UTC calendar only carries the instant; the zone of the output comes from the
            // formatter, so 0 with "HH:mm" yields "08:00" on a UTC+8 device.
            val time = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            time.timeInMillis = timeInMillis
            val formatTimeString = SimpleDateFormat(format)
            formatTimeString.timeZone = TimeZone.getDefault()
            return formatTimeString.format(time.time)
        }
    }
}
