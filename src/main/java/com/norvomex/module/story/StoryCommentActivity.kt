/*
 * Lets a logged-in user write and post a comment on the story whose id comes from the launching
 * intent. On success it reports RESULT_OK to the caller and closes. A character counter updates
 * after each edit. The keyboard opens shortly after creation and is hidden whenever the screen
 * pauses.
 */
package com.norvomex.module.story

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.view.TextPositionWatcher
import kotlinx.android.synthetic.main.activity_story_comment.*
import org.json.JSONObject

@Route(path = "/story/StoryCommentActivity")
class StoryCommentActivity: BaseActivity() {

    private var storyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extras bundle or missing key both give 0, which publishComment treats as
        // having no story to post to.
        storyId = intent.extras?.getInt(BundleKey.ID.name, 0) ?: 0

        setContentView(R.layout.activity_story_comment)

        // 关闭按钮
        close.setOnClickListener {
            finish()
        }


        publish.setOnClickListener {
            publishComment()
        }

        // 动态计算字数
        editText.addTextChangedListener(object : TextPositionWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Shows the current length over 500, for example "12/500" after twelve characters.
                leftCount.text = "${s!!.length}/500"
            }
        })

        // 自动弹出键盘
        publish.postDelayed({
            toggleKeyboard()
        }, 50)
    }

    override fun onPause() {
        super.onPause()

        hideKeyboard(editText)
    }

    fun publishComment() {

        // With no story id, the tap does nothing and gives no message.
        if (storyId == 0) {
            return
        }

        val content = editText.text.toString()
        if (content.isEmpty()) {
            showToast("请输入内容")
            return
        }

        // Callers must ensure the user is logged in before opening this screen, because here a
        // logged-out user gets an exception instead of a toast.
        if (!baseApplication.isLoggedIn()) {
            throw IllegalStateException("用户没有登录，不能发表评论")
        }

        showProgress()

        val params: Map<String, Any> = mapOf(
                "storyId" to storyId,
                "content" to content
        )

        AndroidNetworking.post("https://service.example/add/story/comment")
                .addBodyParameter(params)
                .build().getAsJSONObject(object: JsonCallback() {

                    override fun onSuccess(response: JSONObject) {
                        showToast("发布成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    // When message is null nothing is shown, and the screen stays open so the user
                    // can try again.
                    override fun onFailure(code: Int, message: String?) {
                        if (message != null) {
                            showToast(message)
                        }
                    }
                    override fun onFinish() {
                        super.onFinish()
                        // Removes the progress indicator that was shown before the request.
                        hideProgress()
                    }
                })
    }
}
