/*
 * Shows a guest's profile page: a header with photo, counts, bio and an authentication row, above
 * a tab strip of three profile tabs. onCreate sets up the pager, tabs and back button once.
 * onResume calls loadSummary every time the screen comes to the front, and loadSummary fetches the
 * summary and parses it into GuestSummary. Only then does bindSummaryViews fill the header.
 * Because guestSummary is lateinit, bindSummaryViews must only run after a successful response has
 * assigned it.
 */
package com.norvomex.module.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.view.PagerSlidingTabStrip
import kotlinx.android.synthetic.main.activity_guest_homepage.*
import org.json.JSONObject

@Route(path = "/profile/GuestHomePageActivity")
class GuestHomePageActivity : BaseActivity() {

    private var guestId = 0

    /**
     * Holds the position of the last tab the user clicked.
     */
    private var tabIndex = 0

    private var logTag = "GuestHomePageActivity"

    /**
     * Handed to ProfileTabAdapter together with the guest id and tab list.
     */
    private val fragments = mutableMapOf<Int, Fragment>()

    private lateinit var guestSummary: GuestSummary

    private lateinit var viewPagerAdapter: FragmentPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_homepage)

        initViews()
    }

    private fun initViews() {

        // Falls back to 0 when the intent carries no guest id.
        guestId = intent.getIntExtra(BundleKey.GUEST_ID.name, 0)

        // The order of this array sets the order of the tabs, and the pager opens on the first
        // one, STORIES.
        val tabs = arrayOf(ProfileTab.STORIES, ProfileTab.RECEIVED_REVIEWS, ProfileTab.POSTED_REVIEWS)
        viewPagerAdapter = ProfileTabAdapter(fragments, guestId, supportFragmentManager, tabs)
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = 0
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabClickListener{
            override fun onTabClick(position: Int) {
                tabIndex = position
            }
        })

        backBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    /**
     * Shows progress, then requests the summary for guestId. Both the response and the error
     * callback hide the progress again.
     */
    private fun loadSummary() {
        showProgress()

        AndroidNetworking.get("https://rental.example/public/guest/summary")
                .addQueryParameter("id", guestId.toString())
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.info(logTag, "接口返回:${response.toString()}")
                        hideProgress()

                        response.let {
                            // Success is read from the "code" field of the body, not the HTTP
                            // status. Any value other than 200 shows the server's "message" as a
                            // toast and leaves the header unchanged.
                            if(it.optInt("code") == 200) {
                                guestSummary = GuestSummary.fromJson(it.optJSONObject("result"))

                                // page views config
                                bindSummaryViews()
                            }else {
                                showToast(it.optString("message"))
                            }
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        // The error code and body are only logged. The user sees a generic network
                        // hint.
                        error.let {
                            Logger.error(logTag, "接口错误:\nerror code:${it.errorCode}\nerror body:\n${it.errorBody}")
                        }
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    @SuppressLint("SetTextI18n")
    private fun bindSummaryViews() {

        // user profile photo view
        Glide.with(this).load(guestSummary.profilePhoto)?.into(userIconImageView)

        // nickname
        userNicknameTextView.text = guestSummary.nickname

        // trip total
        tripTotalTextView.text = guestSummary.totalBooking.toString()

        // get comment total
        getCommentTotalTextView.text = guestSummary.totalReviewsReceived.toString()

        // post comment total
        pubCommentTotalTextView.text = guestSummary.totalHostReviewsByGuest.toString()

        // The authentication row appears only when the logged-in user is viewing their own
        // profile, and stays hidden for everyone else.
        if(baseApplication.isLoggedIn() && guestId == baseApplication.userId) {

            authorLayout.visibility = View.VISIBLE

            // A null isVerified or any value other than 1 counts as unverified, e.g. 0 shows the
            // "go authentication" label. Both listeners open the same route.
            if(guestSummary.isVerified == null || guestSummary.isVerified != 1) {
                authorizationStateTextView.text = getString(R.string.my_home_ui_label_go_authentication)
                authorLayout.setOnClickListener(UnauthorizedClickListener)
            }else {
                authorizationStateTextView.text = getString(R.string.my_home_ui_label_has_authentication)
                authorLayout.setOnClickListener(AuthorizedClickListener)
            }
        }else {
            authorLayout.visibility = View.GONE
        }

        // user bio
        userInfoTextView.text = guestSummary.selfIntroduction
    }

    /**
     * The summary is reloaded on every resume, so the header shows fresh data when the user
     * returns from another screen.
     */
    override fun onResume() {
        loadSummary()
        super.onResume()
    }
}
