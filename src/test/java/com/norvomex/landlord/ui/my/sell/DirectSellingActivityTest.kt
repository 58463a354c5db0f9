/*
 * Checks the direct-selling poster. The screen gets a QR code address for the user's path, which
 * the server holds as a non-empty object. The poster is saved once to the StoragePaths directory,
 * and a second save is refused. Through a selector dialog, the poster or the mini-program link is
 * then shared to WeChat.
 */
package com.norvomex.landlord.ui.my.sell

import android.content.Intent
import android.support.v4.app.DialogFragment
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
import com.norvomex.module.base.constants.StoragePaths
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DirectSellingActivityTest {

    @get:Rule
    val host = Host()

    @Test
    fun theDirectSellingPosterAndItsShare() {
        val user = host.login()
        val activity = Robolectric.buildActivity(DirectSellingActivity::class.java, Intent(host.app, DirectSellingActivity::class.java)).setup().get()
        val qrPath = "/qrcode/${user.id}.png"
        // The address is set on the app asynchronously, so the test waits before comparing it.
        host.await { host.app.qrCodeUrl.isNotEmpty() }
        assertEquals(host.server.baseUrl + qrPath, host.app.qrCodeUrl)
        assertTrue(host.server.state.objects.getValue(qrPath).bytes.isNotEmpty())
        assertTrue(activity.layOut().texts().contains("房东"))

        activity.layOut().tap("保存海报")
        host.await { ShadowToast.getTextOfLatestToast() == "保存海报成功!" }
        assertEquals(StoragePaths.directory + "my_poster.jpg", host.app.posterPath)
        assertTrue(File(host.app.posterPath).length() > 0)
        // Saving again only shows the already-saved toast.
        activity.layOut().tap("保存海报")
        host.await { ShadowToast.getTextOfLatestToast() == "海报已经保存过了" }

        host.installWeChat()
        // This opens the share dialog, taps the given choice, waits for the started intent and
        // checks it targets WeChat.
        fun share(choice: Int): Intent {
            activity.layOut().tap("分享")
            host.await { activity.supportFragmentManager.findFragmentByTag("ShareSelectorDialog") != null }
            (activity.supportFragmentManager.findFragmentByTag("ShareSelectorDialog") as DialogFragment).view!!.findViewById<android.view.View>(choice).performClick()
            host.await { shadowOf(host.app).peekNextStartedActivity() != null }
            return shadowOf(host.app).nextStartedActivity.also { assertEquals("com.tencent.mm", it.component!!.packageName) }
        }
        // The poster share carries scene 1.
        assertEquals(1, share(R.id.sharePosterButton).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        // The link share puts the user id after reservationId in the mini-program path.
        assertEquals("/pages/landlord/index?reservationId=${user.id}", share(R.id.shareLinkButton).getStringExtra("_wxminiprogram_path"))
    }
}
