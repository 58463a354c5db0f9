/*
 * Shows a host's home page: it reads the host id from the launching intent, sets up a two-page tab
 * pager, then fetches the host summary over the network and fills the header views from it.
 * onCreate calls initViews before loadHostSummary, so hostId is already set when it is sent as the
 * request's id. The response listener stores the parsed HostSummary and only then calls
 * bindSummaryViews, which reads it. fragmentMap is handed to the pager adapter, which caches each
 * page fragment in it by position.
 */
package com.norvomex.module.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.view.PagerSlidingTabStrip
import kotlinx.android.synthetic.main.activity_host_home.*
import org.json.JSONObject

@Route(path = "/profile/HostHomePageActivity")
class HostHomePageActivity : BaseActivity() {

    /**
     * Index of the last tab the user clicked, updated by the tab strip listener.
     */
    private var currentTab = 0
    /**
     * Stays 0 when the intent has no HOST_ID extra, and 0 is then sent as the id.
     */
    private var hostId = 0
    private var logTag = "HostHomePageActivity"

    /**
     * Assigned only after a response whose code is 200, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hostSummary: HostSummary
    private lateinit var viewPagerAdapter: FragmentPagerAdapter

    /**
     * Shared with HostHomePagerAdapter, which fills it lazily, keyed by page position.
     */
    private val fragmentMap = mutableMapOf<Int, Fragment>()
    private var transaction: FragmentTransaction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_home)
        initViews()
        loadHostSummary()
    }

    private fun initViews() {
        hostId = intent.getIntExtra(BundleKey.HOST_ID.name, 0)

        transaction = supportFragmentManager.beginTransaction()

        tabLayout.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabClickListener {
            override fun onTabClick(index: Int) {
                currentTab = index
            }
        })

        // Needs hostId, so it must come after the intent extra is read.
        viewPagerAdapter = HostHomePagerAdapter(fragmentMap, this, hostId, supportFragmentManager)
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = 0
        // Called after the adapter is attached, so the tab strip can take its titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager)

        backBtn.setOnClickListener { _ -> finish() }
    }

    private fun loadHostSummary() {
        // Both callbacks hide the progress indicator, so it is dismissed on success, on
        // server-reported failure and on network error.
        showProgress()
        AndroidNetworking.get("https://api.homestay.example/public/host/summary")
                .addQueryParameter("id", hostId.toString())
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.info(logTag, "接口返回:${response.toString()}")
                        hideProgress()
                        val code = response.optInt("code")
                        // Success is judged by the body's code field rather than by the HTTP
                        // status; any other code shows the server's message as a toast.
                        if (code == 200) {
                            val resultObject = response.optJSONObject("result")
                            // The result object is turned back into a JSON string and parsed with
                            // Gson, and the header views are bound only after that.
                            hostSummary = getGson().fromJson<HostSummary>(resultObject.toString(), HostSummary::class.java)
                            bindSummaryViews()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        // Logs the error code and body, then shows a generic network-error
                        // message.
                        Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Copies the summary fields into the header views, so it may run only after hostSummary has
     * been assigned.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSummaryViews() {

        Glide.with(this).load(hostSummary.profilePhoto)?.into(userIconImageView)

        userNicknameTextView.text = hostSummary.nickname

        // The introduction view is shown only for non-empty text; if the text is null or empty,
        // the view keeps its layout visibility.
        hostSummary.selfIntroduction?.let {
            if (it.isNotEmpty()) {
                userInfoTextView.visibility = View.VISIBLE
                userInfoTextView.text = it
            }
        }

        reversionRateTextView.text = hostSummary.answerRatio

        reversionTimeTextView.text = hostSummary.answerDuration

        houseTotalTextView.text = hostSummary.nactiveListing.toString()

        receptionTotalTextView.text = hostSummary.guestCount.toString()

        evaluateTotalTextView.text = hostSummary.totalHostReviewsReceived.toString()

        bookmarksTotalTextView.text = hostSummary.bookmarkCount.toString()

        // Only the value 1 shows the verified label; 0, null or any other value shows the
        // not-verified label.
        if (hostSummary.isHostVerified == 1) {
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_has_authentication)
        } else {
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_no_authentication)
        }
    }
}
