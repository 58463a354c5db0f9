/*
 * Stand-in for the refresh header of XRecyclerView (not served by any registry): the first row of
 * the list, a line of text shown while the list is pulled down or refreshing, of no height else.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArrowRefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private final TextView hintView;
    private int state = STATE_NORMAL;

    ArrowRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        hintView.setPadding(padding, padding, padding, padding);
        hintView.setVisibility(View.GONE);
        addView(hintView);
    }

    /** 0 normal, 1 release to refresh, 2 refreshing, 3 done. */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_RELEASE_TO_REFRESH) {
            hintView.setText("松开刷新");
        } else if (state == STATE_REFRESHING) {
            hintView.setText("正在刷新...");
        }
        hintView.setVisibility(state == STATE_RELEASE_TO_REFRESH || state == STATE_REFRESHING
                ? View.VISIBLE : View.GONE);
    }

    int getState() {
        return state;
    }
}
