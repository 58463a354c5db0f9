/*
 * Shows one story: header and footer views wrap a paged comment list from BaseRecyclerActivity.
 * refresh fetches the story through loadStory and lets the base class fetch comments through
 * buildRequest, and the footer's load-more calls loadData for the next page. The storyId from the
 * extras and the story loaded later are shared by the like, share and comment actions, which do
 * nothing before the story arrives. A scroll listener switches the title bar between translucent
 * and white as the header crosses the banner height.
 */
package com.norvomex.module.story

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseRecyclerActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.Story
import com.norvomex.module.base.model.StoryComment
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.utils.ToastUtils
import com.norvomex.module.base.util.DensityUtils
import com.norvomex.module.base.view.ShareSelectorDialog
import com.norvomex.module.story.holder.StoryFooterHolder
import com.norvomex.module.story.holder.StoryHeaderHolder

import org.json.JSONObject

@Route(path = "/story/StoryDetailActivity")
class StoryDetailsActivity :BaseRecyclerActivity<StoryComment>() {

    lateinit var storyHeaderView : StoryHeaderHolder
    lateinit var storyFooterView: StoryFooterHolder

    lateinit var titleBarView : View
    lateinit var backBtn : TextView
    lateinit var customOneBtn: ImageView
    lateinit var customTwoBtn :TextView

    @Autowired
    lateinit var shareService: ShareService

