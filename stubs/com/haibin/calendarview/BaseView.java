/*
 * Stand-in for the CalendarView library's BaseView (not served by any registry): the paints and
 * cell sizes the month and week views draw with, their day cells laid out in rows of seven, and
 * a tap on a cell handed to the CalendarView. What a day looks like is left to the subclass.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    /**
     * The library keeps its CalendarViewDelegate here; this stub keeps the CalendarView itself.
     */
    CalendarView mDelegate;
    /** The days drawn, after mOffset empty cells. */
    final List<Calendar> mItems = new ArrayList<>();
    int mOffset;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        // Sizes and colors are fixed here, where the library reads them and the cell height from
        // the CalendarView's attributes.
        float density = context.getResources().getDisplayMetrics().density;
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint};
        Paint[] lunars = {mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint, mCurDayLunarTextPaint};
        for (Paint paint : texts) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(15 * density);
            paint.setColor(0xff333333);
        }
        for (Paint paint : lunars) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(10 * density);
            paint.setColor(0xff999999);
        }
        mOtherMonthTextPaint.setColor(0xffe1e1e1);
        mSelectTextPaint.setColor(0xffffffff);
        mSelectedLunarTextPaint.setColor(0xffffffff);
        mSchemePaint.setAntiAlias(true);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mItemHeight = (int) (56 * density);
    }

    /** Called before each drawing pass, once the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Called before each day is drawn, with its cell's top left corner. */
    protected void onLoopStart(int x, int y) {
    }

    /** Draws one day whose cell's top left corner is x, y. */
    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, int index);

    /**
     * Only the rows the days need, unlike the library's default of six rows that include
     * neighbouring months' days.
     */
    int rows() {
        return (mOffset + mItems.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        setMeasuredDimension(width, rows() * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            int x = getPaddingLeft() + (mOffset + i) % 7 * mItemWidth;
            int y = (mOffset + i) / 7 * mItemHeight;
            onLoopStart(x, y);
            drawDay(canvas, mItems.get(i), x, y, i);
        }
    }

    /** A tap (a touch that ends where it began) on a day's cell selects that day. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < mItemWidth / 2f
                && Math.abs(event.getY() - downY) < mItemHeight / 2f && mItemWidth > 0) {
            int cell = (int) (event.getY() / mItemHeight) * 7 + (int) ((event.getX() - getPaddingLeft()) / mItemWidth) - mOffset;
            if (cell >= 0 && cell < mItems.size() && mDelegate != null) {
                mDelegate.onDayTapped(mItems.get(cell));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
