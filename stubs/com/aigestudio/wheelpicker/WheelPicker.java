/*
 * Stand-in for WheelPicker (cn.aigestudio.wheelpicker, not served by any registry), with the
 * members our pickers call: a column of items with the selected one in the middle between its
 * neighbours; dragging it up or down by some rows selects the item that many rows on and tells the
 * listener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Rows shown: the selected item and two neighbours on each side. */
    private static final int VISIBLE = 5;
    private List data = new ArrayList();
    private int selectedItemPosition;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float downY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
        selectedItemPosition = Math.max(0, Math.min(selectedItemPosition, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        selectedItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int row = 0; row < VISIBLE; row++) {
            int index = selectedItemPosition + row - VISIBLE / 2;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(index == selectedItemPosition ? 0xff333333 : 0xffb0b0b0);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, row * itemHeight + itemHeight * 0.65f, paint);
        }
    }

    /** A drag of n rows upwards selects the item n rows further on; downwards, n rows back. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !data.isEmpty()) {
            // The selection jumps at release, with no fling or settling scroll, unlike the
            // library's wheel, which keeps scrolling with inertia.
            int rows = Math.round((downY - event.getY()) / itemHeight);
            int position = Math.max(0, Math.min(selectedItemPosition + rows, data.size() - 1));
            if (position != selectedItemPosition) {
                setSelectedItemPosition(position);
                if (listener != null) {
                    listener.onItemSelected(this, data.get(position), position);
                }
            }
        }
        return true;
    }
}
