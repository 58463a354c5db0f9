/*
 * Logs in, records two friends as referred by the user in the fake server and opens the invite
 * screen through its route. It then checks the invite count and award, and decodes the QR code
 * bitmap with ZXing to compare it with the invite link built from the user's code. Last, it runs
 * copy-link, share to WeChat before and after the app is installed, and the code-edit dialog.
 */
package com.norvomex.module.invitation

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norvomex.landlord.ui.my.started
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteFriendActivityTest {

    @get:Rule
    val host = Host()

    @Test
    fun inviteFriends() {
        val user = host.login()
        val invitations = host.server.state.invitations
        // Two referrals, neither as host, each adding a new user.
        repeat(2) { invitations.refer(user, host.server.state.addUser(nickname = "好友$it"), asHost = false) }
        ARouter.getInstance().build("/invitation/InviteFriendActivity").navigation()
        val activity = host.started(InviteFriendActivity::class.java)
        // The counts arrive from the server later, so it waits for the text to fill before reading
        // it.
        host.await { activity.findViewById<TextView>(R.id.successInviteFriendTextView).text.isNotEmpty() }
        assertEquals("2", activity.findViewById<TextView>(R.id.successInviteFriendTextView).text.toString())
        // With these two non-host referrals, the award reads 40.
        assertEquals("40", activity.findViewById<TextView>(R.id.getAwardTextView).text.toString())

        // the QR code holds the invite link
        val link = "https://app-host.example/invite.html?inviteCode=" + invitations.codeOf(user)
        val qrCode = activity.findViewById<ImageView>(R.id.qrCode)
        // Waits until the image holds a bitmap, since the code is drawn after the screen starts.
        host.await { qrCode.drawable is BitmapDrawable }
        val bitmap = (qrCode.drawable as BitmapDrawable).bitmap
        // getPixels copies ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // PURE_BARCODE tells the reader that the image is only the code, so it skips locating it
        // within a larger picture.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                mapOf(DecodeHintType.PURE_BARCODE to true))
        assertEquals(link, read.text)

        activity.findViewById<TextView>(R.id.shareLink).performClick()
        // The link button puts the same link on the clipboard as the first clip item and shows a
        // toast.
        assertEquals(link, (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.shareWechat).performClick()
        // With no WeChat app installed, sharing only shows a toast.
        host.await { ShadowToast.getTextOfLatestToast() == "微信未安装" }
        host.installWeChat()
        activity.findViewById<TextView>(R.id.shareWechat).performClick()
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        // Once installed, the same click starts an activity in the com.tencent.mm package.
        assertEquals("com.tencent.mm", shadowOf(host.app).nextStartedActivity.component!!.packageName)

        activity.findViewById<TextView>(R.id.edit).performClick()
        // The dialog is added asynchronously, so the test waits for the tag before looking into
        // its view.
        host.await { activity.supportFragmentManager.findFragmentByTag("EditInvitationCodeDialog") != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("EditInvitationCodeDialog")!!.view!!.findViewById(R.id.sureButton))
    }
}
