/*
 * Stand-in for SimpleLoadMoreView of BaseRecyclerViewAdapterHelper 2.x (not served by any
 * registry): the default load-more row, one line of text that tells the loading state.
 */
package com.chad.library.adapter.base.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A single TextView here; the library's row inflates its own layout.
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public View createView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void showStatus(View view, int status) {
        ((TextView) view).setText(status == STATUS_FAIL ? "加载失败，点击重试" : "正在加载...");
    }
}
