/*
 * Lists one user's stories in a paged recycler, built on BaseRecyclerFragment's hooks for the
 * request, item layout, item type and row binding. The user id comes from the arguments. Comparing
 * it with the signed-in user decides whether rows offer long-press deletion. Deleting posts to the
 * server and, on success, removes the row from the adapter.
 */
package com.norvomex.module.story

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.Story
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.utils.ToastUtils
import com.norvomex.module.base.view.BottomChooseDialogFragment
import org.json.JSONObject

@Route(path = "/story/UserStoryFragment")
class UserStoryFragment : BaseRecyclerFragment<Story>() {

    /**
     * Zero means no user id was supplied; buildRequest then returns an empty URL.
     */
    private var userId: Int = 0
    /**
     * Set once in readArguments and read for every row bound afterwards.
     */
    private var isOwner : Boolean = false

    /**
     * One request object is reused for every page.
     */
    private val request = BaseRequest()

    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        userId = arguments.getInt(BundleKey.ID.name, 0)
        // Requires the host activity to be a BaseActivity, otherwise the cast throws.
        isOwner = userId == (activity as BaseActivity).baseApplication.userId
    }

    override fun buildRequest(index: Int): Pair<String, BaseRequest> {
        // The page index is ignored, so every call builds the same URL, e.g. userId 7 gives
        // ".../myStories/7".
        return if (userId == 0) Pair("", request) else Pair("https://service.example/guest/myStories/" + userId, request)
    }

    override fun getItemLayoutId(): Int = R.layout.item_user_story

    override fun getItemClass(): Class<Story> = Story::class.java

    override fun convertItem(helper: BaseViewHolder?, data: Story?) {
        // Rows with a missing holder or item are left unbound.
        if (helper != null && data != null) {
            helper.setText(R.id.title, data.title)
            // The activity!! throws if the fragment is detached when a row is bound.
            Glide.with(activity!!).load(data.coverPhoto).into(helper.getView<ImageView>(R.id.cover))
            helper.setText(R.id.commentCount, data.commentCount.toString())
            helper.setText(R.id.likeCount, data.likeCount.toString())
            helper.itemView.setOnClickListener(StoryClickListener(data))
            // only the owner can delete stories via long press
            if (isOwner) {
                helper.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        BottomChooseDialogFragment<String>()
                            .addItem("删除").addItem("取消")
                            .setOnChooseListener(object : BottomChooseDialogFragment.OnChooseListener<String> {
                                override fun onChoose(position: Int, item: String) {
                                    when (position) {
                                        // Only position 0, the first added item, deletes; position
                                        // 1 closes the dialog with no action.
                                        0 -> deleteStory(data)
                                    }
                                }
                                override fun getItemText(item: String): String {
                                    return item
                                }
                            }).show(fragmentManager, "delete")
                        // Returning true consumes the long press.
                        return true
                    }
                })
            }
        }
    }

    fun deleteStory(story: Story) {
        AndroidNetworking.post("https://service.example/delete/story/" + story.storyId).build().getAsJSONObject(object : JsonCallback() {
            override fun onSuccess(json: JSONObject?) {
                // Looks up the row by equality at response time, because the list may have changed
                // since the request was sent; a story no longer present gives -1 and nothing is
                // removed.
                val index = items.indexOf(story)
                if (index >= 0) baseRecyclerAdapter.remove(index)
            }

            override fun onFailure(code: Int, message: String?) {
                // Failures with a null message are silent.
                message?.apply { ToastUtils.showToast(this@UserStoryFragment, this) }
            }
        })
    }

    private class StoryClickListener(val story: Story) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Throws if the story has no id.
            ARouter.getInstance().build("/story/StoryDetailActivity").withInt(BundleKey.ID.name, story.storyId!!).navigation()
        }
    }
}
