/*
 * Stand-in for the CalendarView library's MonthView, as the fork our CustomMonthView was written
 * for declares it (not served by any registry): one month in rows of seven days. Each day is drawn
 * through the hooks: the background of a selected range or of a reservation run, the selected
 * mark, the scheme, then the text.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

public abstract class MonthView extends BaseView {

    /** The background type CustomMonthView gives the days of the range being selected. */
    static final int TYPE_SELECTED = 3;

    public MonthView(Context context) {
        super(context);
    }

    /**
     * Draws a day's background in a run of days: location 0 a single day, 1 the first, 2 one in
     * the middle, 3 the last; type is the reservation type, or TYPE_SELECTED for the range the
     * user is selecting; backgroundPosition is the day's index in the month.
     */
    protected abstract void onDrawBackground(Canvas canvas, Calendar calendar, int x, int y, int location, int type, int backgroundPosition);

    /** Draws the mark of a selected day; true when the scheme should be drawn over it too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /**
     * Draws the day's texts; selectLocation is its place in the selected range as for
     * onDrawBackground, -1 when it is not selected; inRange is false for a day that can't be
     * selected.
     */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, int selectLocation, boolean inRange);

    @Override
    void drawDay(Canvas canvas, Calendar calendar, int x, int y, int index) {
        int location = mDelegate.selectLocation(calendar);
        boolean hasScheme = !TextUtils.isEmpty(calendar.getScheme());
        if (location >= 0) {
            onDrawBackground(canvas, calendar, x, y, location, TYPE_SELECTED, index);
        } else if (calendar.getBgLocation() >= 0) {
            onDrawBackground(canvas, calendar, x, y, calendar.getBgLocation(), calendar.getReservationType(), index);
        }
        if (location >= 0 && !onDrawSelected(canvas, calendar, x, y, hasScheme)) {
            hasScheme = false;
        }
        if (hasScheme) {
            onDrawScheme(canvas, calendar, x, y);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, location, mDelegate.isInRange(calendar));
    }
}
