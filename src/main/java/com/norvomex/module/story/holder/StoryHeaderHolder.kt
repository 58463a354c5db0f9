/*
 * Fills a story's header view from a Story: an auto-playing photo banner, title, city, author name
 * and avatar, publish time and body text. Banner images load through an inner loader that uses the
 * header's context. Tapping the avatar opens the author's guest home page.
 */
package com.norvomex.module.story.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.launcher.ARouter
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.Story
import com.norvomex.module.story.R
import de.hdodenhof.circleimageview.CircleImageView

class StoryHeaderHolder(val rootView: View) {

    fun bindStory(story: Story) {
        // 图片
        val banner = rootView.findViewById<Banner>(R.id.storyCoverPhotoSlider)
        banner.setBannerStyle(2)
        banner.setImageLoader(BannerImageLoader())
        banner.setIndicatorGravity(7)
        // The banner advances every 5000 ms.
        banner.setDelayTime(5000)
        // Each entry of storyPhotos reaches BannerImageLoader.displayImage as its path.
        banner.setImages(story.storyPhotos)
        banner.start()

        rootView.findViewById<TextView>(R.id.storyTitleTextView).text = story.title

        // keep the part after "|" and drop the "市" suffix
        var city = story.city
        if (city == null || city.isEmpty()) {
            city = ""
        } else {
            // A non-empty city must contain "|", otherwise index 1 is out of range and this
            // throws; e.g. "A|B市" becomes "B".
            city = city.split("|")[1].replace("市", "")
        }

        rootView.findViewById<TextView>(R.id.cityNameTextView).text = city

        rootView.findViewById<TextView>(R.id.authorNameTextView).text = story.authorName
        Glide.with(rootView.context).load(story.authorProfilePhotoUrl).into(rootView.findViewById<CircleImageView>(R.id.userIconImageView))

        rootView.findViewById<TextView>(R.id.publishAtTextView).text = story.publishAt

        rootView.findViewById<TextView>(R.id.storyContentTextView).text = story.content

        rootView.findViewById<CircleImageView>(R.id.userIconImageView).setOnClickListener(AuthorClickListener(story))
    }

    inner class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // Assumes every banner image is a String URL; any other type makes the cast throw.
            val url = path as String
            // The placeholder background stays visible behind the image until Glide finishes
            // loading.
            imageView?.setBackgroundResource(R.drawable.image_default_71)
            // Loads with the header's context rather than the context the banner passes in.
            Glide.with(rootView.context).load(url).into(imageView)
        }
    }

    private class AuthorClickListener(val story: Story) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Throws if the story has no author id.
            ARouter.getInstance().build("/profile/GuestHomePageActivity").withInt(BundleKey.GUEST_ID.name, story.authorId!!).navigation()
        }
    }
}
