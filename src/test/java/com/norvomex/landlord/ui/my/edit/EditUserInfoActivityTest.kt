/*
 * Robolectric tests of the profile-editing screen against the Host rule's server. They cover each
 * field edited from the my tab, a new avatar through the album and upload, pickers closing after
 * the activity is recreated, and refusals of empty values plus locks on a verified profile. Pages
 * are reached either from the main screen or directly through open, which keeps the
 * ActivityController so a test can recreate the activity. Each field edit goes through edit: it
 * taps a row, acts on the dialog found by its tag, then waits for the success toast and the
 * dialog's removal. Assertions compare the server-side User fields with the texts the page shows.
 */
package com.norvomex.landlord.ui.my.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.landlord.R
import com.norvomex.landlord.fragment.ListItemFragment
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.sees
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
import com.norvomex.module.base.constants.StoragePaths
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.util.Md5Util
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class EditUserInfoActivityTest {

    @get:Rule
    val host = Host()

    private fun open(): EditUserInfoActivity {
        val intent = Intent(host.app, EditUserInfoActivity::class.java)
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept in screen for recreatedPickersClose.
        screen = Robolectric.buildActivity(EditUserInfoActivity::class.java, intent).setup()
        return screen.get().also { page ->
            host.await { page.findViewById<TextView>(R.id.completePercentageTextView).text.isNotEmpty() }
        }
    }

    /**
     * Assigned only by open; tests that reach the page from the my tab leave it unset.
     */
    private lateinit var screen: ActivityController<EditUserInfoActivity>

    private fun FragmentActivity.dialog(tag: String): View {
        // The nullable cast lets the wait poll while the fragment is absent; after the wait the
        // plain cast is used on the same tag.
        host.await { (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!
    }

    private fun toast(text: String) = host.await { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Types into the input dialog and confirms. With empty text the dialog shows a hint toast and
     * stays open, as the empty-field test checks.
     */
    private fun View.enter(text: String) {
        findViewById<EditText>(R.id.inputText).setText(text)
        findViewById<View>(R.id.confirmButton).performClick()
    }

    /** Taps the row, acts on the dialog it opens, and waits until the save is answered and the dialog closed. */
    private fun EditUserInfoActivity.edit(row: String, tag: String, act: (View) -> Unit) {
        layOut().tap(row)
        act(dialog(tag))
        toast("修改成功")
        host.await { supportFragmentManager.findFragmentByTag(tag) == null }
        // Clearing the recorded toasts makes the next edit wait for its own success toast rather
        // than match this one.
        ShadowToast.reset()
    }

    /** Edit my profile: from the my tab, each field in turn; the server keeps them and the my tab shows the new name. */
    @Test
    fun editMyProfileFromTheMyTab() {
        val me = host.login()
        host.app.setHost(true)
        val main = host.launchToMain()
        main.get().findViewById<View>(R.id.myTabBtn).performClick()
        host.sees(main.get(), "编辑资料")
        main.get().layOut().tap("编辑资料")
        val page = host.started(EditUserInfoActivity::class.java)
        host.sees(page, "房东")
        // A fresh profile shows 12% complete and not yet verified.
        assertTrue(page.layOut().texts().containsAll(listOf("资料完成度：12%", "未认证")))

        page.edit("昵称", "NicknameEditDialog") { it.enter("西湖房东") }
        page.edit("自我介绍", "IntroductionEditDialog") { it.enter("住在西湖边，喜欢喝茶") }
        page.edit("学校", "SchoolEditDialog") { it.enter("浙江大学") }
        page.edit("职业", "OccupationEditDialog") { it.enter("设计师") }
        page.edit("性别", "GenderDialog") { it.findViewById<View>(R.id.femaleButton).performClick() }
        var year = 0
        page.edit("生日", "BirthdayChooseDialog") { picker ->
            year = picker.findViewById<WheelPicker>(R.id.yearWheelView).let { it.data[it.selectedItemPosition] as Int }
            picker.findViewById<View>(R.id.completedDateSelectedButton).performClick()
        }
        page.edit("常住城市", "CityChooseDialog") { it.findViewById<View>(R.id.completedCitySelectedButton).performClick() }

        // Female is stored as gender 1, and the city dialog's default gives the province and city
        // codes shown.
        assertEquals(listOf("西湖房东", "住在西湖边，喜欢喝茶", 1, "$year-07-16", "浙江大学", "设计师", "110000|北京市", "110100|北京市"),
                listOf(me.nickname, me.selfIntroduction, me.gender, me.birthdate, me.school, me.profession, me.province, me.city))
        assertTrue(page.layOut().texts().containsAll(listOf("资料完成度：87%", "西湖房东", "女", "$year-07-16", "北京市 北京市")))

        page.finish()
        // Pausing and resuming the main screen is followed by a check that it shows the new
        // nickname.
        main.pause().resume()
        assertEquals("西湖房东", main.get().findViewById<TextView>(R.id.nicknameTextView).text.toString())
    }

    /** Edit my profile: a photo from the album goes up through the OSS client and becomes the avatar. */
    @Test
    fun changeMyAvatar() {
        val me = host.login()
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = open()
        val photo = File.createTempFile("avatar", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        page.layOut().tap("头像")
        page.dialog("HeadIconPhotoChooseDialog").findViewById<View>(R.id.openAlbumButton).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        // The album request the page started for a result must use ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answered with RESULT_OK and the temp JPEG's URI, as the system picker would return it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        toast("修改成功")
        val url = me.profilePhoto
        // The uploaded avatar's URL is stored on the server user and in the app, and completion
        // rises to 25%.
        assertTrue(url.startsWith("https://demo-bucket.example/"))
        assertEquals(url, host.app.avatarUrl)
        assertTrue(page.layOut().texts().contains("资料完成度：25%"))
        // The local copy is named by the MD5 hex of the photo's file name plus .jpg under
        // StoragePaths.directory; its bytes must equal those the server serves at the avatar URL's
        // path.
        val uploaded = File(StoragePaths.directory + Md5Util.md5Hex(photo.name.toByteArray()) + ".jpg")
        assertTrue(URL(host.server.baseUrl + URL(url).path).readBytes().contentEquals(uploaded.readBytes()))
    }

    /** The birthday and photo pickers that the system recreates close rather than showing without their callbacks. */
    @Test
    fun recreatedPickersClose() {
        host.login()
        val opened = open()
        opened.layOut().tap("生日")
        opened.layOut().tap("头像")
        // Both dialogs must be showing before the recreate.
        listOf("BirthdayChooseDialog", "HeadIconPhotoChooseDialog").forEach { opened.dialog(it) }
        // recreate rebuilds the activity and restores its fragments; the wait passes only once no
        // DialogFragment remains.
        val page = screen.recreate().get()
        host.await { page.supportFragmentManager.fragments.none { it is DialogFragment } }
    }

    /** Empty nickname, introduction, school or job is refused with its hint; a verified profile keeps gender and birthday. */
    @Test
    fun emptyFieldsAreRefusedAndAVerifiedProfileLocksGenderAndBirthday() {
        val me = host.login().apply { selfIntroduction = "你好"; school = "浙大"; profession = "教师"; isVerified = true }
        // The app's login result is made verified too, and the page then shows 已认证.
        host.app.updateLoginResult(LoginResult().apply { phone = me.phone; nickname = me.nickname; isVerified = 1; isBetaTester = 1 })
        val page = open()
        assertTrue(page.layOut().texts().contains("已认证"))
        for ((row, tag, hint) in listOf(Triple("昵称", "NicknameEditDialog", "昵称不能为空"),
                Triple("自我介绍", "IntroductionEditDialog", "介绍不能为空"), Triple("学校", "SchoolEditDialog", "学校不能空"),
                Triple("职业", "OccupationEditDialog", "职业不能空"))) {
            page.layOut().tap(row)
            page.dialog(tag).enter("")
            toast(hint)
            // The dialog stays added after an empty entry, so the test dismisses it itself before
            // the next row.
            assertTrue(page.supportFragmentManager.findFragmentByTag(tag)!!.isAdded)
            (page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
        }
        // None of the refused entries reached the server.
        assertEquals(listOf("房东", "你好", "浙大", "教师"), listOf(me.nickname, me.selfIntroduction, me.school, me.profession))

        for (row in listOf(R.id.genderMenuItem, R.id.birthdayMenuItem)) {
            val item = page.supportFragmentManager.findFragmentById(row) as ListItemFragment
            // On a verified profile the gender and birthday rows hide their detail icon, and
            // clicking them opens no dialog.
            assertEquals(View.INVISIBLE, item.view!!.findViewById<View>(R.id.itemDetailIcon).visibility)
            item.getItemButton().performClick()
        }
        assertNull(page.supportFragmentManager.findFragmentByTag("GenderDialog"))
        assertNull(page.supportFragmentManager.findFragmentByTag("BirthdayChooseDialog"))
    }
}
