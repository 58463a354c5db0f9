/*
 * Robolectric tests cover the shared base module's screens: about, domain switching, agreements in
 * a web view, photo paging, the forced-update download, beta invitation codes and the network
 * error hint. Most screens are opened through ARouter routes, as the app opens them; the open
 * helper navigates, takes the intent the application started, checks its target class and sets the
 * activity up. Tests then read views or shadows, while the Host rule's in-process server supplies
 * versions, users and, when stopped, failures.
 */
package com.norvomex.module.base

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.data.model.Version
import com.norvomex.landlord.ui.base.LandLordApplication
import com.norvomex.module.base.activity.AboutActivity
import com.norvomex.module.base.activity.ChangeDomainActivity
import com.norvomex.module.base.activity.ForceUpdateActivity
import com.norvomex.module.base.activity.InvitationCodeActivity
import com.norvomex.module.base.activity.PhotoViewActivity
import com.norvomex.module.base.activity.PubWebBrowseActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.callback.VersionCallback
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.view.BottomChooseDialogFragment
import com.norvomex.module.base.view.InputDialog
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    @get:Rule
    val host = Host()

    /** Opens a route as the app does and starts the activity it asked for. */
    private fun <T : BaseActivity> open(type: Class<T>, route: String, extras: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): T {
        // Navigation starts the activity from the application context, so the started intent is
        // read from the app's shadow and then built into a real activity.
        ARouter.getInstance().build(route).also(extras).navigation()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun appStartsFromItsManifest() {
        assertTrue(host.app is LandLordApplication)
        // Lists every table name in the DAO session's SQLite database; the cursor is walked until
        // moveToNext returns false and is closed by use.
        val tables = host.app.getDaoSession().database
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)
                .use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet() }
        assertTrue(tables.containsAll(listOf("IMAGE_DB", "NOTE")))
        // The about route must resolve to AboutActivity.
        open(AboutActivity::class.java, "/base/AboutActivity")
    }

    @Test
    fun changeTheServerDomain() {
        // Starts with no custom domain, so the one typed below is the only one set.
        host.app.setCustomDomain("")
        // A newer version on the server gives checkVersion something to report once the app points
        // at this server.
        host.server.state.versions.all += server.Version(101, "7", "1.7.0", "https://dl.example/l.apk", "新版本")
        val activity = open(ChangeDomainActivity::class.java, "/base/ChangeDomainActivity")

        activity.findViewById<TextView>(R.id.button).performClick()
        host.await { activity.supportFragmentManager.findFragmentByTag("choose") != null }
        val choices = (activity.supportFragmentManager.findFragmentByTag("choose") as BottomChooseDialogFragment<*>)
                .view!!.findViewById<ListView>(R.id.listView)
        // The choice at index 4 is manual entry, which opens an input dialog tagged xx.
        assertEquals("手动填写", choices.adapter.getItem(4))
        choices.performItemClick(null, 4, 4)
        host.await { activity.supportFragmentManager.findFragmentByTag("xx") != null }
        val input = (activity.supportFragmentManager.findFragmentByTag("xx") as InputDialog).view!!
        input.findViewById<EditText>(R.id.inputText).setText(host.server.baseUrl)
        input.findViewById<TextView>(R.id.confirmButton).performClick()

        // Confirming saves the mock server's URL as the custom domain and closes the screen.
        assertEquals(host.server.baseUrl, host.app.customDomain)
        assertTrue(activity.isFinishing)
        var version: Version? = null
        var hasUpdate = false
        Robolectric.buildActivity(AboutActivity::class.java).setup().get().checkVersion(false, object : VersionCallback {
            override fun onResult(version: Version, hasUpdate: Boolean) {
                setResult(version, hasUpdate)
            }

            // The callback's parameters shadow the outer version and hasUpdate and cannot be
            // assigned, so the values go through a helper whose parameters have other names.
            fun setResult(v: Version, update: Boolean) {
                version = v
                hasUpdate = update
            }
        })
        host.await { version != null }
        assertEquals("1.7.0", version!!.versionName)
        // The about screen reports version 1.0.0, so the server's 1.7.0 counts as an update.
        assertTrue(hasUpdate)
    }

    @Test
    fun aboutOpensTheAgreementsWithTheToken() {
        host.login()
        val about = open(AboutActivity::class.java, "/base/AboutActivity")
        assertEquals("Version 1.0.0", about.findViewById<TextView>(R.id.appVerTextView).text.toString())

        about.findViewById<TextView>(R.id.hostServiceBtn).performClick()
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(PubWebBrowseActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PubWebBrowseActivity::class.java, intent).setup().get()
        // The agreement page is loaded with the current login token appended as a query parameter.
        assertEquals("https://lodging.example/hostAgreement.html?&token=" + host.app.token(),
                shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // scripts of file pages reach no other file or origin
        assertEquals(listOf(false, false), page.findViewById<WebView>(R.id.webView).settings.run {
            listOf(allowFileAccessFromFileURLs, allowUniversalAccessFromFileURLs) })
    }

    @Test
    fun viewPhotosFromAPosition() {
        val intent = Intent(host.app, PhotoViewActivity::class.java)
                .putStringArrayListExtra(BundleKey.URLS.name, arrayListOf("https://img.example/1.jpg", "https://img.example/2.jpg"))
                .putExtra(BundleKey.POSITION.name, 1)
        val pager = Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup().get()
                .findViewById<ViewPager>(R.id.pager)
        // Two URLs give two pages, and POSITION 1 opens the pager on the second.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun forcedUpdateDownloadsThePackage() {
        // With storage write permission already granted, the update click starts the download
        // instead of asking.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(ForceUpdateActivity::class.java, "/base/ForceUpdateActivity") {
            it.withString("msg", "请升级到 2.0").withString("apkUrl", "https://dl.example/landlord.apk")
        }
        assertEquals("请升级到 2.0", activity.findViewById<TextView>(R.id.msgText).text.toString())

        activity.findViewById<TextView>(R.id.updateButton).performClick()

        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The queued request carries the apk URL passed through the route, and the button switches
        // to a progress label.
        assertEquals("https://dl.example/landlord.apk", shadowOf(downloads.getRequest(activity.downloadId!!)).uri.toString())
        assertEquals("下载中", activity.findViewById<TextView>(R.id.updateButton).text.toString())
    }

    @Test
    fun betaInvitationCodeIsShownAndShared() {
        val user = host.login()
        user.betaTesterInvitationCodes += listOf("AB12CD34", "EF56GH78")
        val activity = open(InvitationCodeActivity::class.java, "/base/InvitationCodeActivity")
        host.await { activity.findViewById<TextView>(R.id.invitationCode).text.isNotEmpty() }
        // Only the first of the user's two codes is shown.
        assertEquals("AB12CD34", activity.findViewById<TextView>(R.id.invitationCode).text.toString())

        activity.findViewById<TextView>(R.id.shareWechat).performClick()
        // Without WeChat installed, the share click only toasts.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast())

        host.installWeChat()
        activity.findViewById<TextView>(R.id.shareWechat).performClick()
        val sent = shadowOf(host.app).nextStartedActivity
        // Once WeChat is installed, the share intent targets its package.
        assertEquals("com.tencent.mm", sent.component!!.packageName)
    }

    @Test
    fun aFailedRequestShowsTheNetworkHint() {
        host.login()
        // With the server stopped the invitation-code request fails, so the screen ends in the
        // network error toast.
        host.server.stop()
        open(InvitationCodeActivity::class.java, "/base/InvitationCodeActivity")
        host.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(host.app.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast())
    }
}
