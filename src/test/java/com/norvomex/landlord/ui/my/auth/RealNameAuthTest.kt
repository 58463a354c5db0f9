/*
 * Tests real-name verification: checking the edit form, the device-side certification started with
 * a number from the server, and the read-only view with its edit button. The @Before step signs a
 * user in and stores a real name on the fake server, which openEdit waits to see in the form.
 * startCertification submits and waits until ZMCertification holds a bizNo that the server issued
 * a token for. finishCertification then ends that check on the device and waits for the toast, so
 * the two must be called in that order.
 */
package com.norvomex.landlord.ui.my.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.bill.BillActivity
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.started
import com.norvomex.landlord.ui.my.tap
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.test.Host
import com.zmxy.ZMCertification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.RealName
import server.User

@RunWith(RobolectricTestRunner::class)
class RealNameAuthTest {

    @get:Rule
    val host = Host()

    private lateinit var user: User

    private val certification get() = host.server.state.certification

    @Before
    fun storedRealName() {
        user = host.login()
        // ableToReVerify = 0 keeps the view screen's edit button hidden until a test sets it to 1.
        certification.realNames[user.id] = RealName("张三", 1, "110101199001011234", "zhang@example.com", ableToReVerify = 0)
    }

    /** Opens the edit screen and waits for the stored data to fill it. */
    private fun openEdit(): EditUserAuthActivity = Robolectric.buildActivity(EditUserAuthActivity::class.java,
            Intent(host.app, EditUserAuthActivity::class.java)).setup().get().also { edit ->
        host.await { edit.findViewById<EditText>(R.id.realNameEditText).text.isNotEmpty() }
    }

    private fun EditUserAuthActivity.submit(expectedToast: String) {
        // Resetting first stops a toast left from an earlier step from satisfying the wait.
        ShadowToast.reset()
        findViewById<TextView>(R.id.submitButton).performClick()
        host.await { ShadowToast.getTextOfLatestToast() == expectedToast }
    }

    /** Submits the form and waits until the Zhima check has started with the server's bizNo. */
    private fun EditUserAuthActivity.startCertification() {
        findViewById<TextView>(R.id.submitButton).performClick()
        // bizNo turns non-null only once the server's answer has started the check.
        host.await { ZMCertification.getInstance().bizNo != null }
        // The bizNo must be a key in the server's token map, so the device and the server refer to
        // the same certification.
        assertTrue(certification.tokens.containsKey(ZMCertification.getInstance().bizNo))
    }

    private fun finishCertification(cancelled: Boolean, passed: Boolean, expectedToast: String) {
        ShadowToast.reset()
        // The result code is 0 on a pass and 1001 otherwise.
        ZMCertification.getInstance().finish(cancelled, passed, if (passed) 0 else 1001)
        host.await { ShadowToast.getTextOfLatestToast() == expectedToast }
    }

    @Test
    fun realNameAuthentication() {
        user.apply { betaTester = true; isHost = true }
        val edit = openEdit()
        val name = edit.findViewById<EditText>(R.id.realNameEditText)
        val idNumber = edit.findViewById<EditText>(R.id.paperCodeEditText)
        val alipay = edit.findViewById<EditText>(R.id.aliPayAccountEditText)
        // The form is filled from the stored record; only the number and the account are checked
        // here, since openEdit already waited on the name field.
        assertEquals(listOf("110101199001011234", "zhang@example.com"), listOf(idNumber, alipay).map { it.text.toString() })

        // The fields are emptied, then filled one at a time; each submit checks the hint for the
        // first missing field, in the order name, ID number, account.
        listOf(name, idNumber, alipay).forEach { it.setText("") }
        edit.submit(edit.getString(R.string.edit_auth_ui_hint_real_name))
        name.setText("李四")
        edit.submit(edit.getString(R.string.edit_auth_ui_hint_papers_code))
        // A 14-digit number passes the empty check but fails the format check once all three
        // fields are filled.
        idNumber.setText("11010119900101")
        edit.submit(edit.getString(R.string.edit_auth_ui_hint_alipay_account))
        alipay.setText("li@example.com")
        edit.submit("身份证号码格式不正确")
        idNumber.setText("440101199202023456")

        edit.startCertification()
        finishCertification(cancelled = false, passed = true, expectedToast = "完成实名认证")
        // On a pass, the server marks the user verified and stores the submitted values in place
        // of the stored ones.
        assertTrue(user.isVerified)
        assertEquals(listOf("李四", "440101199202023456", "li@example.com"),
                certification.realNames[user.id]!!.let { listOf(it.truename, it.idCardNumber, it.alipayAccount) })
        assertTrue(host.app.isRealNameAuthed)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertTrue(edit.isFinishing)

        // the next start still knows the verified host
        shadowOf(host.app).clearNextStartedActivities()
        // A new launch with the stored state goes straight to MainActivity.
        host.launch()
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCertificationThatFailsCertifiesNobody() {
        val edit = openEdit()
        edit.startCertification()
        // A cancelled check and a failed one each end with their own toast and leave the form open
        // for another try.
        finishCertification(cancelled = true, passed = false, expectedToast = "您取消了认证")
        edit.startCertification()
        finishCertification(cancelled = false, passed = false, expectedToast = "身份认证未通过")

        // the check passes on the device, but the server doesn't know the token any more
        edit.startCertification()
        // Clearing the server's tokens after the check has started leaves a device-side pass
        // unconfirmed: the manual-handling toast shows, the user stays unverified and the result
        // is RESULT_CANCELED.
        certification.tokens.clear()
        finishCertification(cancelled = false, passed = true, expectedToast = "实名认证失败,请致电客服人工处理")
        assertFalse(user.isVerified)
        assertFalse(host.app.isRealNameAuthed)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).resultCode)
    }

    @Test
    fun viewTheStoredRealNameAndEditItWhenTheServerAllows() {
        fun openView(): ViewUserAuthActivity {
            // The view screen is reached from BillActivity by tapping its pay-mode label;
            // host.started builds the activity from the intent that BillActivity sent.
            val bill = Robolectric.buildActivity(BillActivity::class.java, Intent(host.app, BillActivity::class.java)).setup().get()
            bill.layOut().tap(bill.getString(R.string.bill_ui_label_pay_mode))
            return host.started(ViewUserAuthActivity::class.java).also { view ->
                host.await { view.findViewById<TextView>(R.id.realNameTextView).text.isNotEmpty() }
            }
        }
        // The edit button is the title bar fragment's right button.
        fun ViewUserAuthActivity.editButton() = (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).getRightButton()

        val view = openView()
        assertEquals(listOf("张三", "身份证", "110101199001011234", "zhang@example.com"), listOf(R.id.realNameTextView,
                R.id.papersTypeTextView, R.id.papersCodeTextView, R.id.aliPayAccountTextView).map { view.findViewById<TextView>(it).text.toString() })
        // With ableToReVerify at 0, the button is GONE.
        assertEquals(View.GONE, view.editButton().visibility)

        // With re-verification now allowed, a freshly opened view shows the button, and its click
        // starts the edit screen.
        certification.realNames[user.id]!!.ableToReVerify = 1
        val allowed = openView()
        assertEquals(View.VISIBLE, allowed.editButton().visibility)
        allowed.editButton().performClick()
        assertEquals(EditUserAuthActivity::class.java.name, shadowOf(allowed).nextStartedActivity.component!!.className)
    }
}
