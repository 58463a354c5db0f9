/*
 * Draws each day cell of the month grid. It draws a coloured background shape picked from a type
 * code and a position code, then the day number or day name in a colour chosen from the date type,
 * reservation type and closed flag. It can add a price line, a slash over closed days, a circular
 * icon loaded from a file path, and a rounded badge holding the scheme text. The constructor
 * builds every paint and size once, and onPreviewHook recomputes maxRadius from the item size. The
 * paints are shared by all cells and recoloured inside the drawing calls, so a colour set for one
 * cell stays for the next when no branch matches.
 */
package com.norvomex.landlord.ui.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.norvomex.landlord.R;

import java.io.File;

public class CustomMonthView extends MonthView {

    /**
     * White, bold, 10dp text for the scheme badge; its colour is replaced by the cell's scheme
     * colour on every badge draw.
     */
    private Paint schemeTextPaint = new Paint();
    /**
     * Draws the day name when a cell has one; it is recoloured together with mCurMonthTextPaint in
     * onDrawText.
     */
    protected Paint dayTextPaint = new Paint();
    /**
     * Offset from the cell top to the badge text baseline, fixed once in the constructor.
     */
    private float schemeTextBaseline;
    private Paint todayTextPaint = new Paint();
    private Paint redTextPaint = new Paint();
    /**
     * Thin stroke for the rectangle that marks today when today is not selected.
     */
    private Paint outlinePaint = new Paint();
    /**
     * Fill for the cell background; onDrawBackground sets its colour from the type argument before
     * each draw.
     */
    private Paint backgroundPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    /**
     * Large 25dp grey text used to draw a "/" over closed days.
     */
    private Paint slashPaint = new Paint();
    /**
     * Draws the price line under the day number.
     */
    private Paint lunarTextPaint = new Paint();
    /**
     * Fill for the rounded badge behind the scheme text.
     */
    private Paint schemePaint = new Paint();
    /**
     * 7dp. The badge is twice this high, and its width and position are derived from it.
     */
    private float cornerRadius;
    private float gap;
    /**
     * 3dp inset used around the today outline, the icon and the badge text.
     */
    private int margin;
    /**
     * Recomputed in onPreviewHook from the current item size.
     */
    private int maxRadius;

