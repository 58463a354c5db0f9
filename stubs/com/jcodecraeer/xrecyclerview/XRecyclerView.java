/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview, not served by any registry): a
 * RecyclerView that puts a refresh header row before and a load-more footer row after the items
 * of the adapter it is given, calls its LoadingListener's onRefresh when pulled down at the top
 * (or on refresh()) and onLoadMore when scrolled to the end.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView that wraps the caller's adapter between a refresh header row and a load-more
 * footer row, turning a pull at the top into onRefresh and reaching the end into onLoadMore. Its
 * header is only a text line shown or hidden by state; it does not grow with the finger as
 * XRecyclerView's arrow header does.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 11;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 12;

    private final ArrowRefreshHeader refreshHeader;
    private final LoadingMoreFooter footView;
    private final float pullToRefreshDistance;
    private final int touchSlop;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private float touchDownY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        footView = new LoadingMoreFooter(context);
        pullToRefreshDistance = 60 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The adapter's items are shown between the refresh header (position 0) and the footer. */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled && refreshHeader.getState() == ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH) {
            refreshHeader.setState(ArrowRefreshHeader.STATE_NORMAL);
        }
    }

    /** Turning it on clears a "no more" footer; turning it off ends a shown loading footer. */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        int state = footView.getState();
        if (enabled ? state == LoadingMoreFooter.STATE_NOMORE : state == LoadingMoreFooter.STATE_LOADING) {
            footView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footView;
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    /** Shows the refreshing header and calls onRefresh, unless a refresh is already running. */
    public void refresh() {
        // Unlike XRecyclerView, whose refresh() does nothing while pull refresh is disabled, this
        // one checks only for a listener and a refresh already running.
        if (loadingListener == null || refreshing) {
            return;
        }
        refreshing = true;
        refreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
        loadingListener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setState(ArrowRefreshHeader.STATE_DONE);
    }

    public void loadMoreComplete() {
        loadingData = false;
        if (footView.getState() == LoadingMoreFooter.STATE_LOADING) {
            footView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /** The screen is going away: no callback reaches the listener any more. */
    public void destroy() {
        loadingListener = null;
        refreshing = false;
        loadingData = false;
    }

    private void loadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingData || refreshing) {
            return;
        }
        loadingData = true;
        footView.setState(LoadingMoreFooter.STATE_LOADING);
        loadingListener.onLoadMore();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Load-more starts from any downward scroll that reaches the end, not, as in
        // XRecyclerView, once scrolling has settled idle at the last items.
        if (dy > 0 && !canScrollVertically(1)) {
            loadMore();
        }
    }

    /**
     * A pull down at the top past the header's distance refreshes on release; a push up at the
     * end of a list too short to scroll loads more.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnabled && !refreshing && atTop()) {
                    refreshHeader.setState(event.getRawY() - touchDownY > pullToRefreshDistance
                            ? ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH : ArrowRefreshHeader.STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (refreshHeader.getState() == ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH) {
                    refresh();
                } else if (event.getRawY() - touchDownY < -touchSlop && !canScrollVertically(1)) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (refreshHeader.getState() == ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH) {
                    refreshHeader.setState(ArrowRefreshHeader.STATE_NORMAL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** The list shows its first row, the refresh header (whose height is 0 until pulled), from its top. */
    private boolean atTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    private static final class HeaderFooterHolder extends ViewHolder {
        HeaderFooterHolder(View view) {
            super(view);
        }
    }

    /** Puts the header and footer rows around the caller's adapter and passes its changes on. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Inner view types are passed through unchecked, whereas XRecyclerView throws an
            // IllegalStateException when the adapter uses one of its reserved view types.
            return inner.getItemViewType(position - 1);
        }

        private boolean isInner(ViewHolder holder) {
            int type = holder.getItemViewType();
            return type != TYPE_REFRESH_HEADER && type != TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new HeaderFooterHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new HeaderFooterHolder(footView);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInner(holder)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(holder)) {
                inner.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (isInner(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.registerAdapterDataObserver(observer);
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(observer);
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
