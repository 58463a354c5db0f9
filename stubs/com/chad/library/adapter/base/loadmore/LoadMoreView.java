/*
 * Stand-in for LoadMoreView of BaseRecyclerViewAdapterHelper 2.x (not served by any registry):
 * the row a BaseQuickAdapter shows below its items while more pages can be loaded.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * No STATUS_END here, unlike the library's LoadMoreView.
 */
public abstract class LoadMoreView {

    /** Nothing requested yet: the next bind of the row asks for the next page. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    /** The last request failed: a tap on the row asks again. */
    public static final int STATUS_FAIL = 3;

    public abstract View createView(ViewGroup parent);

    public abstract void showStatus(View view, int status);
}
