/*
 * Header row of weekday labels whose children, inflated from a layout, are TextViews.
 * onWeekStartChange relabels every child from a string array rotated to the chosen first weekday.
 * onDateSelected clears the selected state on the last marked child and sets it on the child for
 * the new date. selectedIndex starts at 0, so the first call clears child 0.
 */
package com.norvomex.landlord.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;
import com.norvomex.landlord.R;

import java.util.Calendar;

public class CustomWeekBar extends WeekBar {

    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);

        int padding10 = CustomMonthView.dpToPx(context,10);
        setPadding(padding10, 0, padding10, 0);
    }

    @Override
    protected void onDateSelected(com.haibin.calendarview.Calendar calendar, int weekStart, boolean isMonthView) {
        getChildAt(selectedIndex).setSelected(false);
        int position = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(position).setSelected(true);
        selectedIndex = position;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekText(i, weekStart));
        }
    }

    /**
     * The array is read with index 0 as the Sunday column. A Monday start gives column 0 weeks[1]
     * and column 6 weeks[0]. Any other start, such as Saturday, gives column 0 weeks[6] and shifts
     * the rest down by one. Seven entries are assumed.
     */
    private String getWeekText(int i, int weekStart) {
        String[] weeks = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == Calendar.SUNDAY) {
            return weeks[i];
        }else if (weekStart == Calendar.MONDAY) {
            int index;
            if (i == 6) {
                index = 0;
            } else {
                index = i + 1;
            }
            return weeks[index];
        }else {
            int index;
            if (i == 0) {
                index = 6;
            }else {
                index = i - 1;
            }
            return weeks[index];
        }
    }
}