    var storyId  = 0
    var story: Story? = null
    var scrollY = 0
    private var needsScrollOnReturn = false   //是否所需在加载完成后滚动页面

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate, so the autowired shareService is set before the base
        // class's onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun handleExtras(arguments: Bundle) {
        super.handleExtras(arguments)
        // Defaults to 0, which loadStory and buildRequest treat as "no story" and skip.
        storyId = arguments.getInt(BundleKey.ID.name,0)
    }

    override fun initViews() {
        super.initViews()

        // The header and footer are attached to the adapter. The header's layout top later drives
        // the title bar colour.
        val header = LayoutInflater.from(this).inflate(R.layout.story_detail_header, null)
        val footer = LayoutInflater.from(this).inflate(R.layout.story_detail_footer, null)
        baseRecyclerAdapter.run {
            addHeaderView(header)
            addFooterView(footer)
        }
        storyHeaderView = header.run { StoryHeaderHolder(header) }
        // The footer's load-more button calls the base loadData to fetch the next comment page.
        storyFooterView = footer.run { StoryFooterHolder(footer, object :StoryFooterHolder.OnLoadMoreListener{
            override fun onLoadMore() {
                loadData()
            }
        } ) }

        titleBarView  = findViewById(R.id.titleBarView)
        backBtn = findViewById(R.id.backBtn)
        customOneBtn = findViewById(R.id.customOneBtn)
        customTwoBtn = findViewById(R.id.customTwoBtn)

        //变色的滚动部分
        var bannerHeight = DensityUtils.dpToPx(this,250f) - ToastUtils.getStatusBarHeight(this)
        // Pads the title bar by the status bar height so its buttons sit below the status bar.
        titleBarView.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)

        backBtn.setOnClickListener { finish() }
        customTwoBtn.setOnClickListener { showShareDialog() }

        findViewById<ImageView>(R.id.likeBtn).setOnClickListener { likeStory()  }
        // Opens the comment screen with request code 10002, which onActivityResult matches to
        // reload the comments.
        findViewById<TextView>(R.id.commentBtn).setOnClickListener {
            ARouter.getInstance()
                    .build("/story/StoryCommentActivity")
                    .withInt(BundleKey.ID.name, storyId)
                    .navigation(this@StoryDetailsActivity, 10002)
        }

        //根据滑动实现titlebar变化
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            // scrollY holds the header top from the previous callback, so colours change only when
            // a scroll crosses the banner height. With a banner of 678, going from a top of -600
            // to -700 turns the bar white with gray icons, and the reverse turns it translucent
            // with white icons. Scrolls that stay on one side change nothing.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var top = baseRecyclerAdapter.headerLayout.top
                Logger.log("StoryDetailsActivity","TOP = $top     banner = $bannerHeight")
                when {
                    Math.abs(top) >= bannerHeight &&
                            Math.abs(scrollY) < bannerHeight -> {
                        titleBarView.setBackgroundResource(R.color.white)
                        ToastUtils.setIconColor(backBtn, this@StoryDetailsActivity, R.color.gray_x45)
                        ToastUtils.setIconColor(customTwoBtn, this@StoryDetailsActivity, R.color.gray_x45)
                    }
                    Math.abs(top) < bannerHeight && Math.abs(scrollY) >= bannerHeight -> {
                        titleBarView.setBackgroundResource(R.color.translucent_100)
                        ToastUtils.setIconColor(backBtn, Color.WHITE)
                        ToastUtils.setIconColor(customTwoBtn, Color.WHITE)
                    }
                }
                // Saves the current top for the next comparison.
                scrollY = top
            }
        })

    }

    /**
     * Both choices load the cover as a 320x320 bitmap. The share itself happens in the target's
     * onResourceReady after Glide delivers the bitmap. Nothing happens if the story has not
     * loaded.
     */
    private fun showShareDialog() {
        val dialog = ShareSelectorDialog()
        dialog.setCallback(object: ShareSelectorDialog.ShareCallback {
            override fun onShareToFriend(dialog: ShareSelectorDialog) {
                story?.run {
                    Glide.with(this@StoryDetailsActivity)
                            .load(coverPhoto)
                            .asBitmap()
                            .into(shareCoverTarget)
                }
            }

            override fun onShareToMoments(dialog: ShareSelectorDialog) {
                story?.run {
                    Glide.with(this@StoryDetailsActivity)
                            .load(
                                    coverPhoto)
                            .asBitmap()
                            .into(shareCoverTimelineTarget)
                }
            }
        })
        dialog.show(supportFragmentManager, "shareDialog")
    }

    /**
     * Shares the bitmap, title, content and a details link built from storyId. The last argument
     * is false here and true in the timeline target, which is the only difference between the two.
     */
    private inner class ShareCoverTarget : SimpleTarget<Bitmap>(320, 320) {

        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            shareService.shareImage(resource!!,
                    story!!.title!!,
                    story!!.content,
                    ("https://stays.example" + "/story/details.html?storyId=" + story!!.storyId),
                    false)
        }
    }

    /**
     * Each target is created once and reused for every share of its kind.
     */
    private val shareCoverTarget : ShareCoverTarget = ShareCoverTarget()

    private inner class ShareCoverTimelineTarget : SimpleTarget<Bitmap>(320, 320) {

        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            shareService.shareImage(resource!!,
                    story!!.title!!,
                    story!!.content,
                    ("https://stays.example" + "/story/details.html?storyId=" + story!!.storyId),
                    true)
        }
    }

    private val shareCoverTimelineTarget : ShareCoverTimelineTarget = ShareCoverTimelineTarget()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A posted comment returns RESULT_OK. The comments then reload from page 0, and the flag
        // asks onLoadFinished to scroll to them.
        if (resultCode == Activity.RESULT_OK && requestCode == 10002) {
            pageNo = 0
            needsScrollOnReturn = true
            loadData()
        }
    }

    /**
     * Posts the storyId. On success it shows the returned likeCount in the like counter, and
     * errors are ignored.
     */
    private fun likeStory() {
        story?.run {
            val params = LinkedHashMap<String,Int>()
            params.put("storyId",story!!.storyId!!)

            AndroidNetworking.post("https://stays.example/story/like")
                    .addBodyParameter(params)
                    .build()
                    .getAsJSONObject(object :JsonCallback(){
                        override fun onSuccess(jsonObject: JSONObject?) {
                            jsonObject?.run {
                                jsonObject.optInt("isLike")
                                val likedCount = jsonObject.optInt("likeCount")
                                findViewById<TextView>(R.id.likeCount).text = likedCount.toString()
                            }
                        }
                        override fun onError(errorCode: Int, msg: String?) {
                        }
                    })
        }
    }


    override fun getContentLayoutId(): Int = R.layout.fragment_story_detail

    private fun loadStory() {
        if (storyId == 0){
            return
        }

        // Fetches the story by id, then parses it, binds the header and footer, scrolls to the top
        // and shows the like count. On failure a non-null message is shown as a toast.
        AndroidNetworking.get("https://stays.example/guest/story/$storyId")
                .build()
                .getAsJSONObject(object :JsonCallback(){
                    override fun onSuccess(jsonObject: JSONObject?) {
                        jsonObject?.run {
                            story = Story.parse(jsonObject)
                            story?.run {
                                storyHeaderView.bindStory(this)
                                storyFooterView.bindStory(this)
                                val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                                //页面初始位置
                                layoutManager.scrollToPositionWithOffset(0,0)

                                showLikeCount()
                            }
                        }
                    }

                    override fun onError(errorCode: Int, msg: String?) {
                        msg?.run {
                            showToast(msg)
                        }

                    }
                })

    }

    override fun onResultReceived(jsonObject: JSONObject) {
        super.onResultReceived(jsonObject)
        // After each comment page, the footer's divider visibility is set from the total count
        // reported by the base class.
        storyFooterView.setLineVisible(total)
    }

    //显示喜欢的次数
    private fun showLikeCount() {
        // Updates the counter only when both the story and its likeCount are non-null.
        story?.run {
            likeCount?.run {
                var likeCount = likeCount!!.toLong()
                findViewById<TextView>(R.id.likeCount).text = likeCount.toString()
            }
        }
    }


    override fun refresh() {
        super.refresh()
        // Runs the base refresh and then the story fetch, so the story and the comments load as
        // separate requests.
        loadStory()
    }

    override fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        // The footer's load-more button replaces the base class's own load-more handling.
        storyFooterView.setLoadMoreVisible(loadMoreEnabled)
    }

    /**
     * Scrolls once after returning from the comment screen, and only when the adapter holds more
     * than two items. Position 2 is placed with its top 20dp above the bottom of contentLayout.
     * For example, a 1800px layout at 3x density gives an offset of 1800 - 60 = 1740px.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        if (needsScrollOnReturn) {
            needsScrollOnReturn = false
            if (baseRecyclerAdapter.itemCount > 2) {
                val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(2, findViewById<FrameLayout>(R.id.contentLayout).height - DensityUtils.dpToPx(this, 20f))
            }
        }
    }


    //--------------------------------------------评论相关------------------------------------
    override fun buildRequest(page: Int): Pair<String,BaseRequest> {
        if (storyId == 0) {
            // Without a story id, it returns an empty URL and the unchanged request.
            return Pair<String,BaseRequest>("",commentRequest)
        }
       with(commentRequest) {
           // Adds one to the zero-based page and copies the activity's storyId into the shared
           // comment request.
           pageNo = page + 1
           this.storyId = this@StoryDetailsActivity.storyId
           return Pair<String,BaseRequest>("https://stays.example/story/comments",commentRequest)
       }

    }

    override fun getItemLayoutId(): Int = R.layout.item_story_comment

    /**
     * Adds the story id to the base paging fields sent with each comment page.
     */
    inner class StoryCommentRequest : BaseRequest(){
        var storyId : Int =  0
    }
    /**
     * One instance is shared across pages, and buildRequest mutates it before each load.
     */
    private val commentRequest = StoryCommentRequest()

    override fun getItemClass(): Class<StoryComment> = StoryComment::class.java

    override fun convertItem(helper: BaseViewHolder?, item: StoryComment?) {
        if (helper == null || item == null) {
            return
        }

        // Binds the avatar with Glide and sets the name, time and content as text.
        Glide.with(this).load(item.profilePhotoUrl).into(helper.getView<ImageView>(R.id.avatar))

        helper.setText(R.id.name,item.userName)
        helper.setText(R.id.time,item.createdAt)
        helper.setText(R.id.content,item.content)

    }

    /**
     * Returns null instead of an empty-state layout id.
     */
    override fun getEmptyLayoutId(): Int?= null

}
