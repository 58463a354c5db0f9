/*
 * Stand-in for the CalendarView library's CalendarView (not served by any registry), with the
 * members our calendar screens call: a week bar over the month the range starts in, drawn by the
 * month view class it is given; the days of a scheme map carry what the day shows; a first tap on
 * a day in the range starts a selection and a second tap on the same or a later day ends it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarRangeSelectListener {
        /** A day outside the range was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /** A day was chosen as the start (isEnd false) or the end of the selection. */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    private Class<?> monthViewClass;
    private Class<?> weekBarClass = WeekBar.class;
    /**
     * Always Sunday here; the library lets the week start on Sunday, Monday or Saturday.
     */
    private final int weekStart = java.util.Calendar.SUNDAY;
    private Calendar min;
    private Calendar max;
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selectStart;
    private Calendar selectEnd;
    private OnCalendarRangeSelectListener listener;
    private WeekBar weekBar;
    private MonthView monthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMonthView(Class<?> cls) {
        monthViewClass = cls;
    }

    public void setWeekBar(Class<?> cls) {
        weekBarClass = cls;
    }

    /** Days from min to max can be selected; the month of min is shown. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        min = day(minYear, minYearMonth, minYearDay);
        max = day(maxYear, maxYearMonth, maxYearDay);
        removeAllViews();
        weekBar = (WeekBar) create(weekBarClass);
        weekBar.onWeekStartChange(weekStart);
        addView(weekBar);
        // Only the month of min is built, where the library pages through every month from min to
        // max.
        monthView = (MonthView) create(monthViewClass);
        monthView.mDelegate = this;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(minYear, minYearMonth - 1, 1);
        monthView.mOffset = (first.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            monthView.mItems.add(day(minYear, minYearMonth, d));
        }
        addView(monthView);
        applySchemes();
    }

    /** The days to show with their scheme and fields, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map;
        applySchemes();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        this.listener = listener;
    }

    public void clearSelectRange() {
        selectStart = null;
        selectEnd = null;
        invalidateDays();
    }

    private void applySchemes() {
        if (monthView == null) {
            return;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int today = (now.get(java.util.Calendar.YEAR) * 100 + now.get(java.util.Calendar.MONTH) + 1) * 100 + now.get(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < monthView.mItems.size(); i++) {
            Calendar plain = monthView.mItems.get(i);
            Calendar shown = schemes.containsKey(plain.toString()) ? schemes.get(plain.toString()) : day(plain.getYear(), plain.getMonth(), plain.getDay());
            shown.setCurrentMonth(true);
            shown.setCurrentDay(shown.toInt() == today);
            shown.setWeekend((monthView.mOffset + i) % 7 == 0 || (monthView.mOffset + i) % 7 == 6);
            monthView.mItems.set(i, shown);
        }
        invalidateDays();
    }

    void onDayTapped(Calendar day) {
        if (!isInRange(day)) {
            if (listener != null) {
                listener.onCalendarSelectOutOfRange(day);
            }
            return;
        }
        boolean isEnd = selectStart != null && selectEnd == null && day.toInt() >= selectStart.toInt();
        if (isEnd) {
            selectEnd = day;
        } else {
            selectStart = day;
            selectEnd = null;
        }
        weekBar.onDateSelected(day, weekStart, true);
        invalidateDays();
        if (listener != null) {
            listener.onCalendarRangeSelect(day, isEnd);
        }
    }

    boolean isInRange(Calendar day) {
        return min != null && day.toInt() >= min.toInt() && day.toInt() <= max.toInt();
    }

    /** The day's place in the selection: -1 outside it, 0 alone, 1 first, 2 between, 3 last. */
    int selectLocation(Calendar day) {
        if (selectStart == null) {
            return -1;
        }
        int start = selectStart.toInt();
        int end = selectEnd == null ? start : selectEnd.toInt();
        int at = day.toInt();
        if (at < start || at > end) {
            return -1;
        }
        return start == end ? 0 : at == start ? 1 : at == end ? 3 : 2;
    }

    private void invalidateDays() {
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    private View create(Class<?> cls) {
        try {
            return (View) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't create " + cls, e);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }
}
