/*
 * Stand-in for the CalendarView library's CalendarLayout (not served by any registry): only the
 * interface of the scrolling content under a calendar, which our CalendarLinearLayout implements.
 */
package com.haibin.calendarview;

/**
 * Not a view here, unlike the library's, which is a LinearLayout.
 */
public class CalendarLayout {

    public interface CalendarScrollView {
        /** Whether the content is scrolled to its top. */
        boolean isScrollToTop();
    }
}
