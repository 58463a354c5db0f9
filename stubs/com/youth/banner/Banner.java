/*
 * Stand-in for com.youth.banner.Banner of Banner 1.x (not served by any registry): a ViewPager of
 * images, each put into its ImageView by the caller's ImageLoader, that turns to the next image
 * every few seconds and can show the page number ("2/5") in a corner.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a ViewPager of images with an optional page-number label. start() copies the current
 * images and loader into a new adapter, so later setImages or setImageLoader calls show only after
 * the next start(). autoPlay moves one page every delayTime milliseconds and wraps round: with 5
 * images, page 4 goes to (4+1)%5 = 0 and the label reads 1/5. It reposts itself only while two or
 * more pages exist, stops on detach and resumes on attach after start(). Style 1 shows nothing in
 * this stub, unlike Banner, which draws circle dots.
 */
public class Banner extends FrameLayout {

    /** The banner style that shows the page number; any other shows no indicator. */
    private static final int NUM_INDICATOR = 2;
    /** Indicator gravities; any other centres it. */
    private static final int LEFT = 5;
    private static final int RIGHT = 7;

    private final ViewPager pager;
    private final TextView numIndicator;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean showNumber;
    private int delayTime = 2000;
    private boolean started;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        numIndicator = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        numIndicator.setPadding(padding, padding / 2, padding, padding / 2);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setBackgroundColor(0x66000000);
        numIndicator.setVisibility(View.GONE);
        addView(numIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
    }

    /** 2: the page number; 0 or other: no indicator. */
    public Banner setBannerStyle(int bannerStyle) {
        showNumber = bannerStyle == NUM_INDICATOR;
        return this;
    }

    /** 5 left, 6 center, 7 right, along the bottom edge. */
    public Banner setIndicatorGravity(int type) {
        int horizontal = type == LEFT ? Gravity.START : type == RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) numIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        numIndicator.requestLayout();
        return this;
    }

    /** Milliseconds each image stays before the next one. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** The images' paths, handed to the ImageLoader as they are. */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    /** Shows the images from the first one and starts turning them. */
    public Banner start() {
        pager.setAdapter(new ImagePagerAdapter());
        showPageNumber(0);
        started = true;
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, delayTime);
        return this;
    }

    private int pageCount() {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private void showPageNumber(int position) {
        numIndicator.setVisibility(showNumber && pageCount() > 0 ? View.VISIBLE : View.GONE);
        numIndicator.setText((position + 1) + "/" + pageCount());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private final class ImagePagerAdapter extends PagerAdapter {

        private final List<Object> shown = new ArrayList<>(images);
        private final ImageLoader loader = imageLoader;

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.displayImage(container.getContext(), shown.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
