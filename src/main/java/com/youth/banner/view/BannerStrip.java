/*
 * Draws a row of rounded indicator bars for a looping ViewPager, and fills the current page's bar
 * from left to right over 5000 ms. setupWithViewPager works out the real page count, builds one
 * outline path per page and listens for page selection. A selection maps the adapter index to a
 * real index and restarts the timer. onDraw computes the fill fraction from the elapsed time and
 * calls invalidate again, so frames keep coming; pause freezes the fraction, and resume moves the
 * timer so the fill ends after a given delay.
 */
package com.youth.banner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Page indicator for a looping banner: one pill per page, the pill of the
 * current page fills up over five seconds.
 */
public class BannerStrip extends View {

    /**
     * Real page count, excluding the two extra looping pages; while it is 0 nothing is drawn.
     */
    int pageCount = 0;
    /**
     * These sizes start in dp and are turned into pixels by the constructor.
     */
    int indicatorWidth = 30;
    int indicatorSpacing = 8;
    int indicatorHeight = 4;
    private Paint fillPaint;
    private Paint selectedPaint;
    private Path[] pagePaths;
    int currentPosition = 0;
    /**
     * Fill fraction of the current bar, from 0 to 1, recomputed each frame unless paused.
     */
    float progress = 0;
    boolean paused;
    /**
     * Clock value in milliseconds from which the current fill is measured.
     */
    private long startTime;

    public BannerStrip(Context context, AttributeSet attrs){
        super(context,attrs);
        setWillNotDraw(false);

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, so at density 2.0 the sizes 30, 8 and 4 become
        // 60, 16 and 8.
        this.indicatorWidth = (int) (indicatorWidth * density + 0.5f);
        indicatorSpacing = (int) (indicatorSpacing * density + 0.5f);
        indicatorHeight = (int) (indicatorHeight * density + 0.5f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        // The track is drawn in half-transparent white, while the selected fill stays opaque.
        fillPaint.setAlpha(127);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(Color.WHITE);
    }

    public void setupWithViewPager(final ViewPager vp){
        PagerAdapter adapter = vp.getAdapter();
        if(adapter != null){
            pageCount = adapter.getCount();
            // the looping adapter holds one extra page at each end
            if(pageCount > 2){
                pageCount -= 2;
            }
        }

        // With 5 real pages the looping adapter reports 7, which gives 5 here; a count of 1 or 2
        // is kept unchanged.
        if(pageCount > 0) {
            pagePaths = new Path[pageCount];
            for (int i = 0; i < pageCount; i++) {
                // Bar i starts at (indicatorWidth + indicatorSpacing) * i, so with the sizes above
                // bar 2 spans 152 to 212.
                int left = (indicatorWidth + indicatorSpacing) * i;
                int right = left + indicatorWidth;

                Path path = new Path();
                path.moveTo(indicatorHeight / 2, 0);
                path.lineTo(left + indicatorWidth - indicatorHeight / 2, 0);
                // Each end cap is a half circle of diameter indicatorHeight; this one sweeps
                // clockwise from the top to the bottom, and the left one sweeps from the bottom
                // back up.
                path.arcTo(right - indicatorHeight, 0, right, indicatorHeight, 270, 180, false);
                path.lineTo(left + indicatorHeight / 2, indicatorHeight);
                path.arcTo(left, 0, left + indicatorHeight, indicatorHeight, 90, 180, false);
                path.close();
                pagePaths[i] = path;
            }
        }

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Any selection ends a pause, even one that stays on the same real page.
                paused = false;
                int real = toRealPosition(i);
                // Landing on the extra copy of a page maps to the same real index, so the fill
                // keeps running instead of restarting.
                if(currentPosition != real) {
                    currentPosition = real;
                    Log.d("BannerStrip", "onPageSelected i = " + i + "  real = "+currentPosition);
                    progress = 0;
                    startTime = System.currentTimeMillis();
                    // postInvalidate may be called from any thread.
                    postInvalidate();
                }
            }
        });

        requestLayout();
        // Starts on the first real page with a fresh timer.
        currentPosition = 0;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public int toRealPosition(int i){
        // pageCount must be above 0 here, or the modulo throws ArithmeticException. With 5 pages,
        // adapter index 1 gives 0, index 6 gives 0, and index 0 gives -1, which is shifted to 4.
        int pos = (i - 1) % pageCount;
        if(pos < 0){
            pos += pageCount;
        }
        return pos;
    }

    public void pause(){
        paused = true;
    }

    public void resume(long duration){
        paused = false;
        // set the start back so that the fill completes after duration milliseconds
        startTime = System.currentTimeMillis() + duration - 5000;
        // With a duration of 2000 the elapsed time reads 3000 at once, so the next frame draws
        // progress 0.6 and the fill completes 2000 ms later.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(pageCount <= 0){
            return;
        }
        // While paused, the last progress value is kept, so the bar stays still.
        if(!paused) {
            progress = ((float) (System.currentTimeMillis() - startTime)) / 5000;
        }
        // Once more than 5000 ms pass without a selection or resume, the fraction exceeds 1 and is
        // drawn as 0, so only a single circle shows at the bar's left end.
        if(progress > 1.0f){
            progress = 0;
        }

        for(int i = 0; i < pageCount; i++) {
            int x = (indicatorWidth + indicatorSpacing) * i;
            canvas.drawPath(pagePaths[i], fillPaint);

            if (i == currentPosition) {
                // endX runs from x + indicatorHeight at progress 0 to x + indicatorWidth at 1;
                // with width 60, height 8 and progress 0.5 it is x + 34.
                int endX = (int) (x + indicatorHeight + (indicatorWidth - indicatorHeight) * progress);
                // Two circles and the rectangle between their centres form a pill that runs from x
                // to endX.
                canvas.drawOval(x,0,x + indicatorHeight,indicatorHeight,selectedPaint);
                canvas.drawRect(x + indicatorHeight / 2, 0, endX - indicatorHeight / 2, indicatorHeight, selectedPaint);
                canvas.drawOval(endX - indicatorHeight, 0, endX, indicatorHeight, selectedPaint);
            }
        }

        // Requesting another frame from inside onDraw keeps the fill animating for as long as the
        // view is drawn.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(pageCount >= 1){
            // With 5 bars of width 60 and spacing 16, the width is 300 + 64 = 364.
            int width = indicatorWidth * pageCount + indicatorSpacing * (pageCount - 1);
            // UNSPECIFIED is mode 0, so these specs equal the plain sizes, and the parent's
            // constraints are not applied.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.UNSPECIFIED));
        }else{
            // With no pages, the default measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
