/*
 * Shows stories in a two-column grid that is fetched page by page through BaseRecyclerFragment,
 * which calls buildRequest for each page and convertItem for each story. Tapping a story routes to
 * the story detail screen and passes the story id under the key that screen reads in handleExtras.
 */
package com.norvomex.module.story

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.Story
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.DensityUtils

@Route(path = "/story/HotStoryFragment")
class HotStoryFragment : BaseRecyclerFragment<Story>(){

    /**
     * One request object is shared by every page load, and buildRequest overwrites its pageNo
     * before each fetch.
     */
    private val request = BaseRequest()

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        recyclerView.run {
            // Adds 10dp of padding on the left and right and none on the top or bottom. The
            // fragment must be attached, or activity!! throws.
            setPadding(DensityUtils.dpToPx(activity!!, 10f),
                    0,
                    DensityUtils.dpToPx(activity!!, 10f),
                    0)
        }

        // Looks up the tapped story by position in the fragment's items. A null storyId throws at
        // the !!.
        baseRecyclerAdapter.setOnItemClickListener { adapter, view, position ->
                    val story = this@HotStoryFragment.items.get(position)
            ARouter.getInstance()
                    .build("/story/StoryDetailActivity")
                    .withInt(BundleKey.ID.name,story.storyId!!)
                    .navigation()
        }

    }

    override fun buildRequest(page: Int): Pair<String,BaseRequest> {
        // Adds one to the page index from the base class to get the server page, so page 0
        // requests pageNo 1.
        request.pageNo = page +1
        return Pair<String,BaseRequest> ("https://stays.example/guest/stories",request)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(activity, 2)

    override fun getItemLayoutId(): Int = R.layout.ic_story_list_item

    override fun getItemClass(): Class<Story> = Story::class.java

    override fun convertItem(helper: BaseViewHolder?, item: Story?) {
        if (helper == null || item == null) {
            return
        }
        // Picks the title layout. With a null or empty city, only the gray title shows. With
        // "A|B", the bold prefix is "B", the part after the first bar. With no bar, the whole city
        // is the prefix. In both prefixed cases every 市 is removed before the gray title.
        if (item.city.isNullOrEmpty()) {
            helper.setText(R.id.storyTitleTextView, Html.fromHtml("<font color='gray' style='size:5px'>" + item.title + "</font>"))
        } else {
            if (item.city!!.contains("|")) {
                helper.setText(R.id.storyTitleTextView, Html.fromHtml("<font color='black' size='14'><B>"+ item.city!!.split("|")[1].replace("市","") +
                        "</B> </font><font color='gray' style='size:5px'>" + item.title + "</font>"))

            } else {
                helper.setText(R.id.storyTitleTextView, Html.fromHtml("<font color='black' size='14'><B>" +item.city!!.replace("市","") +
                        "</B> </font><font color='gray' style='size:5px'>" + item.title + "</font>")
                )
            }
        }

        // Loads the cover and the author avatar with Glide into the holder's image views. The
        // author name is set as plain text.
        Glide.with(context)
                .load(item.coverPhoto)
                .into(helper.getView<ImageView>(R.id.storyCoverImageView) )


        Glide.with(context)
                .load(item.authorProfilePhotoUrl)
                .into(helper.getView<ImageView>(R.id.userIconImageView))

        helper.setText(R.id.storyAuthorTextView, item.authorName)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