    public CustomMonthView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dpToPx(context, 10));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        // Turns the base class's scheme paint into an outline only; onDrawScheme below draws
        // nothing itself.
        mSchemePaint.setStyle(Paint.Style.STROKE);

        mCurMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setTextSize(dpToPx(context, 10));

        dayTextPaint.setFakeBoldText(false);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextSize(dpToPx(context, 11));
        dayTextPaint.setTextAlign(Paint.Align.CENTER);

        todayTextPaint.setColor(0xFF489DFF);
        todayTextPaint.setAntiAlias(true);
        todayTextPaint.setTextAlign(Paint.Align.CENTER);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setFakeBoldText(true);
        schemePaint.setColor(context.getResources().getColor(R.color.light_forest_green));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getResources().getColor(R.color.gray_30));

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        slashPaint.setAntiAlias(true);
        slashPaint.setTextSize(dpToPx(context, 25));
        slashPaint.setColor(context.getResources().getColor(R.color.gray_120));
        slashPaint.setAntiAlias(true);
        slashPaint.setTextAlign(Paint.Align.CENTER);

        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setColor(context.getResources().getColor(R.color.gray_80));
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextSize(dpToPx(context, 12));
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        outlinePaint.setStrokeWidth(dpToPx(context, 0.5f));

        redTextPaint.setAntiAlias(true);
        redTextPaint.setStyle(Paint.Style.FILL);
        redTextPaint.setTextAlign(Paint.Align.CENTER);
        redTextPaint.setColor(0xFFFF0000);

        // dpToPx rounds to whole pixels. At density 2 this gives cornerRadius 14, margin 6 and gap
        // 4.
        cornerRadius = dpToPx(getContext(), 7);
        margin = dpToPx(getContext(), 3);
        gap = dpToPx(context, 2);

        Paint.FontMetrics metrics = schemePaint.getFontMetrics();
        // Baseline is cornerRadius minus the descent plus half the full text height, plus 1dp. It
        // uses schemePaint's metrics at that paint's default text size.
        schemeTextBaseline = cornerRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

        // BlurMaskFilter is not drawn on hardware-accelerated canvases on many Android versions,
        // so the view is put on a software layer before the blur is set.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemePaint);
    }

    @Override
    protected void onLoopStart(int w, int h) {
    }

    @Override
    protected void onPreviewHook() {
        todayTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // The integer division runs first. A 110px minimum gives 110/11*5 = 50, and a 100px
        // minimum gives 9*5 = 45.
        maxRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawBackground(Canvas canvas, Calendar calendar, int x, int y, int location, int type, int backgroundPosition) {

        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        final int top = mItemHeight / 6;

        Log.d("CustomMonthView", "day: " + calendar.getMonth() + "月" + calendar.getDay() + "日, " +
                "x:" + x +", y:" + y + ", location:" +location);

        // Type 1 is gray_30, 2 is calendar_order_background and 3 is calendar_pink. Any other
        // value keeps whatever colour the paint last had.
        if (type == 1){
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.gray_30));
        } else if (type == 2){
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.calendar_order_background));
        } else if (type == 3){
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.calendar_pink));
        }

        // location: 0 single day, 1 range start, 2 range middle, 3 range end
        switch (location){
            case 0:
                // A lone day is a full-width disc of radius mItemWidth/2 centred in the cell.
                canvas.drawCircle(cx, cy, (float) (mItemWidth / 2.0), backgroundPaint);
                break;

            case 1:
                // A range start is the disc plus a square from the centre to the right edge, so
                // the band joins the next cell. With x=0, width 100 and cy=60 the rect is
                // (50,10,100,110).
                canvas.drawCircle(cx, cy, (float) (mItemWidth / 2.0), backgroundPaint);
                RectF rect = new RectF(cx, cy - mItemWidth / 2, x + mItemWidth, cy + mItemWidth / 2);
                canvas.drawRect(rect, backgroundPaint);
                break;

            case 2:
                // Middle days get a band the full cell width, mItemWidth high and centred on cy.
                RectF middleRect= new RectF(x, cy - mItemWidth / 2, x + mItemWidth, cy + mItemWidth / 2);
                canvas.drawRect(middleRect,backgroundPaint);
                break;

            case 3:
                // A range end mirrors the start: the disc plus a rect from the left edge to the
                // centre.
                canvas.drawCircle(cx, cy, (float) (mItemWidth / 2.0), backgroundPaint);
                RectF rightRect = new RectF(x, cy - mItemWidth / 2, cx, cy + mItemWidth / 2);
                canvas.drawRect(rightRect,backgroundPaint);
                break;

            default:
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, int location, boolean totalRows) {

        // Any location of 0 or more counts as selected, and a negative location means not
        // selected.
        boolean isSelected = location >= 0;
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;

        String text;

        final int top = y - mItemHeight / 6;

        Log.d("CustomMonthView", "day: " + calendar.getMonth() + "月" + calendar.getDay() + "日, x:" + x + ", y:" +
                y + ", datetype:" + calendar.getDateType() +", getReservationType:" + calendar.getReservationType() + ",icon:" + calendar.getIcon());

        if (calendar.isCurrentDay() && !isSelected) {
            // Outline runs margin past both sides of the cell and from a quarter margin below y
            // down to y + mItemWidth + 2*margin, so its height follows the item width.
            canvas.drawRect(x - margin,(float)(y + margin * 0.25), x + mItemWidth + margin, margin * 2 + y + mItemWidth, outlinePaint);
        }

        // Selected cells always get white text. An open day of date type 0 starts as black, then
        // reservation type 0 keeps black, 1 gives gray_30 and 2 gives white.
        if (isSelected) {
            mCurMonthTextPaint.setColor(0XFFFFFFFF);
            dayTextPaint.setColor(0XFFFFFFFF);
        } else if (calendar.getDateType() == 0 && !calendar.isClosed()){
            mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
            dayTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
            if (calendar.getReservationType() == 0){
                mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.basic_black));
            } else if (calendar.getReservationType() == 1){
                mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_30));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_30));
            } else if (calendar.getReservationType() == 2){
                mCurMonthTextPaint.setColor(0XFFFFFFFF);
                dayTextPaint.setColor(0XFFFFFFFF);
            }
        } else if (calendar.getDateType() != 1 && !calendar.isClosed()){
            if (calendar.getDateType() == 2){
                if (calendar.getReservationType() == 0){
                    mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
                } else if (calendar.getReservationType() == 1){
                    mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                    dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                } else if (calendar.getReservationType() == 2){
                    mCurMonthTextPaint.setColor(0XFFFFFFFF);
                    dayTextPaint.setColor(0XFFFFFFFF);
                }
            }
        } else {
            if (calendar.getReservationType() == 0){
                mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_70));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_70));
            } else if (calendar.getReservationType() == 1){
                mCurMonthTextPaint.setColor(0XFFFFFFFF);
                dayTextPaint.setColor(0XFFFFFFFF);
            } else if (calendar.getReservationType() == 2){
                mCurMonthTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
                dayTextPaint.setColor(getContext().getResources().getColor(R.color.gray_10));
            }
        }

        // A non-empty day name replaces the number. The number is drawn with mCurMonthTextPaint
        // and the name with the centred 11dp dayTextPaint.
        text = TextUtils.isEmpty(calendar.getDayName()) ? String.valueOf(calendar.getDay()) : calendar.getDayName();

        canvas.drawText(text, cx, top + mTextBaseLine, TextUtils.isEmpty(calendar.getDayName()) ? mCurMonthTextPaint :
                dayTextPaint);

        if (!TextUtils.isEmpty(calendar.getPrice()) && !calendar.isClosed()) {
            // The price sits a tenth of the cell height lower than the day text and is hidden on
            // closed days.
            canvas.drawText(calendar.getPrice(), cx, y + mItemHeight / 10 + mTextBaseLine, lunarTextPaint);
        }

        if (calendar.isClosed()){
            // The slash uses the same baseline as the day text, so it overlays the number.
            canvas.drawText("/", cx, top + mTextBaseLine, slashPaint);
        }

        // Icons appear only for background locations 0 and 1, and only when the path names an
        // existing file. The file is decoded again on every draw.
        if (calendar.getBgLocation() == 0 || calendar.getBgLocation() == 1) {
            if (!TextUtils.isEmpty(calendar.getIcon()) && new File(calendar.getIcon()).exists()) {
                // With width 100 and margin 6 the target is x+11 to x+93 and cy-44 to cy+44, so
                // the 94px square bitmap is drawn into an 82 by 88 box.
                Rect rect = new Rect(x + 5 + margin, cy - mItemWidth / 2 + margin, x + mItemWidth - margin * 2 + 5, cy + mItemWidth / 2 - margin);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(calendar.getIcon(), opts);
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, and then
                // no icon is drawn.
                if (bitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, mItemWidth - margin, mItemWidth - margin, true);
                    bitmap = toCircleBitmap(bitmap, mItemWidth - margin);
                    canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
                }
            }
        }

        if (hasScheme && !TextUtils.isEmpty(calendar.getScheme()) && !calendar.isClosed()) {
            // Badge width is 2r plus r/2 per character. With r=14 and "AB" that is 42. The rect
            // then runs from x+w-30.8 to x+w+9.8, so it reaches past the cell's right edge.
            float width = 2 * cornerRadius;
            if (calendar.getScheme() != null) width += cornerRadius * calendar.getScheme().length() * 0.5f;
            RectF rect = new RectF(x + mItemWidth - cornerRadius * 2.2f, y,
                    x + width + mItemWidth - cornerRadius * 2.3f, y + 2 * cornerRadius);

            Log.d("CustomMonthView", "scheme:" + calendar.getScheme());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, schemePaint);

            schemeTextPaint.setColor(calendar.getSchemeColor());
            // Text is left-aligned (the paint's default), starting margin plus 1.3r in from the
            // cell's right edge.
            canvas.drawText(calendar.getScheme(), x + mItemWidth - margin - cornerRadius * 1.3f,
                    y + schemeTextBaseline, schemeTextPaint);
        }
    }

    /**
     * Draws an opaque disc, then draws the source with SRC_IN so only its pixels inside the disc
     * are kept. The source is drawn at 0,0 unscaled, so the caller scales it to size first.
     */
    private Bitmap toCircleBitmap(Bitmap source, int size) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * Adds 0.5 and then truncates to round to whole pixels: 7dp at density 3 is 21.5, which gives
     * 21, and 0.5dp at 1.5 is 1.25, which gives 1.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Draws no selection highlight here; selection shows through the white text chosen in
     * onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }
}
