/*
 * An EditText that drops its own background and shows a bottom line that depends on focus. With no
 * line view attached, onDraw paints a line along the bottom edge, dark when the field is focused
 * and enabled and light otherwise. Once setLineView attaches an external view, onDraw skips the
 * line and focus changes toggle that view's enabled state instead, leaving its look to the view
 * itself.
 */
package com.norvomex.module.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

public class LineBgEditText extends AppCompatEditText {
    private Paint linePaint;
    private View lineView;
    private int focusedLineColor = 0xff454545;
    private int unfocusedLineColor = 0xffe5e5e5;
    public LineBgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public LineBgEditText(Context context) {
        super(context);
        initView(context);
    }

    public void setLineView(View lineView) {
        this.lineView = lineView;
        // The line view starts disabled even if the field already has focus. onFocusChanged keeps
        // it in sync from then on.
        lineView.setEnabled(false);
    }

    public void initView(Context context) {
        // Clears the skip-drawing flag so onDraw is called and the line can be painted.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(lineView != null){
            lineView.setEnabled(focused);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(lineView != null)
            return;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        if(this.isFocused() && this.isEnabled()){
            linePaint.setColor(focusedLineColor);
        } else {
            linePaint.setColor(unfocusedLineColor);
        }
        // Drawn at y equal to the full measured height, so the line sits on the very bottom edge
        // of the view.
        canvas.drawLine(0, height, width, height, linePaint);
    }
}
