/*
 * Robolectric tests for the host and guest profile pages, run against the server state held by the
 * Host rule. Each test first seeds users, houses, finished stays, reviews or stories into that
 * state. It then opens a page through its ARouter route and waits with host.await until the loaded
 * data shows. Finally it checks the header counts and the rows under each tab. The open, views,
 * texts and tab helpers carry every test from navigation down to single rows.
 */
package com.norvomex.module.profile

import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.view.BottomChooseDialogFragment
import com.norvomex.module.story.StoryDetailsActivity
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.House
import server.Layout
import server.OrderReview
import server.Reservation
import server.User
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ProfilePagesTest {

    @get:Rule
    val host = Host()

    /**
     * This is a getter, so every use reads whatever state host.server holds at that moment.
     */
    private val state get() = host.server.state

    /**
     * ARouter only asks to start the activity; Robolectric records the intent, and
     * nextStartedActivity takes it off the queue. The activity is then built from that intent, and
     * setup() drives it to resumed. The id travels as an Int extra, in the same way the story test
     * reads BundleKey.ID with getIntExtra.
     */
    private fun <T : FragmentActivity> open(type: Class<T>, route: String, key: BundleKey, id: Long): T {
        ARouter.getInstance().build(route).withInt(key.name, id.toInt()).navigation()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun guestPage(guest: User) =
            open(GuestHomePageActivity::class.java, "/profile/GuestHomePageActivity", BundleKey.GUEST_ID, guest.id)

    /**
     * Walks the tree depth-first with each view before its children, so texts come back in layout
     * order.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun text(page: FragmentActivity, id: Int) = page.findViewById<TextView>(id).text.toString()

    /** Taps the tab with this title and returns the page it shows, once its list has rows in place of the empty view. */
    private fun tab(page: FragmentActivity, title: String): View {
        // Assumes every TextView inside tabLayout is a tab title, so the title's index is also the
        // tab's position; the title's parent is the clickable tab.
        val tab = texts(page.findViewById(R.id.tabLayout)).indexOf(title)
        (views(page.findViewById(R.id.tabLayout)).filterIsInstance<TextView>()[tab].parent as View).performClick()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(tab, pager.currentItem)
        // FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>". This is
        // a lambda because the fragment may not exist until the pager settles.
        val shown = { page.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$tab")?.view }
        // Waits for at least one row and no empty-view text, since the list starts out empty
        // before the server answers.
        host.await { shown()?.findViewById<RecyclerView>(R.id.recyclerView)?.let { it.childCount > 0 && "未找到任何数据" !in texts(it) } == true }
        return shown()!!
    }

    /** A finished stay of the guest at the house. */
    private fun stay(house: House, guest: User): Reservation =
            state.reservations.book(state, guest, house, LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 3)).apply { status = Reservation.FINISHED }

    @Test
    fun myPublicHostPage() {
        val me = host.login().apply { selfIntroduction = "西湖边的老房子，欢迎来住"; isHostVerified = true }
        val house = state.houses.add(state, me, "湖景两居") {
            update(JsonParser().parse("""{"roomType":1,"tags":["近地铁","可做饭"]}""").asJsonObject)
            price = 36800; layout = Layout(bedrooms = 2); personCapacity = 4; bookmarkCount = 3; publishStatus = 3; available = 1
        }
        // It differs from the first house by leaving available unset, and the checks below need it
        // left out of the house count and the list.
        state.houses.add(state, me, "下线的小屋") { publishStatus = 3 }
        stay(house, state.addUser(nickname = "小鱼")).guestReview = OrderReview(5f, "房东很热情", "2024-05-02")
        stay(house, state.addUser(nickname = "阿木"))

        val page = open(HostHomePageActivity::class.java, "/profile/HostHomePageActivity", BundleKey.HOST_ID, host.app.userId.toLong())
        host.await { text(page, R.id.userNicknameTextView) == "房东" }
        // Houses 1 (the unlisted one is excluded), receptions 2 (both stays), evaluations 1 (only
        // 小鱼 left a guestReview), bookmarks 3.
        assertEquals(listOf("1", "2", "1", "3", "已认证", "西湖边的老房子，欢迎来住"),
                listOf(R.id.houseTotalTextView, R.id.receptionTotalTextView, R.id.evaluateTotalTextView,
                        R.id.bookmarksTotalTextView, R.id.authorizationStateTextView, R.id.userInfoTextView).map { text(page, it) })

        val houses = texts(tab(page, "房源"))
        // A price of 36800 shows as ¥368, so it is divided by 100. The layout line comes from
        // roomType 1, two bedrooms and capacity 4, and keeps its trailing space.
        assertTrue(houses.containsAll(listOf("湖景两居", "¥368", "整套 2居室 可住4人 ", "近地铁", "可做饭")))
        assertFalse(houses.contains("下线的小屋"))

        assertTrue(texts(tab(page, "评价")).containsAll(listOf("小鱼", "房客", "房东很热情", "2024-05-02")))
    }

    @Test
    fun aGuestsPageWithStoriesAndReviews() {
        host.login()
        val guest = state.addUser(nickname = "小鱼").apply { selfIntroduction = "喜欢海边" }
        val story = state.stories.add(guest, "海边的早晨", "推开窗就是大海，早上听着浪声醒来。")
        val house = state.houses.add(state, state.addUser(nickname = "阿木"), "海景房")
        stay(house, guest).apply {
            hostReview = OrderReview(4f, "爱干净的房客", "2024-06-01"); guestReview = OrderReview(5f, "风景很好", "2024-06-02")
        }
        stay(house, guest)

        val page = guestPage(guest)
        host.await { text(page, R.id.userNicknameTextView) == "小鱼" }
        // Trips 2 (both stays), received 1 (hostReview) and published 1 (guestReview).
        assertEquals(listOf("2", "1", "1", "喜欢海边"), listOf(R.id.tripTotalTextView, R.id.getCommentTotalTextView,
                R.id.pubCommentTotalTextView, R.id.userInfoTextView).map { text(page, it) })
        assertEquals(View.GONE, page.findViewById<View>(R.id.authorLayout).visibility)

        val row = tab(page, "笔记").findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertTrue(texts(row).contains("海边的早晨"))
        assertFalse(row.performLongClick())
        row.performClick()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(StoryDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(story.storyId.toInt(), intent.getIntExtra(BundleKey.ID.name, 0))

        assertTrue(texts(tab(page, "收到的评价")).containsAll(listOf("阿木", "房东", "爱干净的房客", "2024-06-01")))
        assertTrue(texts(tab(page, "发表的评价")).containsAll(listOf("小鱼", "房客", "风景很好", "2024-06-02")))
    }

    @Test
    fun listAndDeleteMyStories() {
        val me = host.login()
        state.stories.add(me, "第一篇", "第一次做房东的故事。")
        state.stories.add(me, "第二篇", "院子里的桂花开了。")

        val page = guestPage(me)
        // 去认证 only appears after the loaded profile of this unverified user is bound.
        host.await { text(page, R.id.authorizationStateTextView) == "去认证" }
        val stories = tab(page, "笔记")
        val list = stories.findViewById<RecyclerView>(R.id.recyclerView)
        // The first text in each row is its title, and the newest story comes first.
        assertEquals(listOf("第二篇", "第一篇"), (0 until list.childCount).map { texts(list.getChildAt(it))[0] })

        assertTrue(list.getChildAt(0).performLongClick())
        // The dialog shows asynchronously, so it is looked up again by its "delete" tag on each
        // call.
        val choose = { page.supportFragmentManager.findFragmentByTag("delete") as BottomChooseDialogFragment<*>? }
        host.await { choose()?.view != null }
        val choices = choose()!!.view!!.findViewById<ListView>(R.id.listView)
        assertEquals("删除", choices.adapter.getItem(0))
        // Passing a null view at position 0 fires the item listener for the first choice, 删除.
        choices.performItemClick(null, 0, 0)

        // Deletion reaches the server state and the list reloads, leaving only 第一篇.
        host.await { !texts(stories).contains("第二篇") }
        assertEquals(listOf("第一篇"), state.stories.all.map { it.title })
        assertTrue(texts(stories).contains("第一篇"))
    }
}
