package com.norvomex.landlord.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.b_2;

/**
 * Single-row week renderer. Positions use only x, because each row is drawn from y 0.
 */
public class CustomWeekView extends WeekView {

    private Paint schemeTextPaint = new Paint();
    private Paint selectedLunarPaint = new Paint();
    private float radius;
    private float dotRadius;// 事件标记原点半径
    private int margin;
    private Paint dotPaint = new Paint();
    private Paint selectedPaint = new Paint();
    private float schemeTextBaseline;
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

        // A software layer is needed for the blur mask filters. The second call replaces the layer
        // paint with schemeCirclePaint, which also gets a solid blur.
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeCirclePaint);
        schemeCirclePaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void d() {
        selectedLunarPaint.setTextSize(d.getTextSize());
        // Integer division first: min 100 gives 45.
        maxRadius = Math.min(q, p) / 11 * 5;
    }

    @Override
    protected boolean a(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
        final int cx = x + q / 2;
        final int cy = p / 2;
        canvas.drawCircle(cx, cy, maxRadius, i);
        return true;
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x) {
        // The dot is white when a(calendar) is true, otherwise gray. It sits 3*margin above the
        // row bottom.
        if (a(calendar)) {
            dotPaint.setColor(0XFFFFFFFF);
        } else {
            dotPaint.setColor(Color.GRAY);
        }
        canvas.drawCircle(x + q / 2, p - 3 * margin, dotRadius, dotPaint);
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + q / 2;
        final int cy = p / 2;

        // top is negative, so the day number sits p/6 above the r-based line and the lunar text
        // p/10 below it.
        final int top = -p / 6;

        if (calendar.e() && !isSelected) {
            canvas.drawCircle(cx, cy, maxRadius, selectedPaint);
        }

        if (hasScheme) {
            canvas.drawCircle(x + q - margin - radius / 2, margin + radius, radius, schemeCirclePaint);
            schemeTextPaint.setColor(calendar.h());
            canvas.drawText(calendar.g(), x + q - margin - radius, margin + schemeTextBaseline,
                    schemeTextPaint);
        }

        // All six text paints are reset on every call, because they are shared across cells.
        if (calendar.j() && calendar.d()) {
            b.setColor(0xFF489DFF);
            d.setColor(0xFF489DFF);
            j.setColor(0xFF489DFF);
            g.setColor(0xFF489DFF);
            f.setColor(0xFF489DFF);
            c.setColor(0xFF489DFF);
        } else {
            b.setColor(0xff333333);
            d.setColor(0xffcfcfcf);
            j.setColor(0xff333333);
            g.setColor(0XFFcfcfcf);
            c.setColor(0XFFe1e1e1);
            f.setColor(0XFFe1e1e1);
        }
        // Paint precedence is selected (k and e), then scheme, then e() (l and m), then d() or
        // not.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, top + r, k);
            canvas.drawText(calendar.f(), cx, p / 10 + r, e);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx, top + r, calendar.d() ? j :
                    c);
            canvas.drawText(calendar.f(), cx, p / 10 + r,
                    !TextUtils.isEmpty(calendar.l()) ? selectedLunarPaint : g);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, top + r, calendar.e() ? l :
                    calendar.d() ? b : c);
            canvas.drawText(calendar.f(), cx, p / 10 + r, calendar.e() ? m :
                    !TextUtils.isEmpty(calendar.l()) ? selectedLunarPaint : calendar.d() ? d : f);
        }
    }

    /**
     * Rounds half up, for example 7dp at density 2 gives 14 pixels.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
