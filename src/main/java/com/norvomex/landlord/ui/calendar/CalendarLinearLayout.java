package com.norvomex.landlord.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.haibin.calendarview.CalendarLayout;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {
    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always returns false, whatever the layout state; this is the whole CalendarLayout.CalendarScrollView
     * implementation.
     */
    @Override
    public boolean isScrollToTop() {
        return false;
    }
}
