/*
 * Robolectric tests that drive the house wizard screen by screen against the server kept by the
 * Host rule. They cover a new house from the launcher to publishing, jumping between steps, saving
 * on exit, each step's input checks, the locked address of a published house and a verified host
 * publishing a draft. Each test logs in first. It then either walks the steps from the start or
 * uses seed to put a part-finished house on the server, so the wizard resumes at a chosen step.
 * Helpers find the visible step fragment, wait for dialogs by tag, turn wheel pickers with
 * synthetic drags and hand album results back to the wizard. Assertions read both the widgets and
 * the server's stored JSON through field, and most helpers need wizard to be set first.
 */
package com.norvomex.landlord.ui.house

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.jmf.addsubutils.AddSubUtils
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.dialog.HourChooseDialog
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.auth.EditUserAuthActivity
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
import com.norvomex.module.base.model.BedType
import com.norvomex.module.base.model.CheckIn
import com.norvomex.module.base.model.District
import com.norvomex.module.base.model.Facility
import com.norvomex.module.base.model.House
import com.norvomex.module.base.model.Layout
import com.norvomex.module.base.model.SelectItem
import com.norvomex.module.base.model.TonightDiscount
import com.norvomex.test.Host
import com.zmxy.ZMCertification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.User
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class HouseWizardTest {

    /**
     * The rule object every test goes through for login, launching, the server state and the await
     * polling used by the helpers below.
     */
    @get:Rule
    val host = Host()

    private lateinit var user: User
    /**
     * Set by launchToWizard or by a test from startedForResult; step, onStep, dialog, selector,
     * addPhoto and publish all read it, so calling them before it is set throws.
     */
    private lateinit var wizard: AddOrEditHouseActivity

    @Before
    fun signedIn() {
        // Runs before every test, so each test starts logged in, and user is the server-side
        // record of that login that tests change directly.
        user = host.login()
        // Granted before each test; the photo steps pick their images from the album.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Starts the app from its launcher; a user who has published no house is sent to the wizard. */
    private fun launchToWizard() {
        host.launch()
        wizard = startedForResult(AddOrEditHouseActivity::class.java)
    }

    /** Starts the app from its launcher as a host and opens the house tab. */
    private fun houseTab(): MainActivity {
        // Both the server's user record and the app's own flag are set before the launch, which
        // then opens the main screen rather than the wizard.
        user.isHost = true
        host.app.setHost(true)
        host.launch()
        val main = startedForResult(MainActivity::class.java)
        main.findViewById<View>(R.id.houseTabBtn).performClick()
        // The tab's fragment is found by its tag, and the wait ends once its view exists, so
        // callers can read the house list from main.layOut().
        host.await { main.supportFragmentManager.findFragmentByTag("HOUSE")?.view != null }
        return main
    }

    /** Waits for the screen the app opens next, and opens it. */
    private fun <T : Activity> startedForResult(type: Class<T>): T {
        // peekNextStartedActivity leaves the intent in the queue, so this wait only checks which
        // screen comes next; the activity itself is then obtained from host.started.
        host.await { shadowOf(host.app).peekNextStartedActivity()?.component?.className == type.name }
        return host.started(type)
    }

    /** Hands what the screen finished with back to the one that opened it. */
    private fun Activity.returnTo(opener: Activity) = shadowOf(opener).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)

    /** A house saved on the server as the wizard saves it, with its first [done] steps finished. */
    private fun seed(done: Int, house: House): server.House {
        // Stage values are set by position: each stage before done gets 1, the stage at done gets
        // 2 and later ones 0. For example, done = 4 gives 1,1,1,1,2,0,…, and the wizard resumes on
        // the fifth step, 房屋守则.
        house.completeStages = host.app.houseFields.completeStages!!.onEachIndexed { i, stage -> stage.value = if (i < done) 1 else if (i == done) 2 else 0 }
        host.app.clearCache()
        // The client house is turned into JSON with toJSONString and merged into the new server
        // record with update. The record is returned so tests can change it or read it with field.
        return host.server.state.houses.add(host.server.state, user, "") { update(JsonParser().parse(house.toJSONString()).asJsonObject); savedWhole = true }
    }

    /** A draft filled in up to its photos. */
    private fun filledDraft() = House(roomType = 1, clusterCount = 1, propertyType = "11|普通公寓", scenary = "0001|海景", street = "北山街8号",
            estate = "葛岭小区", building = "2幢", squareMeter = 60f, bedroomType = 0, bathroomType = 1, name = "湖景房", strength = "推窗见湖",
            price = 30000, priceForHoliday = 40000, personCapacity = 2, extraPersonCapacity = 0, priceForExtraPerson = 0, cleanupFee = 0, securityDeposit = 50000,
            cancelPolicy = 1, minNights = 1, maxNights = 30, bookTime = "22:00", checkIn = CheckIn("14:00", null, "23:00"),
            checkOutTime = "12:00", instantBook = 1, publishStatus = 1).apply {
        area = District("330000|浙江省", "330100|杭州市", "330106|西湖区")
        layout = Layout(1, 1, 0, 1)
        facility = listOf(Facility("基础设施", 1, mutableListOf(SelectItem("无线网络", value = 1))))
        // onEach resets the value of the app's own houseFields rule objects to 0 and returns that
        // same list, so the draft starts with no rule allowed.
        houseRules = host.app.houseFields.houseRules!!.onEach { it.value = 0 }
        // Only 卧室1 has a bed, which eachStepChecksItsInput relies on after choosing a two-bedroom
        // layout.
        bedType = mutableListOf(BedType("卧室1", mutableListOf(SelectItem("双人床", value = 1))), BedType("公共区域"))
    }

    /** The step the user sees. */
    private fun step(): View = wizard.supportFragmentManager.fragments.single { it.id == R.id.fragmentContainer && it.isVisible }.view!!

    private fun onStep(title: String) = host.await { wizard.findViewById<TextView>(R.id.titleTextView).text == title && step().isShown }

    /**
     * Lets tests check that a step has disabled Next without tapping anything or sending a save.
     */
    private fun nextEnabled() = step().findViewById<View>(R.id.nextSetpButton).isEnabled

    /** Taps Next, which the step has enabled. */
    private fun next() = step().findViewById<View>(R.id.nextSetpButton).let { assertTrue(it.isEnabled); it.performClick() }

    private fun type(id: Int, text: String) = step().findViewById<EditText>(id).setText(text)

    private fun dialog(tag: String): View {
        // Waits until the fragment with this tag exists as a DialogFragment and has created its
        // view, then returns that view for taps and assertions.
        host.await { (wizard.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (wizard.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!
    }

    /** How many saves the wizard has sent (it logs each one as it sends it). */
    private fun saves() = ShadowLog.getLogsForTag(AddOrEditHouseActivity.TAG).count { it.msg.startsWith("save house:") }

    /**
     * Matches only the most recent toast text, so a toast already replaced by another before the
     * check runs is not seen.
     */
    private fun toast(text: String) = host.await { ShadowToast.getTextOfLatestToast() == text }

    /** A finger's drag on the view (no move: a tap). */
    private fun drag(view: View, dx: Float, dy: Float) {
        // Down at (0, 0) and up at (dx, dy) share one timestamp, with no MOVE events in between;
        // with zero offsets the pair acts as a tap, as on the location step's map.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, dx, dy, 0))
    }

    /** Turns the wheel to the item, as a drag of that many rows does. */
    private fun View.pick(wheel: Int, item: String) = findViewById<WheelPicker>(wheel).run {
        // Measuring with unspecified specs sets measuredHeight even if the wheel has not been laid
        // out yet.
        measure(0, 0)
        // The offset is the number of rows to move times a fifth of the wheel's height, negative
        // when the item lies after the selected one. For example, selected 0, item at index 3 and
        // height 500 give dy = (0 − 3) × 500 / 5 = −300.
        drag(this, 0f, (selectedItemPosition - data.indexOf(item)) * measuredHeight / 5f)
    }

    /** The step selector's rows, opened from the menu unless it shows already. */
    private fun selector(): RecyclerView {
        // The menu is tapped only when the selector is not already visible, so a second call keeps
        // the open dialog.
        if (wizard.supportFragmentManager.findFragmentByTag(HouseStepSelectorFragment.INTENT_DATA_LIST)?.isVisible != true) {
            wizard.findViewById<View>(R.id.menuButton).performClick()
        }
        val rows = dialog(HouseStepSelectorFragment.INTENT_DATA_LIST).findViewById<RecyclerView>(R.id.stepRecyclerView)
        rows.rootView.apply {
            // The dialog's root is laid out at 1080 × 4000 px so the RecyclerView binds every row
            // as a child, since selectorRow and texts only see rows that exist as children.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        return rows
    }

    /**
     * Rows without stepLinearlayout are skipped, and the first row whose only text equals the name
     * is used.
     */
    private fun selectorRow(name: String): View = selector().let { rows ->
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<View>(R.id.stepLinearlayout) }.first { it.texts() == listOf(name) }
    }

    private fun jumpTo(name: String) {
        selectorRow(name).performClick()
        onStep(name)
    }

    /** Chooses the item of a bottom list dialog. */
    private fun View.choose(item: String) = findViewById<ListView>(R.id.listView).let { list ->
        shadowOf(list).performItemClick((0 until list.adapter.count).first { list.adapter.getItem(it) == item })
    }

    /** Picks a photo from the album for the section of the photo step, as the system hands it back. */
    private fun addPhoto(section: String) {
        val list = step().findViewById<RecyclerView>(R.id.houseImagesRecyclerView)
        val items = (list.adapter as AddHouseStep10Fragment.PhotoListItemAdapter).imageLists
        // Only rows of PhotoItem.imageTypeId with this title are candidates, and the first match
        // is used.
        val position = items.indexOfFirst { it.itemType == PhotoItem.imageTypeId && it.title == section }
        // The section's row may be off screen, so the list scrolls to it and waits for a bound
        // holder before reaching into its grid.
        list.scrollToPosition(position)
        host.await { list.findViewHolderForAdapterPosition(position) != null }
        val grid = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        // The count before the tap lets the wait below tell when this one photo has been added to
        // the section's list.
        val before = items[position].images!!.size
        grid.getChildAt(0).findViewById<View>(R.id.addImageTextView).performClick()
        dialog("PhotoChooseDialog").findViewById<View>(R.id.openAlbumButton).performClick()
        // A real 40 × 30 JPEG at quality 90 is written to a temp file, so the wizard gets an
        // actual image to read and upload.
        val photo = File.createTempFile("house", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The album intent the wizard started for a result is answered with RESULT_OK and the
        // file's URI.
        shadowOf(wizard).receiveResult(shadowOf(wizard).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        host.await { items[position].images!!.size == before + 1 }
    }

    private fun publish() {
        val list = step().findViewById<RecyclerView>(R.id.houseImagesRecyclerView)
        // The publish button comes after the last photo section, so the list scrolls to its final
        // item before the button is tapped by its text.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        host.await { step().texts().contains("发布房源") }
        step().tap("发布房源")
    }

    /** A field of the house the server holds, by its JSON path. */
    private fun server.House.field(path: String): String = path.split('.').fold(toJson() as JsonElement) { json, key ->
        json.asJsonObject.get(key) ?: return "" }.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    /** A new house from the launcher, step by step to publishing, with the real-name check of a user who is no host yet. */
    @Test
    fun aNewHouseIsPublishedFromTheStart() {
        launchToWizard()
        toast("您还没有发布过房源,请先发布一个房源")

        onStep("房源类型")
        step().tap("房源类型")
        // The chosen type shows on the step and is later stored as "22|别墅".
        dialog("PropertyTypeDialog").apply { pick(R.id.firstWheelView, "住宅"); pick(R.id.secondWheelView, "别墅") }.tap("完成")
        assertTrue(step().texts().contains("别墅"))
        next()

        onStep("房源位置")
        // The first Next creates the draft on the server. Waiting for bookingId makes sure it
        // exists before the single stored house is taken for the final assertions.
        host.await { wizard.house.bookingId != null }
        val stored = host.server.state.houses.all.values.single()
        step().findViewById<View>(R.id.districtTextView).performClick()
        // The city dialog is accepted without turning its wheels, so its default district is kept;
        // the server later holds "110101|东城区".
        dialog("CityChooseDialog").tap("完成")
        type(R.id.addressEdittView, "长安街1号")
        type(R.id.estateEditView, "金茂小区")
        type(R.id.buildingEditView, "3栋201")
        // A zero-offset drag taps the map preview and opens LocationMapActivity. Dragging that map
        // and saving gives the coordinates checked through latitude at the end.
        drag(step().findViewById(R.id.mapView), 0f, 0f)
        startedForResult(LocationMapActivity::class.java).apply {
            drag(findViewById(R.id.mapView), -100f, -40f)
            findViewById<View>(R.id.saveButton).performClick()
        }.returnTo(wizard)
        next()
        // On this step Next first asks the user to confirm the address, and 确认保存 accepts it.
        dialog("MyConfirmDialog").apply {
            assertEquals("您当前房源的地址是北京市北京市东城区长安街1号金茂小区3栋201，房源发布后该地址无法修改，请再次确认", findViewById<TextView>(R.id.messageTextView).text)
        }.tap("确认保存")

        onStep("户型与设施")
        step().tap("户型")
        dialog(LayoutChooseDialog.layoutTag).apply { pick(R.id.shiWheelView, "2室") }.tap("完成")
        type(R.id.acreageEditView, "80")
        step().tap("设施")
        dialog(FacilitySelectorFragment.logTag).apply {
            // Forces a layout pass so the facility list's rows exist as children before they are
            // searched.
            wizard.layOut()
            val list = findViewById<RecyclerView>(R.id.facilityRecylerView)
            listOf("无线网络", "空调").forEach { name ->
                (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains(name) }.findViewById<View>(R.id.selectorCheckBox).performClick()
            }
        }.tap("保存")
        // Laid out again so the rows for both bedrooms of the new layout are on the step before
        // they are tapped.
        wizard.layOut()
        listOf("卧室1", "卧室2").forEach { room ->
            step().tap(room)
            // One tap on plus adds a bed, so each bedroom has a bed before Next.
            dialog("BedFurnitureDialog").apply { findViewById<View>(R.id.plusBtn).performClick() }.tap("完成")
        }
        next()

        onStep("名称与亮点")
        type(R.id.nameEditView, "西湖边的家")
        type(R.id.strengthEditView, "推窗见湖")
        next()

        onStep("房屋守则")
        // Next starts disabled on this step before any rule is touched.
        assertFalse(nextEnabled())
        wizard.layOut()
        // All four rules are turned on, then the first is tapped again to turn it off, giving rule
        // values 0, 1, 1, 1 on the server.
        listOf("允许吸烟", "允许携带宠物", "允许聚会", "允许做饭").forEach { step().tap(it) }
        step().tap("允许吸烟")
        next()

        onStep("房源描述")
        type(R.id.detailIntroEditView, "两室一厅，朝南")
        next()

        onStep("价格设置")
        // Prices are typed in whole units and stored ×100: 300 → "30000", 400 → "40000", cleanup
        // 50 → "5000".
        type(R.id.priceEditView, "300")
        type(R.id.priceForHolidayEditView, "400")
        type(R.id.cleanupFeeEditView, "50")
        next()

        onStep("折扣设置")
        // Typed as 8.5 and stored as "85", ten times the typed value.
        type(R.id.tonightDiscountEditText, "8.5")
        step().findViewById<View>(R.id.startTimeTextView).performClick()
        dialog(HourChooseDialog.logTag).apply { pick(R.id.hourWheelView, "20:00") }.tap("完成")
        next()

        onStep("预订规则")
        step().findViewById<View>(R.id.bookTimeSelectTextView).performClick()
        dialog("selector_data_start_list").apply {
            // only the hours a house can hold are offered: the latest is 24:00
            assertEquals("24:00前", findViewById<WheelPicker>(R.id.endWheelView).data.last())
            pick(R.id.endWheelView, "22:00前")
        }.tap("完成")
        step().findViewById<View>(R.id.checkInSelectTextView).performClick()
        // All three time pickers share the tag selector_data_start_list; check-in sets both
        // wheels, the other two only the end wheel.
        dialog("selector_data_start_list").apply { pick(R.id.startWheelView, "14:00后"); pick(R.id.endWheelView, "23:00前") }.tap("完成")
        step().findViewById<View>(R.id.checkOutTimeSelectTextView).performClick()
        dialog("selector_data_start_list").apply { pick(R.id.endWheelView, "12:00前") }.tap("完成")
        assertEquals(listOf("22:00前", "14:00后至23:00前入住", "12:00前退房"), listOf(R.id.bookTimeSelectTextView, R.id.checkInSelectTextView,
                R.id.checkOutTimeSelectTextView).map { step().findViewById<TextView>(it).text.toString() })
        next()
        // Next on this step asks whether to turn on instant booking; 开启闪订 accepts, stored as
        // instantBook "1".
        dialog("MyConfirmDialog").tap("开启闪订")

        onStep("房源照片")
        // 卧室 is added twice, so the server stores two bedroom photos among the five added.
        listOf("封面照片", "卧室", "卧室", "卫生间与浴室", "客厅").forEach { addPhoto(it) }
        // Waiting until the last photo's section is non-empty on the server makes sure the photos
        // arrived before publishing.
        host.await { stored.field("livingroomPhotos") != "[]" }
        publish()

        // the server says the user is no host yet: the real-name check comes first
        val auth = startedForResult(EditUserAuthActivity::class.java)
        // the form is filled from the server's answer before the user types
        host.await { ShadowLog.getLogsForTag("EditUserAuthActivity").any { it.msg.startsWith("接口返回") } }
        auth.findViewById<EditText>(R.id.realNameEditText).setText("王房东")
        auth.findViewById<EditText>(R.id.paperCodeEditText).setText("110101199001011234")
        auth.findViewById<EditText>(R.id.aliPayAccountEditText).setText("wang@example.com")
        auth.findViewById<View>(R.id.submitButton).performClick()
        // The wait ends once submitting the form has given the certification instance a bizNo, so
        // finish is only called on a started check.
        host.await { ZMCertification.getInstance().bizNo != null }
        ZMCertification.getInstance().finish(false, true, 0)
        host.await { auth.isFinishing }
        auth.returnTo(wizard)

        host.await { wizard.isFinishing }
        val main = startedForResult(MainActivity::class.java)
        host.await { main.layOut().texts().containsAll(listOf("西湖边的家", "已上线")) }
        // Publishing through the check leaves the server user both host and verified.
        assertTrue(user.isHost && user.isVerified)
        // Status "3" with available "1" is the published state; prices show the ×100 conversion
        // and the discount the ×10 one.
        assertEquals(listOf("3", "1", "22|别墅", "110101|东城区", "长安街1号", "2", "80", "西湖边的家", "推窗见湖", "30000", "40000", "5000",
                "85", "20:00", "22:00", "23:00", "12:00", "1"),
                listOf("publishStatus", "available", "propertyType", "area.district", "street", "layout.bedrooms", "squareMeter", "name",
                        "strength", "price", "priceForHoliday", "cleanupFee", "tonightDiscount.value", "tonightDiscount.startTime",
                        "bookTime", "checkIn.checkInTimeLatest", "checkOutTime", "instantBook").map { stored.field(it) })
        val saved = stored.toJson()
        assertEquals(listOf(0, 1, 1, 1), saved.getAsJsonArray("houseRules").map { it.asJsonObject["value"].asInt })
        assertEquals(listOf("卧室1", "卧室2", "公共区域"), saved.getAsJsonArray("bedType").map { it.asJsonObject["name"].asString })
        assertEquals(listOf(2, 1, 1), listOf("bedroomPhotos", "bathroomPhotos", "livingroomPhotos").map { saved.getAsJsonArray(it).size() })
        // A positive latitude comes from the map step, and the cover photo URL's path must be
        // among the server's stored objects.
        assertTrue(stored.latitude!! > 0 && URL(stored.coverPhoto).path in host.server.state.objects)
    }

    /** Jumping between steps: the menu lists the steps by group, and only steps already reached can be opened. */
    @Test
    fun theStepSelectorOpensTheStepsAlreadyReached() {
        // done = 4 marks the first four stages finished and the fifth current, so the wizard opens
        // on 房屋守则.
        seed(4, filledDraft())
        launchToWizard()
        onStep("房屋守则")

        // Group headers and their steps come in order; 房源照片 appears once as a group and once as
        // its step.
        assertEquals(listOf("房源类型与位置", "房源类型", "房源位置", "户型与设施", "房源描述", "名称与亮点", "房屋守则", "房源描述",
                "价格与预订", "价格设置", "折扣设置", "预订规则", "房源照片", "房源照片"), selector().texts())
        // Steps after the current one are disabled in the selector.
        assertFalse(selectorRow("价格设置").isEnabled)
        jumpTo("房源位置")
        assertEquals("北山街8号", step().findViewById<EditText>(R.id.addressEdittView).text.toString())
        // Back goes to the previous step, which shows the seeded property type.
        wizard.findViewById<View>(R.id.backButton).performClick()
        onStep("房源类型")
        assertTrue(step().texts().contains("普通公寓"))
    }

    /** Save and exit, from the house tab's add button: the draft is saved, and the house list shows it. */
    @Test
    fun aNewHouseIsSavedOnExit() {
        val main = houseTab()
        main.findViewById<View>(R.id.add).performClick()
        wizard = startedForResult(AddOrEditHouseActivity::class.java)
        onStep("房源类型")
        step().tap("房源类型")
        // Accepting without turning the wheels keeps the default type, stored as "11|普通公寓".
        dialog("PropertyTypeDialog").tap("完成")
        next()
        onStep("房源位置")
        host.await { wizard.house.bookingId != null }
        type(R.id.addressEdittView, "北山街8号")

        wizard.findViewById<View>(R.id.closeButton).performClick()
        // Confirming saves the draft, which keeps the unpublished status "1".
        dialog("MyConfirmDialog").apply { assertEquals("确认保存并退出房源编辑？", findViewById<TextView>(R.id.messageTextView).text) }.tap("确定")
        host.await { wizard.isFinishing }
        val draft = host.server.state.houses.all.values.single()
        assertEquals(listOf("11|普通公寓", "北山街8号", "1"), listOf("propertyType", "street", "publishStatus").map { draft.field(it) })
        // The wizard's result goes back to the main screen, whose list then shows the draft as
        // 未完成.
        wizard.returnTo(main)
        host.await { main.layOut().texts().contains("未完成") }
    }

    /** Each step's input checks, on a draft the launcher resumes at its photos. */
    @Test
    fun eachStepChecksItsInput() {
        // seed(9) resumes on the photos step with no photos. The hotel type, 12 rooms, a tonight
        // discount of 85 from 20:00 and a latest check-in of "any" are read back further down.
        seed(9, filledDraft().apply { propertyType = "31|精品酒店"; clusterCount = 12; tonightDiscount = TonightDiscount("20:00", 85); checkIn = CheckIn("14:00", null, "any") })
        launchToWizard()
        onStep("房源照片")
        // Publish names the first unmet need in this order: cover, bedroom, bathroom, scenery,
        // then at least five photos in all; one per section leaves four, hence the last toast.
        publish()
        toast("请上传1张封面照片")
        addPhoto("封面照片")
        publish()
        toast("请上传1张卧室照片")
        addPhoto("卧室")
        publish()
        toast("请上传1张卫浴照片")
        addPhoto("卫生间与浴室")
        publish()
        toast("请上传景观照片")
        addPhoto("景观")
        publish()
        toast("请上传至少5张照片")

        jumpTo("预订规则")
        // the stored "any time" latest check-in is read back
        assertEquals("14:00后至不限时间入住", step().findViewById<TextView>(R.id.checkInSelectTextView).text.toString())
        type(R.id.minNightsSubView, "10")
        type(R.id.maxNightsSubView, "5")
        // The save count is taken before Next so later checks can show that refused or cancelled
        // steps send nothing.
        val sent = saves()
        next()
        toast("最少预订天数不得大于最多预订天数")
        assertEquals(sent, saves())
        // An empty maximum disables Next instead of raising a toast.
        type(R.id.maxNightsSubView, "")
        assertFalse(nextEnabled())

        jumpTo("折扣设置")
        val tonight = step().findViewById<EditText>(R.id.tonightDiscountEditText)
        // The stored 85 is shown as 8.5, divided by ten, and the start time as stored.
        assertEquals(listOf("8.5", "20:00"), listOf(tonight.text.toString(), step().findViewById<TextView>(R.id.startTimeTextView).text.toString()))
        // typing over the selected discount replaces it
        tonight.text.replace(0, tonight.length(), "7")
        assertEquals("7", tonight.text.toString())
        // Turning on the new-house discount disables Next until both its rate and an expiry period
        // are given.
        step().findViewById<View>(R.id.newHouseDiscountSwitchButton).performClick()
        assertFalse(nextEnabled())
        type(R.id.newHouseDiscountEditText, "8.5")
        step().findViewById<View>(R.id.expireDateSelect).performClick()
        dialog("DateChooseDialog").choose("7天")
        assertTrue(nextEnabled())

        jumpTo("价格设置")
        // The seeded deposit of 50000 shows as 500, divided by a hundred.
        assertEquals("500", step().findViewById<EditText>(R.id.securityDepositEditText).text.toString())
        type(R.id.priceEditView, "")
        assertFalse(nextEnabled())

        jumpTo("名称与亮点")
        // A name of only spaces counts as empty.
        type(R.id.nameEditView, "   ")
        assertFalse(nextEnabled())

        jumpTo("户型与设施")
        step().tap("户型")
        dialog(LayoutChooseDialog.layoutTag).apply { pick(R.id.shiWheelView, "2室") }.tap("完成")
        // With two bedrooms chosen but beds only in 卧室1, Next is refused with a toast.
        next()
        toast("请完成所有卧室的配置")
        type(R.id.acreageEditView, "")
        assertFalse(nextEnabled())

        jumpTo("房源位置")
        type(R.id.estateEditView, "西湖小区")
        // Changing the estate asks for confirmation again; 重新编辑 stays on the step, and the
        // unchanged count shows no save went out.
        next()
        dialog("MyConfirmDialog").tap("重新编辑")
        onStep("房源位置")
        assertEquals(sent, saves())
        type(R.id.buildingEditView, "")
        assertFalse(nextEnabled())

        jumpTo("房源类型")
        // the hotel's stored room count is kept
        assertEquals("12", (step().findViewById<AddSubUtils>(R.id.numbPickEditText).getChildAt(1) as EditText).text.toString())
        step().tap("房源类型")
        dialog("PropertyTypeDialog").apply { pick(R.id.firstWheelView, "特色住宿"); pick(R.id.secondWheelView, "精品酒店") }.tap("完成")
        // The room count is the EditText at child 1 of the AddSubUtils widget; 1000 disables Next,
        // 12 enables it again.
        val rooms = step().findViewById<AddSubUtils>(R.id.numbPickEditText).getChildAt(1) as EditText
        rooms.setText("1000")
        assertFalse(nextEnabled())
        rooms.setText("12")
        assertTrue(nextEnabled())
    }

    /** Once the house is published its address is locked: editing it from the house list shows the address but lets no one change it. */
    @Test
    fun theAddressOfAPublishedHouseIsLocked() {
        // seed(10) marks every stage done, and the returned server record is then set to
        // published, status 3 and available 1.
        val published = seed(10, filledDraft()).apply { publishStatus = 3; available = 1 }
        val main = houseTab()
        host.await { main.layOut().texts().contains("湖景房") }
        main.layOut().tap("编辑")
        wizard = startedForResult(AddOrEditHouseActivity::class.java)
        // an edit of a published house opens on the step selector
        host.await { wizard.supportFragmentManager.findFragmentByTag(HouseStepSelectorFragment.INTENT_DATA_LIST)?.isVisible == true }
        jumpTo("房源位置")
        // District, address, estate and building are all disabled.
        listOf(R.id.districtTextView, R.id.addressEdittView, R.id.estateEditView, R.id.buildingEditView).forEach {
            assertFalse(step().findViewById<View>(it).isEnabled)
        }
        assertEquals("北山街8号", step().findViewById<EditText>(R.id.addressEdittView).text.toString())
        // On a published house, Next sends exactly one save, shows no address confirmation and
        // returns to the step selector.
        val sent = saves()
        next()
        assertEquals(sent + 1, saves())
        host.await { wizard.supportFragmentManager.findFragmentByTag(HouseStepSelectorFragment.INTENT_DATA_LIST)?.isVisible == true }
        assertTrue(wizard.supportFragmentManager.findFragmentByTag("MyConfirmDialog") == null)
        // The server keeps the published status and the seeded street.
        assertEquals(listOf("3", "北山街8号"), listOf(published.field("publishStatus"), published.field("street")))
    }

    /** A verified host finishes a draft from the house list: publishing needs no real-name check, and the list shows the house online. */
    @Test
    fun aVerifiedHostPublishesADraftFromTheHouseList() {
        // Host-verified is set on both the server user and the app, and publishing then opens no
        // real-name check.
        user.isHostVerified = true
        host.app.setHostVerified(true)
        val photo = "https://demo-bucket.example/room.jpg"
        // Photos are seeded as URLs: one cover plus two each of bedroom, bathroom and scenery,
        // seven in all, so publishing needs no upload.
        val draft = seed(9, filledDraft().apply {
            coverPhoto = photo
            listOf(photo, photo).let { bedroomPhotos = it; bathroomPhotos = it; sceneryPhotos = it }
        })
        val main = houseTab()
        host.await { main.layOut().texts().contains("未完成") }
        main.layOut().tap("继续编辑")
        wizard = startedForResult(AddOrEditHouseActivity::class.java)
        onStep("房源照片")
        publish()
        host.await { wizard.isFinishing }
        // The wizard ends with RESULT_OK, and the server marks the house published and available.
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        assertEquals(listOf("3", "1"), listOf(draft.field("publishStatus"), draft.field("available")))
        wizard.returnTo(main)
        host.await { main.layOut().texts().contains("已上线") }
    }
}
