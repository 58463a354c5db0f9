/*
 * Runs the app's push handling from payload to opened screen. Each test logs in as a host, has the
 * push SDK deliver a JSON payload, runs the push service on the service intent that delivery
 * queued, and then taps the one posted notification by replaying its content intent through
 * NotificationActivity. next() takes the activity start the app queued, checks its class and
 * returns it so the test can read its extras. The tests cover a live main screen, a paused one
 * that gets a chat message through the IM SDK, notifications switched off, and a tap after the
 * app's screens were destroyed.
 */
package com.norvomex.lib.getui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.igexin.sdk.PushManager
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.orders.OrdersCommentInfoActivity
import com.norvomex.landlord.ui.orders.OrdersDetailActivity
import com.norvomex.landlord.ui.welcome.WelcomeActivity
import com.norvomex.module.base.activity.NotificationActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.test.Host
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val host = Host()

    /**
     * A getter, so every use fetches the NotificationManager of the current host.app rather than
     * one captured once.
     */
    private val notifications get() = host.app.getSystemService(NotificationManager::class.java)

    @Before
    fun signIn() {
        // Runs before every test, so each push below is handled for a logged-in user.
        host.login()
        host.app.setHost(true)
        // Grants both storage permissions on the app's shadow up front, so code that checks them
        // sees them granted.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun next(type: Class<*>): Intent {
        // Starts are handled asynchronously, so it polls until one is queued before taking it.
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent from the queue. When the intent has no component,
        // its whole toString goes into the assertion, so a failure shows what was started instead.
        return shadowOf(host.app).nextStartedActivity.also { assertEquals(type.name, it.component?.className ?: it.toString()) }
    }


    /** The push server sends a payload; the system runs the app's push service with it. */
    private fun push(type: Int, msg: String, targetId: String? = null) {
        // With org.json, put with a null value removes the key, so a push without a targetId
        // carries only type and msg.
        val payload = JSONObject().put("type", type).put("msg", msg).put("targetId", targetId).toString()
        PushManager.getInstance().deliverPayload(host.app, payload.toByteArray())
        // generateSequence keeps calling nextStartedService until it returns null, draining every
        // queued service start; last() keeps the newest and throws if delivery started none.
        val intent = generateSequence { shadowOf(host.app).nextStartedService }.last()
        // Builds the push service with that intent and calls onCreate and then onStartCommand with
        // flags 0 and startId 1.
        Robolectric.buildService(PushIntentService::class.java, intent).create().startCommand(0, 1)
    }

    /** The user taps the notification showing the text; it goes away. */
    private fun tap(text: String) {
        // single() fails on zero or on several notifications, so each push must leave exactly one
        // before its tap.
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(notifications.getNotificationChannel(notification.channelId) != null)
        // Clearing the bar stands for the notification going away on tap, and it keeps this one
        // out of the next tap's single().
        notifications.cancelAll()
        // savedIntent is the Intent the PendingIntent wraps. Building NotificationActivity from it
        // routes the tap through the app's own code.
        Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
    }

    /** A new order's push shows in the notification bar; its tap opens the order, once. */
    @Test
    fun aPushedOrderOpensFromItsNotification() {
        host.launchToMain()
        push(1, "您有一个新订单", "42")
        tap("您有一个新订单")
        // The target id travels as the string "42" in the payload and comes back as the int extra
        // 42.
        assertEquals(42, next(OrdersDetailActivity::class.java).getIntExtra(BundleKey.ID.name, 0))
        // No second start may be queued, so the tap opens the order only once.
        assertEquals(null, shadowOf(host.app).peekNextStartedActivity())
    }

    /** A review opens the review, a booking the house tab, a chat message while the app is away the message tab, a notice a dialog; none shows when the user turned them off. */
    @Test
    fun eachKindOfPushOpensItsTarget() {
        val main = host.launchToMain()
        push(3, "房客评价了您", "43")
        tap("房客评价了您")
        // Type 3 with target "43" opens the review screen with id 43.
        assertEquals(43, next(OrdersCommentInfoActivity::class.java).getIntExtra(BundleKey.ID.name, 0))

        // Type 2 has no target and selects the main screen's HOUSE tab instead of starting a
        // screen.
        push(2, "您有新的预订")
        tap("您有新的预订")
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("HOUSE")!!.isVisible)

        // Pausing the main screen is how this test puts the app in the background before the chat
        // message arrives.
        main.pause()
        val guest = TIMManager()
        // A second IM client logs in as the tenant. Both callbacks throw AssertionError on error,
        // so a failed login or send fails the test.
        guest.login("7_tenant", "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess() {}
        })
        // The conversation peer is the host's userId with a "_landlord" suffix, which is the
        // host's side of a C2C chat.
        guest.getConversation(TIMConversationType.C2C, "${host.app.userId}_landlord").sendMessage(
                TIMMessage().apply { addElement(TIMTextElem().apply { text = "在吗" }) }, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(value: TIMMessage?) {}
        })
        main.resume()
        // The notification shows a fixed text, not the message body "在吗".
        tap("您有新消息")
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("MESSAGE")!!.isVisible)

        push(0, "系统将于今晚维护")
        tap("系统将于今晚维护")
        // The dialog's view is attached later, so the test waits for it before reading its text.
        host.await { main.get().supportFragmentManager.findFragmentByTag("MessageDialog")?.view != null }
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("MessageDialog")!!.view!!
                .findViewById<TextView>(R.id.messageTextView).text.contains("系统将于今晚维护"))

        // With this setting off, the next push must post nothing, so there is no tap.
        host.app.setSystemNewMessage(false)
        push(1, "您有一个新订单", "44")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    /** A push tapped while the app is closed starts it, and the main screen opens its target. */
    @Test
    fun aPushTappedWhileTheAppIsClosedOpensOnTheNextStart() {
        // Takes main through pause, stop and destroy, so no screen of the app is alive when the
        // tap comes.
        host.launchToMain().pause().stop().destroy()
        push(1, "您有一个新订单", "45")
        tap("您有一个新订单")
        // Each screen is built from the start the previous one queued: the tap leads to welcome,
        // welcome to main, and main to the order.
        Robolectric.buildActivity(WelcomeActivity::class.java, next(WelcomeActivity::class.java)).setup()
        Robolectric.buildActivity(MainActivity::class.java, next(MainActivity::class.java)).setup()

        // The target id 45 survives the restart and reaches the order screen.
        assertEquals(45, next(OrdersDetailActivity::class.java).getIntExtra(BundleKey.ID.name, 0))
        assertEquals("", host.app.savedPushMessage)
    }
}
