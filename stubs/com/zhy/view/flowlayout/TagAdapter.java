/*
 * Stand-in for com.zhy.view.flowlayout.TagAdapter of the FlowLayout library (not served by any
 * registry): the items of a TagFlowLayout and the view the caller makes for each.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    View getItemView(FlowLayout parent, int position) {
        return getView(parent, position, data.get(position));
    }
}
