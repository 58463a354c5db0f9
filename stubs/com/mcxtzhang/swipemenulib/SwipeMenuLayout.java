/*
 * Stand-in for SwipeMenuLayout (com.mcxtzhang.swipemenulib, not served by any registry): a row
 * whose first child is the content and whose other children are a menu hidden to its right; a
 * drag to the left opens the menu, a drag to the right or smoothClose() hides it again.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class SwipeMenuLayout extends ViewGroup {

    private float downX;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int width = i == 0 ? r - l : getChildAt(i).getMeasuredWidth();
            getChildAt(i).layout(left, 0, left + width, b - t);
            left += width;
        }
    }

    /** How far the menu can open: the width of the menu children. */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollTo(event.getX() < downX ? menuWidth() : 0, 0);
        }
        return true;
    }

    /**
     * In this stub the menu closes at once through scrollTo, whereas the real smoothClose animates
     * it shut.
     */
    public void smoothClose() {
        scrollTo(0, 0);
    }
}
