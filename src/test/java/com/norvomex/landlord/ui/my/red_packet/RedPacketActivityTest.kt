/*
 * Checks the referral page. Three referrals are seeded, two as hosts and one not, and the first
 * credit's remaining balance is set. The test then checks the page's figures, copying the code to
 * the clipboard, the WeChat share text, and the invited-hosts list, which leaves out the non-host
 * referral.
 */
package com.norvomex.landlord.ui.my.red_packet

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.sees
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.landlord.ui.my.texts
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
class RedPacketActivityTest {

    @get:Rule
    val host = Host()

    @Test
    fun theRedPacketPageAndItsInvitedHosts() {
        val user = host.login()
        val invitations = host.server.state.invitations
        invitations.refer(user, host.server.state.addUser(nickname = "房东甲"), asHost = true)
        invitations.refer(user, host.server.state.addUser(nickname = "房东乙"), asHost = true)
        invitations.refer(user, host.server.state.addUser(nickname = "房客丙"), asHost = false)
        // The expected spent and earned amounts on the page follow from this remaining balance.
        invitations.credits.first().remainingBalance = 5000
        // The code is read from the server so that the expected page, clipboard and share texts
        // can embed it.
        val code = invitations.codeOf(user)

        val activity = Robolectric.buildActivity(RedPacketActivity::class.java, Intent(host.app, RedPacketActivity::class.java)).setup().get()
        // Figures load asynchronously, so the test waits for the code before reading the page.
        host.await { activity.findViewById<TextView>(R.id.recommendCodeTextView).text.isNotEmpty() }
        assertTrue(activity.layOut().texts().containsAll(listOf("你可得100元奖励", code, "已成功推荐2位好友", "已获得220元(50元已用)")))

        activity.layOut().tap("复制推荐码")
        // The clipboard is checked right away, while the toast is waited for.
        assertEquals(code, (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        host.await { ShadowToast.getTextOfLatestToast() == "推荐码复制成功" }

        // WeChat must be installed before tapping, so the share starts an intent aimed at its
        // package.
        host.installWeChat()
        activity.layOut().tap("邀请好友当房东")
        val sent = shadowOf(host.app).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        // The share text embeds the same code twice.
        assertEquals("上暖居当房东，一起赚钱！APP下载地址：【pages/landlord/index?recommendCode=$code】 我的推荐码：$code",
                sent.getStringExtra("_wxtextobject_text"))

        activity.layOut().tap("查看已推荐的房东")
        val invited = host.started(InvitedListActivity::class.java)
        host.sees(invited, "房东乙")
        // Each host referral shows its 100 reward.
        assertTrue(invited.layOut().texts().containsAll(listOf("房东甲", "+100元")))
        // The referral made with asHost = false is left out.
        assertTrue("房客丙" !in invited.layOut().texts())
    }
}
