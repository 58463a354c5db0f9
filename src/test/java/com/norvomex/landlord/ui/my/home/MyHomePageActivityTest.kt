package com.norvomex.landlord.ui.my.home

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.my.auth.EditUserAuthActivity
import com.norvomex.landlord.ui.my.edit.EditUserInfoActivity
import com.norvomex.landlord.ui.my.layOut
import com.norvomex.landlord.ui.my.started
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.OrderReview
import server.Reservation
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MyHomePageActivityTest {

    @get:Rule
    val host = Host()

    private val state get() = host.server.state

    /** Nothing in the app opens this page (no route, no caller): it is opened by its class, as a caller would. */
    private fun open(): MyHomePageActivity =
            Robolectric.buildActivity(MyHomePageActivity::class.java, Intent(host.app, MyHomePageActivity::class.java)).setup().get().also { page ->
                host.await { page.findViewById<TextView>(R.id.houseTotalTextView).text.isNotEmpty() }
            }

    /** Shows the tab with this title and returns its list once it shows these texts. */
    private fun MyHomePageActivity.tab(title: String, list: Int, vararg expected: String): RecyclerView {
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        // first() throws if no tab has this title.
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }
        tabs.getTabAt(index)!!.select()
        val pager = findViewById<ViewPager>(R.id.myViewPager)
        assertEquals(index, pager.currentItem)
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how the shown page is found.
        val shown = { supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$index")?.view?.findViewById<RecyclerView>(list) }
        // Each poll lays the activity out again so the RecyclerView binds its rows.
        host.await { layOut().let { shown()?.texts()?.containsAll(expected.toList()) == true } }
        return shown()!!
    }

    /** My own home page: the summary, the houses and reviews tabs, the edit and authentication buttons. */
    @Test
    fun myOwnHomePage() {
        val me = host.login().apply { selfIntroduction = "西湖边的老房子" }
        // A price of 36800 hundredths shows as "¥368".
        val house = state.houses.add(state, me, "湖景两居") { price = 36800; bookmarkCount = 2; publishStatus = 3; available = 1 }
        state.reservations.book(state, state.addUser(nickname = "小鱼"), house, LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 3)).apply {
            status = Reservation.FINISHED; guestReview = OrderReview(5f, "房东很热情", "2024-05-02")
        }
        val page = open()

        // One house, one finished stay, one review, two bookmarks; no authentication and no Zhima
        // authorisation yet.
        assertEquals(listOf("房东", "西湖边的老房子", "1", "1", "1", "2", "去认证", "未授权"),
                listOf(R.id.userNicknameTextView, R.id.userInfoTextView, R.id.houseTotalTextView, R.id.receptionTotalTextView,
                        R.id.evaluateTotalTextView, R.id.bookmarksTotalTextView, R.id.authorizationStateTextView,
                        R.id.creditScoreTextView).map { page.findViewById<TextView>(it).text.toString() })
        page.tab("房源", R.id.houseListView, "湖景两居", "¥368")
        page.tab("评价", R.id.recyclerView, "小鱼", "房东很热情", "2024-05-02")

        page.findViewById<View>(R.id.editInfoBtn).performClick()
        host.started(EditUserInfoActivity::class.java)
        page.findViewById<View>(R.id.authorizationBtn).performClick()
        host.started(EditUserAuthActivity::class.java)
    }

    /** My own home page: the mini-program card of my page goes to WeChat. */
    @Test
    fun shareMyPageToWeChat() {
        val me = host.login()
        host.installWeChat()
        val page = open()
        page.findViewById<View>(R.id.shareBtn).performClick()
        host.await { shadowOf(host.app).peekNextStartedActivity() != null }
        val sent = shadowOf(host.app).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        assertEquals("/pages/landlord/index?reservationId=${me.id}", sent.getStringExtra("_wxminiprogram_path"))
    }

    /**
     * Zhima credit, as far as the host allows: the app hands its auth request to Alipay's AuthTask, which needs the
     * Alipay app or Alipay's gateway; the device here has neither (its network reaches the stand-in server only), so
     * the SDK answers "4000" and the app shows the failure, with nothing authorised.
     */
    @Test
    fun zhimaCreditAuthorisationStopsAtAlipay() {
        host.login()
        val page = open()
        val direct = ProxySelector.getDefault()
        // Every host but localhost goes to a proxy on port 1, so the Alipay gateway cannot be
        // reached.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = if (uri.host == "localhost") direct.select(uri) else listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", 1)))
            override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
        })
        try {
            page.findViewById<View>(R.id.zhimaCreditBtn).performClick()
            host.await { ShadowToast.getTextOfLatestToast() == "授权失败" }
        } finally {
            // The default selector is restored even if the wait fails, so later tests keep their
            // network.
            ProxySelector.setDefault(direct)
        }
        assertEquals("未授权", page.findViewById<TextView>(R.id.creditScoreTextView).text.toString())
        // After the failure the button stays clickable for another try.
        assertTrue(page.findViewById<View>(R.id.zhimaCreditBtn).isClickable)
        assertTrue(state.certification.zhimaAuthCodes.isEmpty())
    }
}
