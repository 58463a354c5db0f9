/*
 * Runs the story screens against the fake server. story() seeds a story with a new author, screens
 * open through ARouter routes and are built from the captured intent, and shown() gathers every
 * TextView text in a window so tests can wait for expected strings. The tests cover reading with
 * comments, liking and unliking, sharing, commenting through a for-result screen, a missing story,
 * writing a story with a photo and a city, and paging the hot feed. The tall screen qualifier
 * gives lists room to lay out many rows at once.
 */
package com.norvomex.module.story

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.constants.StoragePaths
import com.norvomex.module.base.util.Md5Util
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class StoriesTest {

    @get:Rule
    val host = Host()

    /**
     * The default argument takes, and so removes, the next queued start.
     */
    private fun <T : Activity> started(type: Class<T>, intent: Intent = shadowOf(host.app).nextStartedActivity): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens a story's page as a row of a user's story list does. */
    private fun openStory(id: Long): StoryDetailsActivity {
        // The id is put as an Int extra, and the feed test below reads it back with getIntExtra.
        ARouter.getInstance().build("/story/StoryDetailActivity").withInt(BundleKey.ID.name, id.toInt()).navigation()
        return started(StoryDetailsActivity::class.java)
    }

    /**
     * Collects texts depth-first. EditText is a TextView, so text in input fields counts too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads from the decor view, so it covers the whole activity window.
     */
    private fun shown(activity: Activity) = texts(activity.window.decorView)

    private fun toast(text: String) {
        host.await { ShadowToast.getTextOfLatestToast() == text }
    }

    /**
     * Each call adds a new author user, so thirteen stories mean thirteen authors.
     */
    private fun story(title: String = "西湖边的小院") = host.server.state.stories.add(
            host.server.state.addUser(nickname = "旅人"), title, "推开木门就是湖，清晨的薄雾很美。").apply {
        // The city is stored with a prefix before a pipe, while the page is expected to show only
        // the part after it.
        city = "330100|杭州市"
    }

    @Test
    fun readAStoryWithItsComments() {
        val story = story()
        val reader = host.server.state.addUser(nickname = "小鱼")
        // The comment is seeded straight into server state, so the page must load it from the
        // server.
        story.comments += server.StoryComment(reader.id, "想去住一晚", "2024-05-01 10:00")

        val page = openStory(story.storyId)
        host.await { shown(page).containsAll(listOf("想去住一晚", "西湖边的小院", "杭州", "旅人", "推开木门就是湖，清晨的薄雾很美。", "小鱼")) }
    }

    @Test
    fun likeAStoryAndTakeItBack() {
        val user = host.login()
        val story = story()
        val page = openStory(story.storyId)
        host.await { shown(page).contains("西湖边的小院") }
        val count = page.findViewById<TextView>(R.id.likeCount)

        page.findViewById<View>(R.id.likeBtn).performClick()
        // A first click sets the count to 1 and adds the user to likedBy; a second click takes
        // both back.
        host.await { count.text.toString() == "1" }
        assertEquals(setOf(user.id), story.likedBy)

        page.findViewById<View>(R.id.likeBtn).performClick()
        host.await { count.text.toString() == "0" }
        assertTrue(story.likedBy.isEmpty())
    }

    @Test
    fun shareAStoryToWeChat() {
        host.installWeChat()
        val story = story()
        val cover = java.io.ByteArrayOutputStream()
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cover)
        // The cover PNG is stored in the fake server's object store, so the story's cover URL
        // resolves there.
        host.server.state.objects["/cover.png"] = server.StoredObject("image/png", cover.toByteArray())
        story.coverPhoto = host.server.baseUrl + "/cover.png"
        val page = openStory(story.storyId)
        host.await { shown(page).contains("西湖边的小院") }

        // This button opens the share dialog, which is added asynchronously.
        page.findViewById<View>(R.id.customTwoBtn).performClick()
        host.await { page.supportFragmentManager.findFragmentByTag("shareDialog")?.view != null }
        page.supportFragmentManager.findFragmentByTag("shareDialog")!!.view!!
                .findViewById<View>(R.id.shareToWeiXinFriendButton).performClick()

        var sent: Intent? = null
        // Each poll assigns sent, and nextStartedActivity gives null until a start is queued.
        host.await { sent = shadowOf(host.app).nextStartedActivity; sent != null }
        assertEquals("com.tencent.mm", sent!!.component!!.packageName)
        // The web page URL extra carries the story's id.
        assertEquals("https://stays.example/story/details.html?storyId=${story.storyId}",
                sent!!.getStringExtra("_wxwebpageobject_webpageUrl"))
    }

    @Test
    fun commentOnAStory() {
        val user = host.login(host.server.state.addUser(nickname = "房东小王"))
        val story = story()
        val page = openStory(story.storyId)
        host.await { shown(page).contains("西湖边的小院") }

        page.findViewById<View>(R.id.commentBtn).performClick()
        // The comment button starts its screen for a result, and the same request intent is used
        // to deliver that result.
        val request = shadowOf(page).nextStartedActivityForResult
        val comment = started(StoryCommentActivity::class.java, request.intent)
        comment.findViewById<View>(R.id.publish).performClick()
        // Publishing with empty text is refused before anything is sent.
        toast("请输入内容")

        comment.findViewById<EditText>(R.id.editText).setText("院子真漂亮")
        // The counter shows the characters typed out of 500: five here.
        assertEquals("5/500", comment.findViewById<TextView>(R.id.leftCount).text.toString())
        comment.findViewById<View>(R.id.publish).performClick()
        toast("发布成功")
        assertEquals(listOf(user.id to "院子真漂亮"), story.comments.map { it.userId to it.content })
        assertTrue(comment.isFinishing)

        // Returns only the result code, with no data, after which the page reloads and shows the
        // new comment with its author.
        shadowOf(page).receiveResult(request.intent, shadowOf(comment).resultCode, null)
        host.await { shown(page).contains("院子真漂亮") }
        assertTrue(shown(page).contains("房东小王"))
    }

    @Test
    fun aStoryTheServerDoesNotHoldShowsItsMessage() {
        openStory(999)
        // An id the server doesn't hold shows the server's message as a toast.
        toast("笔记不存在")
    }

    @Test
    fun writeAStory() {
        val user = host.login()
        // Write access is needed because the picked photo is copied into StoragePaths.directory.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ARouter.getInstance().build("/story/AddStoryActivity").navigation()
        val page = started(AddStoryActivity::class.java)
        // Publishing is the title bar's right button; the first check is for a photo.
        val publish = { page.findViewById<View>(R.id.rightButton).performClick() }

        publish()
        toast("请上传照片")

        // pick a photo from the album, as the system hands it back
        val photo = File.createTempFile("trip", ".jpg")
        // A 40 by 30 JPEG in a temp file stands for the album picture.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        page.findViewById<View>(R.id.addImageTextView).performClick()
        host.await { page.supportFragmentManager.findFragmentByTag("PhotoChooseDialog")?.view != null }
        page.supportFragmentManager.findFragmentByTag("PhotoChooseDialog")!!.view!!.findViewById<View>(R.id.openAlbumButton).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Hands back RESULT_OK with the file's URI as the data, as an album pick returns it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val grid = page.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        // Waits until the grid holds two items after the pick.
        host.await { grid.adapter!!.itemCount == 2 }

        // pick the city
        page.findViewById<View>(R.id.addLocation).performClick()
        host.await { page.supportFragmentManager.findFragmentByTag("SingleCitySelector")?.view != null }
        val cities = page.supportFragmentManager.findFragmentByTag("SingleCitySelector")!!.view!!
                .findViewById<RecyclerView>(R.id.hotCityRecyclerView)
        host.await { cities.childCount > 0 }
        (0 until cities.childCount).map { cities.getChildAt(it) as TextView }.first { it.text == "杭州" }.performClick()
        assertEquals("杭州", page.findViewById<TextView>(R.id.cityNameTextView).text.toString())

        publish()
        // Checks run in order: title first, then content length. The three-character text is
        // rejected and the 16-character one is accepted.
        toast("标题不能为空")
        page.findViewById<EditText>(R.id.storyTitleTextView).setText("湖边三日")
        page.findViewById<EditText>(R.id.storyContentTextView).setText("太短了")
        publish()
        toast("一篇笔记最少需要10个字")
        page.findViewById<EditText>(R.id.storyContentTextView).setText("住在湖边的三天，每天都去看日出。")
        publish()
        toast("发布成功")

        val stored = host.server.state.stories.all.single()
        assertEquals(listOf(user.id, "湖边三日", "住在湖边的三天，每天都去看日出。", "杭州"),
                listOf(stored.authorId, stored.title, stored.content, stored.city))
        // The one uploaded photo is also the cover and lives under the bucket host.
        val url = stored.storyPhotos.single()
        assertEquals(url, stored.coverPhoto)
        assertTrue(url.startsWith("https://story-bucket.example/"))
        // the photo's URL, sent to the server as the app sends everything, serves the uploaded picture
        val uploaded = File(StoragePaths.directory + Md5Util.md5Hex(photo.name.toByteArray()) + ".jpg")
        // Requests the photo's path from the fake server and compares the bytes with the local
        // copy, named by the MD5 hex of the file name plus ".jpg".
        assertTrue(URL(host.server.baseUrl + URL(url).path).readBytes().contentEquals(uploaded.readBytes()))
        assertTrue(page.isFinishing)
    }

    @Test
    fun theHotStoryFeedPagesThroughTheServersList() {
        (1..13).forEach { story("笔记$it") }
        // The feed fragment comes from ARouter and is hosted in a bare FragmentActivity; commitNow
        // attaches it synchronously.
        val feed = ARouter.getInstance().build("/story/StoryFragment").navigation() as Fragment
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        // Looked up on each call rather than held.
        val list = { feed.view!!.findViewById<RecyclerView>(R.id.recyclerView) }
        // Waits for the child fragment and for the newest story, "笔记13", to show.
        host.await { feed.childFragmentManager.fragments.isNotEmpty() && shown(activity).any { it.endsWith("笔记13") } }

        // Each poll scrolls to the last loaded row, so the list requests further pages until the
        // oldest story shows.
        host.await { list().scrollToPosition(list().adapter!!.itemCount - 1); shown(activity).any { it.endsWith("笔记1") } }
        // All thirteen stories end up in the child fragment's items.
        assertEquals(13, (feed.childFragmentManager.fragments.single() as HotStoryFragment).items.size)

        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(StoryDetailsActivity::class.java.name, intent.component!!.className)
        // The first row is the last story added, and its id is passed as an int extra.
        assertEquals(host.server.state.stories.all.last().storyId.toInt(), intent.getIntExtra(BundleKey.ID.name, 0))

        feed.view!!.findViewById<View>(R.id.addStory).performClick()
        // The add button starts the story editor.
        assertEquals(AddStoryActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
    }
}
