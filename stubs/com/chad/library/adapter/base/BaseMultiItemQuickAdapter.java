/*
 * Stand-in for BaseMultiItemQuickAdapter of BaseRecyclerViewAdapterHelper 2.x (not served by any
 * registry): a BaseQuickAdapter whose items pick their row layout by their item type.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    int getItemLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
