/*
 * Stand-in for the load-more footer of XRecyclerView (not served by any registry): the last row of
 * the list, a line of text for loading, done and no more, with hints the caller may set.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private final TextView hintView;
    /** Shows nothing until a state is set. */
    private int state = STATE_COMPLETE;
    private String loadingHint = "正在加载...";
    private String loadingDoneHint;
    private String noMoreHint = "没有更多了";

    LoadingMoreFooter(Context context) {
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

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    /** Shown once a load-more has completed; with none the footer then shows nothing. */
    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    /** 0 loading, 1 complete, 2 no more. */
    public void setState(int state) {
        this.state = state;
        String hint = state == STATE_LOADING ? loadingHint
                : state == STATE_NOMORE ? noMoreHint : loadingDoneHint;
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    int getState() {
        return state;
    }
}
