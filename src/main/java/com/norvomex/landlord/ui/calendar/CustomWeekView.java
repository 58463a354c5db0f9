/*
 * Draws each day of the one-row week view. The selected day gets a blurred circle, today gets a
 * light grey disc when not selected, and scheme days get a corner circle with the scheme text plus
 * a small dot; the day number is drawn above a lunar text line. The constructor builds the paints
 * and sizes, and onPreviewHook sets maxRadius and the solar-term text size from the current item
 * size. The drawing callbacks get only an x position, so vertical positions come from mItemHeight
 * alone. The base class's shared text paints are recoloured per cell for weekends before any text
 * is drawn.
 */
package com.norvomex.landlord.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

public class CustomWeekView extends WeekView {

    /**
     * 8dp text for the corner scheme label, recoloured to the scheme colour on each draw.
     */
    private Paint schemeTextPaint = new Paint();
    /**
     * Lunar text for days with a solar term; its size is copied from mCurMonthLunarTextPaint in
     * onPreviewHook.
     */
    private Paint selectedLunarPaint = new Paint();
    /**
     * 7dp radius of the corner scheme circle.
     */
    private float radius;
    private float dotRadius;// 事件标记原点半径
    private int margin;
    private Paint dotPaint = new Paint();
    /**
     * Light grey fill for the disc that marks today when today is not selected.
     */
    private Paint selectedPaint = new Paint();
    private float schemeTextBaseline;
    /**
     * White fill for the corner scheme circle; the constructor also gives it a solid blur.
     */
    private Paint schemeCirclePaint = new Paint();
    private int maxRadius;

    public CustomWeekView(Context context) {
        super(context);
        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);

        selectedLunarPaint.setColor(0xFF489DFF);
        selectedLunarPaint.setAntiAlias(true);
        selectedLunarPaint.setTextAlign(Paint.Align.CENTER);

        schemeCirclePaint.setAntiAlias(true);
        schemeCirclePaint.setStyle(Paint.Style.FILL);
        schemeCirclePaint.setTextAlign(Paint.Align.CENTER);
        schemeCirclePaint.setFakeBoldText(true);
        schemeCirclePaint.setColor(0xffffffff);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xFFFF0000);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xffeaeaea);

        radius = dpToPx(getContext(), 7);
        margin = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);

        Paint.FontMetrics metrics = schemeCirclePaint.getFontMetrics();
        schemeTextBaseline = radius - metrics.descent + (metrics.bottom - metrics.top) / 2 +
                dpToPx(getContext(), 1);

        // Both blurred paints need a software layer, since BlurMaskFilter is not drawn on
        // hardware-accelerated canvases on many Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeCirclePaint);
        schemeCirclePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        selectedLunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs before the multiply: a 110px minimum gives 50 and a 100px minimum
        // gives 45.
        maxRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        final int cx = x + mItemWidth / 2;
        // No y offset is added, so the circle is centred on the row's mid-height.
        final int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, maxRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The dot is white on a selected day and grey otherwise. It sits three margins above the
        // row's bottom edge.
        if (isSelected(calendar)) {
            dotPaint.setColor(0XFFFFFFFF);
        } else {
            dotPaint.setColor(Color.GRAY);
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 3 * margin, dotRadius, dotPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int cy = mItemHeight / 2;

        // A negative top lifts the day number above the baseline, while the lunar line is drawn a
        // tenth of the height below it.
        final int top = -mItemHeight / 6;

        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, maxRadius, selectedPaint);
        }

        if (hasScheme) {
            // The circle's centre is r/2 left of the margin, while the text starts r left of it.
            // The label therefore begins half a radius left of the centre.
            canvas.drawCircle(x + mItemWidth - margin - radius / 2, margin + radius, radius, schemeCirclePaint);
            schemeTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), x + mItemWidth - margin - radius, margin + schemeTextBaseline,
                    schemeTextPaint);
        }

        // Current-month weekends turn all six base text paints blue. The else branch restores the
        // greys, which is needed because the same paints draw every cell.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xFF489DFF);
            mCurMonthLunarTextPaint.setColor(0xFF489DFF);
            mSchemeTextPaint.setColor(0xFF489DFF);
            mSchemeLunarTextPaint.setColor(0xFF489DFF);
            mOtherMonthLunarTextPaint.setColor(0xFF489DFF);
            mOtherMonthTextPaint.setColor(0xFF489DFF);
        } else {
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0XFFcfcfcf);
            mOtherMonthTextPaint.setColor(0XFFe1e1e1);
            mOtherMonthLunarTextPaint.setColor(0XFFe1e1e1);
        }
        // Selection wins over scheme and scheme over plain. Within a scheme, solar-term days use
        // the blue lunar paint. Plain cells prefer today's paints, then current-month paints, then
        // other-month paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mItemHeight / 10 + mTextBaseLine, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentMonth() ? mSchemeTextPaint :
                    mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mItemHeight / 10 + mTextBaseLine,
                    !TextUtils.isEmpty(calendar.getSolarTerm()) ? selectedLunarPaint : mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mItemHeight / 10 + mTextBaseLine, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                    !TextUtils.isEmpty(calendar.getSolarTerm()) ? selectedLunarPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Same rounding as CustomMonthView.dpToPx: add 0.5 and then truncate.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
