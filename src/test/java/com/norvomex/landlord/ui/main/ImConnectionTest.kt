/*
 * Checks that the app recovers its IM session after being pushed offline. A host with one seeded
 * conversation reaches the main screen signed in to IM. A second TIMManager then signs in as the
 * same landlord account, and a guest's manager sends a text. Pausing and resuming the main
 * activity must sign the app in again, leave the other manager with an empty login user, show the
 * message and make the unread icon visible.
 */
package com.norvomex.landlord.ui.main

import android.view.View
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.my.sees
import com.norvomex.test.Host
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Conversation

@RunWith(RobolectricTestRunner::class)
class ImConnectionTest {

    @get:Rule
    val host = Host()

    /**
     * Shared by both logins: any error fails the test at once with the SDK's description, so a
     * refused login can't pass silently.
     */
    private val ok = object : TIMCallBack {
        override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
        override fun onSuccess() {}
    }

    /** Another device takes the IM account; when the user comes back to the app it signs in again and the guest's message shows. */
    @Test
    fun theAppSignsInToImAgainWhenTheUserComesBack() {
        val me = host.login()
        host.app.setHost(true)
        val guest = host.server.state.addUser(nickname = "小王")
        // The conversation is seeded on the test server before launch, so the main screen has a
        // row where the guest's message can appear.
        host.server.state.chats.conversations += Conversation(host.server.state.nextId(), me.id, guest.id, "小王")
        val main = host.launchToMain()
        assertTrue(host.app.isImLoggedIn)

        val otherDevice = TIMManager()
        // Signing in here with the landlord id takes the account from the app, as the next two
        // asserts check.
        otherDevice.login("${me.id}_landlord", "", ok)
        assertTrue(host.app.isImOffline)
        assertFalse(host.app.isImLoggedIn)
        val guestIm = TIMManager()
        guestIm.login("${guest.id}_tenant", "", ok)
        guestIm.getConversation(TIMConversationType.C2C, "${me.id}_landlord").sendMessage(
                TIMMessage().apply { addElement(TIMTextElem().apply { text = "在吗" }) }, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(value: TIMMessage?) {}
        })

        // Pause then resume drives the activity through its lifecycle, and the sign-in again must
        // happen on that path before the assertions below.
        main.pause().resume()
        assertTrue(host.app.isImLoggedIn)
        assertFalse(host.app.isImOffline)
        // An empty loginUser shows that the other manager was signed out once the app took the
        // account back.
        assertEquals("", otherDevice.loginUser)
        host.sees(main.get(), "在吗")
        host.await { main.get().findViewById<View>(R.id.unreadIcon).visibility == View.VISIBLE }
    }
}
