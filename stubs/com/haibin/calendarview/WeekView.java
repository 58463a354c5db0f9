/*
 * Stand-in for the CalendarView library's WeekView (not served by any registry): one row of seven
 * days, the week the CalendarView's range starts in, drawn through the hooks with the cell's x
 * (every row starts at y 0).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    /** Whether the day is in the range the user selected. */
    protected boolean isSelected(Calendar calendar) {
        return mDelegate.selectLocation(calendar) >= 0;
    }

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, int index) {
        boolean selected = isSelected(calendar);
        boolean hasScheme = !TextUtils.isEmpty(calendar.getScheme());
        if (selected && !onDrawSelected(canvas, calendar, x, hasScheme)) {
            hasScheme = false;
        }
        if (hasScheme) {
            onDrawScheme(canvas, calendar, x);
        }
        onDrawText(canvas, calendar, x, hasScheme, selected);
    }
}
