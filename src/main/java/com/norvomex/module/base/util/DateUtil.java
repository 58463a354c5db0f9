/*
 * Formats and parses dates with SimpleDateFormat patterns, and turns a date string into a short
 * display form whose detail depends on how long ago it was. formatFriendly parses with parse2 and
 * renders with format2.
 */
package com.norvomex.module.base.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String formatNow(String format) {
        Date now = new Date();
        // A new SimpleDateFormat is made per call and uses the default locale and time zone.
        DateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(now);
    }

    public static String format2(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static Date parse2(String dateStr, String format) {
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(format)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatFriendly(String dateStr, String format) {
        Calendar calendar = Calendar.getInstance();
        // parse2 returns null on empty or unparseable input; the text is then shown as given.
        Date parsed = parse2(dateStr, format);
        if (parsed == null) {
            return dateStr;
        }
        long begin = parsed.getTime();

        // Elapsed time is measured in whole seconds from the parsed moment to now; a future date
        // gives a negative value.
        long intervalSec = (calendar.getTimeInMillis() - begin) / 1000;

        String ret = dateStr;
        // Up to one day (86400 seconds), including future dates, shows only the time; up to 365
        // days shows month and day; anything older adds the year. For example, 3 days ago is
        // 259200 seconds and gives MM/dd.
        if (intervalSec <= 24 * 60 * 60) {
            ret = format2(parsed, "HH:mm");
        } else if (intervalSec > 24 * 60 * 60 && intervalSec <= 24 * 60 * 60 * 365) {
            ret = format2(parsed, "MM/dd");
        } else if (intervalSec > 24 * 60 * 60 * 365) {
            ret = format2(parsed, "yyyy/MM/dd");
        }

        return ret;
    }
}
