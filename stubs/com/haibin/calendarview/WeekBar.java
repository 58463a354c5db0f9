/*
 * Stand-in for the CalendarView library's WeekBar (not served by any registry): the row of weekday
 * names above the days, told the first day of the week and each day the user selects.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Empty here, unlike the library's row of weekday names.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isMonthView) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /** The column (0 to 6) the day stands in when weeks start on weekStart (java.util.Calendar's day numbers). */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return (day.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }
}
