/*
 * A horizontally scrolling strip of text tabs with a rounded indicator drawn under the selected
 * title. Tabs come from a list of titles (setTabs) or from a ViewPager adapter's page titles
 * (setupWithViewPager). Both build one FrameLayout holding one TextView per title and hand them to
 * addTabViews, which tags each frame with its index. Clicks, pager callbacks and onDraw share
 * currentPosition, lastPosition and positionOffset: pager swipes slide the indicator and scroll
 * the active tab toward the middle, while clicks and page selections recolour titles. Only the
 * current position is saved and restored.
 */
package com.norvomex.module.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.module.base.R;
import com.norvomex.module.base.util.DensityUtils;

import java.util.List;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Given in dp here and converted to pixels in the constructor.
     */
    private int indicatorThickness = 2;
    private int indicatorMargin = 9;
    /**
     * A single instance, so setupWithViewPager can remove it before adding it again.
     */
    private final InternalPageChangeListener internalPageChangeListener = new InternalPageChangeListener();
    /**
     * currentPosition is the tab under the indicator. lastPosition is the tab whose title was last
     * coloured as selected, so its colour can be reset later.
     */
    private int currentPosition = 0;
    private int lastPosition = 0;

    private int selectedTextColor = 0xFF000000;
    private int unselectedTextColor = 0xFF000000;
    private final OnClickListener tabClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab index set in addTabViews.
            int index = (Integer) v.getTag();
            // Resets the old title before moving the selection, so only one title shows the
            // selected colour.
            getTabTextView(lastPosition).setTextColor(unselectedTextColor);
            currentPosition = index;
            getTabTextView(currentPosition).setTextColor(selectedTextColor);
            if (viewPager != null) {
                // With a pager attached, this page change also reaches InternalPageChangeListener,
                // which scrolls the strip and redraws it.
                viewPager.setCurrentItem(index);
            }
            if (tabClickListener != null) {
                tabClickListener.onTabClick(currentPosition);
            }
            lastPosition = currentPosition;
        }
    };
    /**
     * Fraction of the way from currentPosition to the next tab during a pager swipe, and 0 when
     * settled. onDraw uses it to interpolate the indicator.
     */
    private float positionOffset = 0;
    private boolean layoutPending = false;

    private LinearLayout tabsContainer;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;

    private int tabCount;

    private int indicatorColor = 0xFFFF0000;

    private Paint indicatorPaint;
    private Paint underlinePaint;

    /**
     * Distance from the left edge at which the centre of the active tab should sit. onMeasure
     * resets it to half the view width.
     */
    private int scrollOffset = 100;

    private boolean shouldExpand = false;

    private int indicatorHeight = 5;
    private int tabPaddingLeft = 12;
    private int underlineHeight = 2;
    private int scrollTarget = 0;
    private int tabRightMargin = 60;
    private int tabTopPadding = 13;

    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private FrameLayout.LayoutParams tabFrameLayoutParams;

    private OnTabClickListener tabClickListener;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Fill viewport lets weighted tabs stretch across the full width when their natural total
        // is narrower than the strip.
        setFillViewport(true);
        setWillNotDraw(false);

        indicatorColor = context.getResources().getColor(R.color.dark_red);
        selectedTextColor = context.getResources().getColor(R.color.dark_red);
        unselectedTextColor = context.getResources().getColor(R.color.gray_xa9);
        indicatorHeight = DensityUtils.Companion.dpToPx(context, 2f);
        indicatorThickness = DensityUtils.Companion.dpToPx(context, indicatorThickness);
        indicatorMargin = DensityUtils.Companion.dpToPx(context, indicatorMargin);

        // The dp defaults are converted first, so the XML attributes read below override them with
        // pixel values.
        tabRightMargin = DensityUtils.Companion.dpToPx(context, tabRightMargin);
        tabTopPadding = DensityUtils.Companion.dpToPx(context, tabTopPadding);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        tabRightMargin = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tab_right_margin, tabRightMargin);
        unselectedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_tab_unSelectColor, unselectedTextColor);
        selectedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_tab_selectColor, selectedTextColor);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_tab_mode_expand, shouldExpand);
        a.recycle();

        // All tabs live in this one container, because a HorizontalScrollView may host only one
        // direct child.
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        getResources().getDisplayMetrics();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStrokeWidth(underlineHeight);

        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 makes expanded tabs split the width equally. The wrap-content
        // params above size each tab to its title.
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        tabFrameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres each title horizontally inside its frame.
        tabFrameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the width from the previous layout pass; before the first layout this gives 0.
        scrollOffset = getWidth() / 2;
        if (shouldExpand && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            getMeasuredWidth();
            for (int i = 0; i < tabCount; i++) {
                tabsContainer.getChildAt(i).getMeasuredWidth();
            }
        }
    }

    /**
     * Scrolls so the centre of the given tab, moved by positionOffset pixels, lands scrollOffset
     * pixels from the left edge. Example: tab left 300, width 120, offset 0 and scrollOffset 200
     * give 300 + 60 - 200 = 160. For tab 0 with no offset the current scroll is left as is.
     */
    public void scrollToTab(int tabPosition, int positionOffset) {
        if(tabCount == 0)
            return;
        int newScrollX = tabsContainer.getChildAt(tabPosition).getLeft() + tabsContainer.getChildAt(tabPosition).getMeasuredWidth() / 2 + positionOffset;
        if (tabPosition > 0 || positionOffset > 0) {
            scrollTarget = newScrollX - scrollOffset;
            scrollTo(scrollTarget, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        indicatorPaint.setColor(indicatorColor);
        // Each tab is a FrameLayout whose first child is the title. The indicator therefore spans
        // the title text rather than the padded frame.
        ViewGroup currentTab = (ViewGroup) tabsContainer.getChildAt(currentPosition);
        final View currentTextView = currentTab.getChildAt(0);
        float lineLeft = currentTab.getLeft() + currentTextView.getLeft();

        float lineRight = lineLeft + currentTextView.getMeasuredWidth();

        // While swiping toward the next tab, both edges are blended linearly. Example: offset
        // 0.25, current left 0 and next left 200 give 0.25 * 200 + 0.75 * 0 = 50.
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            ViewGroup nextTab = (ViewGroup) tabsContainer.getChildAt(currentPosition + 1);
            final View nextTextView = nextTab.getChildAt(0);
            float nextLineLeft = nextTab.getLeft() + nextTextView.getLeft();
            float nextLineRight = nextLineLeft + nextTextView.getMeasuredWidth();
            lineLeft = (positionOffset * nextLineLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextLineRight + (1f - positionOffset) * lineRight);
        }
        // The bar is indicatorThickness tall and sits indicatorMargin above the bottom.
        float indicatorTop = height - indicatorMargin - indicatorThickness;
        float indicatorBottom = height - indicatorMargin;
        // rounded indicator: an oval cap at each end joined by a rectangle
        canvas.drawOval(lineLeft, indicatorTop, lineLeft + indicatorThickness, indicatorBottom, indicatorPaint);

        // Starts and ends half a thickness inward, meeting the middle of each cap so no square
        // corner shows past the round ends.
        canvas.drawRect(lineLeft + indicatorThickness / 2, indicatorTop, (lineRight - indicatorThickness / 2), indicatorBottom, indicatorPaint);

        canvas.drawOval(lineRight - indicatorThickness, indicatorTop, lineRight, indicatorBottom, indicatorPaint);
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Only affects later scrollToTab calls. invalidate repaints but does not scroll again.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * requestLayout re-runs measuring. Tabs that already exist keep the layout params and padding
     * chosen when they were built, until setTabs or setupWithViewPager rebuilds them.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState produced by onSaveInstanceState. Only the selected index
        // is restored.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.scrollPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.scrollPosition = currentPosition;
        return savedState;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Tabs are built only when the pager already has an adapter; otherwise only the pager
        // reference is kept.
        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter != null){
            setTabsFromPagerAdapter(adapter);
            // Removing first stops repeated calls from stacking duplicate listeners on the pager.
            viewPager.removeOnPageChangeListener(this.internalPageChangeListener);
            viewPager.addOnPageChangeListener(this.internalPageChangeListener);
            // Syncs the selection with the pager's page before colouring and scrolling to it.
            currentPosition = viewPager.getCurrentItem();
            getTabTextView(currentPosition).setTextColor(selectedTextColor);
            scrollToTab(currentPosition, 0);
        }
    }

    public void setTabs(List<String> tabTitles){
        // Null or empty lists are ignored, leaving any existing tabs in place.
        if(tabTitles == null || tabTitles.size() <= 0)
            return;
        FrameLayout[] views = null;
        int tabCount = tabTitles.size();
        views = new FrameLayout[tabCount];
        for (int i = 0; i < tabCount; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            TextView tabView = new TextView(getContext());
            tabView.setText(tabTitles.get(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(14);
            tabView.setSingleLine(true);
            tabView.setTextColor(unselectedTextColor);
            frameLayout.addView(tabView, tabFrameLayoutParams);
            // Non-expanded tabs use tabRightMargin as right padding to space them apart. Expanded
            // tabs rely on equal weights instead.
            if(!shouldExpand){
                frameLayout.setPadding(0, tabTopPadding, tabRightMargin, 0);
            } else {
                frameLayout.setPadding(0, tabTopPadding, 0, 0);
            }
            views[i] = frameLayout;
        }
        if(views != null && views.length > 0){
            addTabViews(views);
        }
    }

    /**
     * Builds tabs the same way setTabs does, but takes the titles from the adapter's getPageTitle.
     */
    private void setTabsFromPagerAdapter(final PagerAdapter adapter) {
        FrameLayout[] views = null;
        int tabCount = adapter.getCount();
        if(tabCount <= 0)
            return;
        views = new FrameLayout[tabCount];
        for (int i = 0; i < tabCount; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(14);
            tabView.setSingleLine(true);
            tabView.setTextColor(unselectedTextColor);
            frameLayout.addView(tabView, tabFrameLayoutParams);
            if(!shouldExpand){
                frameLayout.setPadding(0, tabTopPadding, tabRightMargin, 0);
            } else {
                frameLayout.setPadding(0, tabTopPadding, 0, 0);
            }
            views[i] = frameLayout;
        }
        if(views != null && views.length > 0){
            addTabViews(views);
        }
    }

    private void addTabViews(final View[] tabViews){
        // Clears old tabs so indices and the tags set below start again at 0.
        tabsContainer.removeAllViews();

        tabCount = tabViews.length;
        for (int i = 0; i < tabCount; i++) {
            final View tabView = tabViews[i];
            tabView.setOnClickListener(tabClickHandler);
            tabView.setTag(i);
            // A view's own layout params win. Otherwise the choice follows shouldExpand at the
            // time the tab is added.
            tabsContainer.addView(tabView, tabView.getLayoutParams() != null ?tabView.getLayoutParams() : (shouldExpand ? expandedTabLayoutParams : tabLayoutParams));
        }
        // Colours the kept currentPosition now. The layout listener below may move the selection
        // afterwards.
        getTabTextView(currentPosition).setTextColor(selectedTextColor);
        layoutPending = false;
        // Runs once after the next layout, when tab positions are known. It removes itself, picks
        // the pager's item or tab 0, scrolls there, and reports that index to the tab click
        // listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // Below Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if(PagerSlidingTabStrip.this.viewPager != null){
                    currentPosition = viewPager.getCurrentItem();
                } else {
                    currentPosition = 0;
                }
                scrollToTab(currentPosition, 0);
                if(tabClickListener != null){
                    tabClickListener.onTabClick(currentPosition);
                }
            }
        });
    }

    /**
     * Relies on each tab being a FrameLayout with its title as the first child, as setTabs and
     * setTabsFromPagerAdapter build them.
     */
    private TextView getTabTextView(int tabPosition){
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(tabPosition)).getChildAt(0);
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The pager reports the page on the left of the swipe. onDraw interpolates from it
            // toward the next tab.
            currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;
            // The scroll shift covers the distance between tab centres: the current width times
            // the offset, plus half the width difference times the offset. Example: widths 100 and
            // 140 at offset 0.5 give 50 + (40 / 2) * 0.5 = 60, half of the 120 between centres.
            int tabOffset = (int) (tabsContainer.getChildAt(position).getMeasuredWidth() * positionOffset);
            if (positionOffset > 0) {
                if (position + 1 < tabsContainer.getChildCount()) {
                    int width2 = tabsContainer.getChildAt(position + 1).getMeasuredWidth();
                    int width1 = tabsContainer.getChildAt(position).getMeasuredWidth();
                    tabOffset += (width2 - width1) / 2 * positionOffset;
                }
            } else if (positionOffset < 0) {
                if (position - 1 >= 0) {
                    int width2 = tabsContainer.getChildAt(position - 1).getMeasuredWidth();
                    int width1 = tabsContainer.getChildAt(position).getMeasuredWidth();
                    tabOffset += (width2 - width1) / 2 * positionOffset;
                }
            }
            PagerSlidingTabStrip.this.scrollToTab(position, tabOffset);
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            // This value is the scroll state, and 0 is ViewPager.SCROLL_STATE_IDLE. Once the pager
            // settles, the strip snaps to its current item with no offset.
            if (position == 0) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(position);
            }
        }

        @Override
        public void onPageSelected(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(state);
            }
            if (state == 0) {
                final TextView selectedChild = getTabTextView(0);
                selectedChild.setTextColor(selectedTextColor);
                getTabTextView(1).setTextColor(unselectedTextColor);
            }
            if (state != viewPager.getCurrentItem()) {
                getTabTextView(state).setTextColor(selectedTextColor);
            }
            // On a change from lastPosition, the new title is coloured, the old one restored, and
            // the new index recorded for the next change.
            if (state != lastPosition) {
                getTabTextView(state).setTextColor(selectedTextColor);
                if (lastPosition != -1) {
                    getTabTextView(lastPosition).setTextColor(unselectedTextColor);
                }
                lastPosition = state;
            }
        }
    }

    /**
     * Stores currentPosition after the superclass state. The Parcel constructor must read in that
     * same order.
     */
    static class SavedState extends BaseSavedState {
        int scrollPosition;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public SavedState(Parcelable superState) {
            super(superState);
        }
        /**
         * Used only by CREATOR when the framework restores state from a Parcel.
         */
        private SavedState(Parcel in) {
            super(in);
            scrollPosition = in.readInt();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(scrollPosition);
        }
    }
}
