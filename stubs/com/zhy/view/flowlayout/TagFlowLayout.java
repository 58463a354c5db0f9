/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout of the FlowLayout library (not served by any
 * registry): a FlowLayout that shows one view per item of its TagAdapter.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    /** Shows the adapter's items in place of the ones shown before. */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Taps select nothing here, unlike the library's selectable tags.
            addView(adapter.getItemView(this, i));
        }
    }
}
