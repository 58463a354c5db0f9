package com.norvomex.landlord.ui.house

import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.calendar.BookingCalendarActivity
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.House
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HouseListTest {

    @get:Rule
    val host = Host()

    private val state get() = host.server.state
    private val me by lazy { host.login() }

    private fun house(name: String, publishStatus: Int, available: Int = 0, configure: server.House.() -> Unit = {}) =
            state.houses.add(state, me, name) { this.publishStatus = publishStatus; this.available = available; configure() }

    /** Saved as the wizard leaves a house: its name, price and the wizard's stages (1 done, 2 in progress). */
    private fun server.House.saved(vararg values: Int) = apply {
        val stages = host.app.houseFields.completeStages!!.mapIndexed { i, stage -> stage.copy(value = values[i]) }
        update(JsonObject().apply { addProperty("name", name); addProperty("price", price); add("completeStages", Gson().toJsonTree(stages)) })
    }

    /** The main screen of a signed-in, validated host, on the house tab, once the list shows [first]. */
    private fun openHouses(first: String): MainActivity {
        me
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.houseTabBtn).performClick()
        host.await { rows(main).any { it.contains(first) } }
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<XRecyclerView>(R.id.houseListView)

    /** The list laid out whole: each row (and the footer, last) as its texts. */
    private fun rows(main: MainActivity): List<List<String>> {
        val list = list(main)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40000)
        return (0 until list.childCount).map { list.getChildAt(it).texts() }.filter { it.isNotEmpty() }
    }

    private fun row(main: MainActivity, name: String): View {
        rows(main)
        return (0 until list(main).childCount).map { list(main).getChildAt(it) }
                .first { it.findViewById<TextView?>(R.id.titleTextView)?.text == name }
    }

    /** The user pushes the list up at its end. */
    /** A finger's push up at the end of the list (or, from 500 to 1500, a pull down at its top). */
    private fun pushUp(main: MainActivity, from: Float = 1500f, to: Float = 500f) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, y) ->
            list(main).dispatchTouchEvent(MotionEvent.obtain(time, time, action, 500f, y, 0))
        }
    }

    private fun dialog(activity: AppCompatActivity, tag: String): View {
        host.await { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!
    }

    /** Confirms the dialog after checking its question. */
    private fun confirm(main: MainActivity, question: String) {
        val dialog = dialog(main, "MyConfirmDialog")
        assertEquals(question, dialog.findViewById<TextView>(R.id.messageTextView).text)
        dialog.findViewById<View>(R.id.confirmButton).performClick()
    }

    private fun toast(text: String) = host.await { ShadowToast.getTextOfLatestToast() == text }

    /** Job: my houses, unpublished and published in their groups with their totals; more on a push up. */
    @Test
    fun myHousesInTwoGroupsAndMoreOnLoad() {
        house("未完成的小屋", 1)
        (1..12).forEach { house("公寓$it", 3, 1) { price = 12800 } }
        val main = openHouses("公寓10")
        assertEquals(listOf("未发布 (1)", "未完成的小屋", "未完成", "删除", "继续编辑"), rows(main)[0])
        assertEquals(listOf("已发布 (12)", "公寓1", "¥128", "已上线", "日历", "下线", "编辑"), rows(main)[1])
        assertEquals(listOf("公寓2", "¥128", "已上线", "日历", "下线", "编辑"), rows(main)[2])
        assertEquals(11, rows(main).size)

        pushUp(main)
        host.await { rows(main).any { it.contains("公寓12") } }
        assertEquals((1..12).map { "公寓$it" }, rows(main).drop(1).dropLast(1).map { it.first { name -> name.startsWith("公寓") } })
        assertEquals(listOf("加载完成"), rows(main).last())
    }

    /** Job: take a published house offline and put it online again. */
    @Test
    fun putAHouseOfflineAndOnline() {
        val house = house("西湖边的小院", 3, 1)
        val main = openHouses("西湖边的小院")
        row(main, "西湖边的小院").tap("下线")
        confirm(main, "您确定要下线此房源吗？")
        toast("下线成功")
        assertEquals(0, house.available)
        host.await { rows(main)[0] == listOf("未发布 (1)", "西湖边的小院", "已下线", "日历", "上线", "编辑") }

        row(main, "西湖边的小院").tap("上线")
        confirm(main, "您确定要上线此房源吗？")
        toast("上线成功")
        assertEquals(1, house.available)
        host.await { rows(main)[0] == listOf("已发布 (1)", "西湖边的小院", "已上线", "日历", "下线", "编辑") }
    }

    /** Job: delete a draft. */
    @Test
    fun deleteADraft() {
        val draft = house("未完成的小屋", 1)
        house("西湖边的小院", 3, 1)
        val main = openHouses("未完成的小屋")
        row(main, "未完成的小屋").tap("删除")
        confirm(main, "确认删除房源？")
        toast("房源删除成功")
        assertNull(state.houses.all[draft.bookingId])
        host.await { rows(main).first().first() == "已发布 (1)" }
        assertTrue(rows(main).none { it.contains("未完成的小屋") })
    }

    /** Job: see why review refused a house. */
    @Test
    fun seeWhyAHouseWasRejected() {
        house("西湖边的小院", 5) { unavailableReason = "封面照片不清晰" }
        val main = openHouses("西湖边的小院")
        assertEquals(listOf("未发布 (1)", "西湖边的小院", "审核未通过", "未通过原因", "编辑"), rows(main)[0])
        row(main, "西湖边的小院").tap("未通过原因")
        assertEquals("封面照片不清晰", dialog(main, "MyMessageDialog").findViewById<TextView>(R.id.messageTextView).text)
    }

    /** Job: edit a house: a draft resumes at its step in progress (mode 1), a published one offers every step (mode 2). */
    @Test
    fun openAHouseForEditing() {
        house("未完成的小屋", 1).saved(1, 1, 1, 2, 0, 0, 0, 0, 0, 0)
        val online = house("西湖边的小院", 3, 1) { price = 12800 }.saved(1, 1, 1, 1, 1, 1, 1, 1, 1, 1)
        val main = openHouses("西湖边的小院")

        row(main, "未完成的小屋").tap("继续编辑")
        val intent = shadowOf(host.app).peekNextStartedActivity()
        assertEquals(listOf(1, true), listOf(intent.getIntExtra(AddOrEditHouseActivity.editModeExtraKey, 0), intent.getBooleanExtra(AddOrEditHouseActivity.fromWhereExtraKey, false)))
        val draft = host.started(AddOrEditHouseActivity::class.java)
        host.await { draft.findViewById<TextView>(R.id.titleTextView).text == "名称与亮点" }
        assertEquals("未完成的小屋", draft.findViewById<EditText>(R.id.nameEditView).text.toString())

        row(main, "西湖边的小院").tap("编辑")
        val request = shadowOf(host.app).peekNextStartedActivity()
        assertEquals(2, request.getIntExtra(AddOrEditHouseActivity.editModeExtraKey, 0))
        assertEquals(online.bookingId.toInt(), request.getParcelableExtra<House>(AddOrEditHouseActivity.houseExtraKey)!!.bookingId)
        val editor = host.started(AddOrEditHouseActivity::class.java)
        // back doesn't close the steps: one has to be picked
        dialog(editor, HouseStepSelectorFragment.INTENT_DATA_LIST)
        (editor.supportFragmentManager.findFragmentByTag(HouseStepSelectorFragment.INTENT_DATA_LIST) as DialogFragment).dialog!!.onBackPressed()
        val steps = dialog(editor, HouseStepSelectorFragment.INTENT_DATA_LIST).findViewById<RecyclerView>(R.id.stepRecyclerView)
        steps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        steps.layout(0, 0, 1080, 4000)
        // the pricing step: the seventh step, after three group headers
        steps.getChildAt(9).performClick()
        host.await { editor.findViewById<TextView>(R.id.titleTextView).text == "价格设置" }
        assertEquals("128", editor.findViewById<EditText>(R.id.priceEditView).text.toString())
    }

    /** Job: a validated host with no published house, starting the app, is taken back to the last draft. */
    @Test
    fun resumeTheLastDraft() {
        house("未完成的小屋", 1).saved(1, 1, 1, 2, 0, 0, 0, 0, 0, 0)
        host.launch()
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        val wizard = host.started(AddOrEditHouseActivity::class.java)
        host.await { wizard.findViewById<TextView>(R.id.titleTextView).text == "名称与亮点" }
        assertEquals("未完成的小屋", wizard.findViewById<EditText>(R.id.nameEditView).text.toString())
    }

    /** Rule: each status shows the buttons it allows; an unnamed house, no price, no reason given; the calendar button. */
    @Test
    fun eachStatusShowsItsButtons() {
        house("", 1)
        house("审核中的房子", 2) { price = 12800 }
        house("下架的房子", 4)
        house("被拒的房子", 5)
        val online = house("西湖边的小院", 3, 1) { price = 30000 }
        val main = openHouses("西湖边的小院")
        assertEquals(listOf(listOf("未发布 (4)", "暂未设置", "未完成", "删除", "继续编辑"), listOf("审核中的房子", "¥128", "审核中"),
                listOf("下架的房子", "已下架"), listOf("被拒的房子", "审核未通过", "未通过原因", "编辑"),
                listOf("已发布 (1)", "西湖边的小院", "¥300", "已上线", "日历", "下线", "编辑")), rows(main))

        row(main, "被拒的房子").tap("未通过原因")
        assertEquals("暂无", dialog(main, "MyMessageDialog").findViewById<TextView>(R.id.messageTextView).text)
        row(main, "西湖边的小院").tap("日历")
        val calendar = shadowOf(host.app).nextStartedActivity
        assertEquals(BookingCalendarActivity::class.java.name, calendar.component!!.className)
        assertEquals(online.bookingId.toInt(), calendar.getParcelableExtra<BookingCalendar>(BookingCalendarActivity.INTNET_DATA_BOOK_CALENDAR)!!.bookingId)
    }

    /** Rule: the list's end: no published house yet; a last page that comes out even asks once more and then shows there are no more. */
    @Test
    fun theListTellsWhereItEnds() {
        house("未完成的小屋", 1)
        val main = openHouses("未完成的小屋")
        host.await { rows(main).last() == listOf("您还没有发布过房源") }

        (1..20).forEach { house("公寓$it", 3, 1) }
        pushUp(main, 500f, 1500f)
        host.await { rows(main).any { it.contains("公寓10") } }
        assertEquals("已发布 (20)", rows(main)[1][0])
        pushUp(main)
        host.await { rows(main).any { it.contains("公寓20") } }
        assertEquals(listOf("加载完成"), rows(main).last())
        pushUp(main)
        host.await { rows(main).last() == listOf("没有更多房源了") }
        assertEquals(22, rows(main).size)
    }

    /** Rule: a refusal shows the server's message and leaves the house as it was; a failed request shows the network hint. */
    @Test
    fun refusalsAndFailuresShowTheirMessage() {
        val online = house("西湖边的小院", 3, 1)
        val draft = house("未完成的小屋", 1)
        val main = openHouses("西湖边的小院")
        // meanwhile the platform takes the house down, and the draft is deleted on another phone
        online.publishStatus = 4
        row(main, "西湖边的小院").tap("下线")
        confirm(main, "您确定要下线此房源吗？")
        toast("房源未发布，不能上下线")
        assertEquals(1, online.available)

        state.houses.all.remove(draft.bookingId)
        row(main, "未完成的小屋").tap("删除")
        confirm(main, "确认删除房源？")
        toast("房源不存在")

        host.server.stop()
        list(main).refresh()
        toast("网络异常，请检查网络后重试")
        assertTrue(rows(main).any { it.contains("未完成的小屋") })
    }

    /** Rule: with no draft to resume, the wizard starts a new house at its first step. */
    @Test
    fun withNoDraftTheWizardStartsANewHouse() {
        house("西湖边的小院", 3, 1)
        ARouter.getInstance().build("/landlord/AddOrEditHouseActivity").withInt(AddOrEditHouseActivity.editModeExtraKey, 1).navigation()
        val wizard = host.started(AddOrEditHouseActivity::class.java)
        host.await { wizard.findViewById<TextView>(R.id.titleTextView).text == "房源类型" }
        assertEquals(0, wizard.editMode)
        assertEquals(1, state.houses.all.size)
    }
}
