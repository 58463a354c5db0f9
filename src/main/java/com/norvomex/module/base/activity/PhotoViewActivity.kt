/*
 * Shows a full-screen, swipeable gallery of images. The intent supplies a list of URLs and a
 * starting index. A ViewPager pages through them with an inner adapter. For each position, the
 * adapter inflates a page holding a zoomable ImageViewTouch and loads the URL into it with Glide.
 * The adapter reads imageUrls from the activity, so it is attached only when that list is non-null
 * and non-empty.
 */
package com.norvomex.module.base.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import it.sephiroth.android.library.imagezoom.ImageViewTouch

@Route(path = "/base/PhotoViewActivity")
class PhotoViewActivity : BaseActivity() {

    companion object

    private var imageUrls: List<String>? = null

    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_view)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        initPager()
    }

    private fun initPager(){
        // Both values are read under BundleKey names. The index defaults to 0 when absent.
        imageUrls = intent.getStringArrayListExtra(BundleKey.URLS.name)
        position = intent.getIntExtra(BundleKey.POSITION.name, 0)

        if(!imageUrls.isNullOrEmpty()){
            val pager = findViewById<ViewPager>(R.id.pager)
            pager.adapter = PhotoPagerAdapter()
        }

        // Opens the pager on the requested image. For example, three URLs with POSITION 2 open on
        // the last one.
        findViewById<ViewPager>(R.id.pager).currentItem = position
    }

    inner class PhotoPagerAdapter: PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // The !! relies on the adapter being attached only when imageUrls is non-empty.
            val imageUrl: String = imageUrls!![position]

            // Inflated without a parent. The page is attached by addView below, and the same view
            // is returned as the page key.
            val view: View = LayoutInflater.from(this@PhotoViewActivity).inflate(R.layout.item_photo_pager, null)

            val requestBuilder: DrawableTypeRequest<String> = Glide.with(this@PhotoViewActivity).load(imageUrl)
            requestBuilder.into(view.findViewById<ImageViewTouch>(R.id.photoImageView))

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

            // obj is the view returned by instantiateItem, so removing it from the container is
            // enough.
            container.removeView(obj as View)
        }

        /**
         * Matches because instantiateItem returns the page view itself as its key.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount() = imageUrls!!.size

        /**
         * Overridden empty, so nothing happens here when a page becomes the primary one.
         */
        override fun setPrimaryItem(container: View, position: Int, obj: Any) {}
    }

}
