/*
 * Shows a guest's profile summary above a tabbed pager, for the guest id passed in the intent.
 * Each onResume fetches the summary with AndroidNetworking and fills the profile views on success.
 * The tab listener stores the selected position in currentTabPosition. The scroll view's touch
 * listener uses that position to pick a fragment from the map shared with GuestPagerAdapter and
 * ask it to load more at the bottom. After layout, tab views are resized through reflection so
 * each tab is as wide as its text with fixed side margins.
 */
package com.norvomex.landlord.ui.guest

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.m
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.a.a.g_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.data.network.model.GuestSummary
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_guest_home.*

import org.json.JSONObject

@Route(path = "/landlord/GuestHomePageActivity")
class GuestHomePageActivity: BaseActivity(){

    private lateinit var viewPagerAdapter: m
    /**
     * Stays 0 when the intent lacks the extra, and is then sent as "0" in the summary request.
     */
    private var guestId = 0
    /**
     * Set only by a successful summary response, before updateSummaryViews reads it.
     */
    private lateinit var guestSummary: GuestSummary
    /**
     * Starts at 0 to match setCurrentItem(0) and is the key looked up in fragments.
     */
    private var currentTabPosition = 0
    private var logTag = "GuestHomePageActivity"
    /**
     * Keyed by tab position; the same map instance is handed to GuestPagerAdapter.
     */
    private val fragments : Map<Int, Fragment> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_home)
        initViews()
        // Runs after initViews so the tabs exist; the resizing itself is posted until after
        // layout.
        adjustTabWidths()
    }

    private fun initViews() {

        guestId = intent.getIntExtra(BundleKey.GUEST_ID.name, 0)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED

        tabLayout.a(object : TabLayout.OnTabSelectedListener {
            override fun c(tab: TabLayout.Tab?) {

            }
            override fun b(tab: TabLayout.Tab?) {

            }

            override fun a(tab: TabLayout.Tab?) {
                // The tab passed in must be non-null because of the forced unwrap.
                currentTabPosition = tab!!.position
            }
        })

        viewPagerAdapter = GuestPagerAdapter(fragments, guestId, supportFragmentManager)
        viewPager.adapter = viewPagerAdapter
        viewPager.setCurrentItem(0)

        // 客户端主动滚动的时候会有一个状态回调
        myScrollView.setOnTouchListener { v, event ->

           if (event.action == MotionEvent.ACTION_MOVE){
               val scrollY = v.scrollY
               val height = v.height
               val scrollViewMeasuredHeight = myScrollView.getChildAt(0).measuredHeight

               // Bottom check, for example scrollY 800 plus view height 1200 reaches a content
               // height of 2000; this fires on every move event while at the bottom, so loadMore
               // can run many times.
               if (scrollY + height >= scrollViewMeasuredHeight) {

                   Logger.debug(logTag, "滚动到底部了")

                   // The entry for the current tab must be a GuestCommentListFragment, or the cast
                   // throws.
                   val fragment = fragments[currentTabPosition]
                   (fragment as GuestCommentListFragment).loadMore()
                   // Returning false lets the scroll view still handle the touch and scroll.
                   return@setOnTouchListener false

               }
           }
            false
        }

        backBtn.setOnClickListener {

            finish()
        }
    }

    /**
     * Passes guestId as a string under the key "id" and handles the JSON reply on the listener
     * below.
     */
    private fun loadSummary() {

        // Set loading view
        showLoading()

        val url = "https://lodging.example/public/guest/summary"
        AndroidNetworking.a(url)
                .a("id", guestId.toString())
                .a()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {

                        Logger.debug(logTag, "接口返回:" + response.toString())

                        // Cancel loading view
                        hideLoading()

                        // The success test uses the body's code field; optInt gives 0 when it is
                        // missing, which leads to the error branch and its message text.
                        val code = response.optInt("code")
                        if (code == 200) {

                            // 请求成功
                            val result = response.optJSONObject("result")
                            guestSummary = GuestSummary.fromJson(result)
                            updateSummaryViews()

                        }else {

                            val errorMessage = response.optString("message")
                            showMessage(errorMessage)
                        }
                    }

                    // Transport or parse failures show the generic network error string instead of
                    // a server message.
                    override fun onError(error: ANError) {

                        // Cancel loading view
                        hideLoading()

                        Logger.error(logTag, "接口错误:\n" + "error code:" + error.c() + "\n" +
                                "error body:\n" + error.e())

                        val errorMessage = getString(R.string.network_error_hint)
                        showMessage(errorMessage)
                    }
                })
    }

    /**
     * 更新 views
     */
    @SuppressLint("SetTextI18n")
    private fun updateSummaryViews(){

        g_2.a(this)
                .a(guestSummary.profilePhoto)
                .a(userIconImageView)

        userNicknameTextView.text = guestSummary.nickname
        tripTotalTextView.text = guestSummary.totalBooking.toString()
        commentTotalTextView.text = guestSummary.totalHostReviewsByGuest.toString()
        userIntroTextView.text = guestSummary.selfIntroduction

        // The else branch changes only the text, so the icons keep whatever visibility an earlier
        // load or the layout gave them.
        if (guestSummary.isVerified == 1) {

            authorizationIcon.visibility = View.VISIBLE
            authorizationDetailIcon.visibility = View.VISIBLE
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_has_authentication)
        } else {

            authorizationStateTextView.text = "未认证"
        }
    }


    /**
     * post delays the work until the tab strip is laid out, and the strip is taken as the
     * TabLayout's first child. If the private field is missing, the exception is caught after any
     * earlier tabs were already resized.
     */
    private fun adjustTabWidths(){

        tabLayout.post {

            try {

                val tabStrip = tabLayout.getChildAt(0) as LinearLayout
                // Converts 50 dp to pixels, for example 150 px at density 3.
                val averageWidth = TagFlowLayout.dip2px(tabLayout.context, 50f)
                for (j in 0 until tabStrip.childCount) {
                    val tabView = tabStrip.getChildAt(j)
                    val mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
                    mTextViewField.isAccessible = true

                    val mTextView = mTextViewField.get(tabView) as TextView
                    tabView.setPadding(0, 0, 0, 0)
                    var width = mTextView.width
                    // Ensure the TextView is measured before accessing its width
                    if (width == 0) {
                        // An unspecified measure gives the text's natural width when it has not
                        // been laid out yet.
                        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                        width = mTextView.measuredWidth
                    }

                    Logger.debug(logTag, "tab 标签宽度:$width")

                    val params = tabView.layoutParams as LinearLayout.LayoutParams
                    params.width = width
                    // The same margin goes on both sides of every tab.
                    params.leftMargin = averageWidth
                    params.rightMargin = averageWidth
                    tabView.setLayoutParams(params)
                    tabView.invalidate()
                }
            }catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        // 加载用户详细信息
        loadSummary()

        super.onResume()
    }

    companion object
}
