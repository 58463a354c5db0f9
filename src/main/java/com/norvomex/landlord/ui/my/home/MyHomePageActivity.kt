/*
 * Shows the signed-in landlord's home page. The header comes from the user info held by the
 * application, and a server summary is fetched on every resume. Two tabs hold fragments that load
 * more data when the scroll view is dragged to its bottom. onCreate injects the share service,
 * builds the tabs and click handlers and binds the header; onResume rebinds the header and reloads
 * the summary, which sets landlordSummary and fills the summary views. The credit button builds an
 * Alipay auth request, runs it on a worker thread, returns the result to the main thread through
 * resultHandler, then extracts the auth code and posts it to the server.
 */
package com.norvomex.landlord.ui.my.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.MotionEvent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.AuthTask
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.data.network.model.LandlordSummary
import com.norvomex.landlord.ui.my.auth.EditUserAuthActivity
import com.norvomex.landlord.ui.my.auth.ViewUserAuthActivity
import com.norvomex.landlord.ui.my.edit.EditUserInfoActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.provider.ShareService

import kotlinx.android.synthetic.main.activity_my_home.*

import java.net.URLEncoder
import java.util.UUID

import org.json.JSONObject

class MyHomePageActivity : BaseActivity() {

    /**
     * 分享服务
     */
    @Autowired
    lateinit var shareService: ShareService

    /**
     * 日志标签
     */
    private var tag = "MyHomePageActivity"

    /**
     * 房东概要信息
     */
    private lateinit var landlordSummary: LandlordSummary

    /**
     * 当前的标签页
     */
    private var currentTab: Int = 0

    /**
     * viewpager适配器
     */
    private lateinit var viewPagerAdapter: FragmentPagerAdapter

    /**
     * viewpager的fragment集合
     */
    private val fragments: MutableMap<Int, Fragment> = mutableMapOf()

    /**
     * 分享图标
     */
    private val shareIconTarget = ShareIconTarget()

    /**
     * 当前登录用户(房东)的信息,存于应用中
     */
    private val userInfo get() = baseApplication

    /**
     * 房东信息,两个标签页用它的房东id查询
     */
    fun getHostInfo() = userInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 注入自身
        ARouter.getInstance().inject(this)

        // Runs after ARouter injection, so shareService is assigned before setupTabs wires the
        // share button that uses it.
        setContentView(R.layout.activity_my_home)

        //初始化标签页
        setupTabs()

        //绑定个人信息
        bindUserInfo()
    }

    /**
     * 初始化标签页、滚动加载和各按钮事件
     */
    private fun setupTabs() {
        // Linking the tab layout to the pager makes tab positions match page positions, so
        // currentTab doubles as the key for looking up fragments.
        tabLayout.setupWithViewPager(myViewPager)

        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // currentTab is the only state the scroll listener checks to pick which fragment
                // loads more; it starts at 0, matching the pager's initial item.
                currentTab = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // The same fragments map goes to the adapter and is read by the scroll listener, keyed by
        // page position; the casts there require position 0 to hold a BookingListFragment and
        // position 1 a CommentListFragment.
        viewPagerAdapter = HomePagerAdapter(fragments, this, supportFragmentManager)

        myViewPager.adapter = viewPagerAdapter
        myViewPager.currentItem = 0

        //设置简单的上拉到底部加载更多数据
        myScrollView.setOnTouchListener { v, event ->
            when (event.action) {
                // The bottom check runs on every move event: with scrollY 1200 and a view height
                // of 800 the visible bottom is 2000, so a child measured at 2000 or less counts as
                // reached; each further move event at the bottom calls loadMore again.
                MotionEvent.ACTION_MOVE -> {
                    //当前屏幕的高度
                    val scrollViewMeasuredHeight = v.scrollY + v.height
                    //获取scrollview包裹的高度
                    val childAt = myScrollView.getChildAt(0).measuredHeight
                    //如果已滚动的高度达到包裹的高度 即判定为已经到底了
                    if (scrollViewMeasuredHeight >= childAt) {

                        Logger.info(tag, "滚动到底部了")

                        // Positions other than 0 and 1 fall through and load nothing.
                        when (currentTab) {
                            0 -> {
                                val frag = fragments[currentTab] as BookingListFragment
                                frag.loadMore()
                                return@setOnTouchListener false
                            }

                            1 -> {
                                val frag = fragments[currentTab] as CommentListFragment
                                frag.loadMore()
                                return@setOnTouchListener false
                            }
                        }
                    }
                }
            }
            // Returning false in every case leaves the event unconsumed, so the ScrollView still
            // scrolls normally.
            false
        }

        //返回按钮
        backBtn.setOnClickListener {
            finish()
        }

        //编辑个人信息按钮
        editInfoBtn.setOnClickListener {
            startActivity(Intent(this@MyHomePageActivity, EditUserInfoActivity::class.java))
        }

        //分享按钮
        shareBtn.setOnClickListener {
            // The icon loads asynchronously into shareIconTarget; the share itself happens in its
            // onResourceReady, not here.
            Glide.with(this.applicationContext).load(R.mipmap.app_icon).asBitmap().into(shareIconTarget)
        }

        //房东认证
        authorizationBtn.setOnClickListener {
            // landlordSummary is set only once loadSummary succeeds; until then the tap does
            // nothing.
            if (!::landlordSummary.isInitialized) return@setOnClickListener
            // A null flag is treated like any value other than 1 and opens the edit screen; only 1
            // opens the view screen, matching the label chosen in bindSummaryViews.
            val authorized = landlordSummary.isHostVerified

            if (authorized == null || authorized != 1) {
                startActivity(Intent(this@MyHomePageActivity, EditUserAuthActivity::class.java))
            } else {
                startActivity(Intent(this@MyHomePageActivity, ViewUserAuthActivity::class.java))
            }
        }

        //芝麻信用
        zhimaCreditBtn.setOnClickListener {
            startAlipayAuth()
        }
    }

    /**
     * 开启芝麻信用授权
     */
    private fun startAlipayAuth() {
        // Keys are concatenated in alphabetical order; target_id gets a fresh random UUID, so
        // every request string differs.
        val result = "apiname=com.alipay.account.auth" +
                "&app_id=" + "YOUR_ALIPAY_APP_ID" +
                "&app_name=" + "mc" +
                "&auth_type=" + "AUTHACCOUNT" +
                "&biz_type=" + "openservice" +
                "&method=" + "alipay.open.auth.sdk.code.get" +
                "&pid=" + "YOUR_ALIPAY_PID" +
                "&product_id=" + "APP_FAST_LOGIN" +
                "&scope=" + "auth_zhima" +
                "&sign_type=" + "RSA2" +
                "&target_id=" + UUID.randomUUID()
        // The sign value is the UTF-8 URL-encoded form of the whole parameter string, appended as
        // the last parameter.
        val sign = URLEncoder.encode(result, "utf-8")
        val sginStr = "$result&sign=$sign"

        Logger.info(tag, sginStr)

        runAuthTask(sginStr)
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and handleMessage runs there.
     */
    private val resultHandler = ResultHandler()

    /**
     * 授权任务
     */
    private fun runAuthTask(authInfo: String) {
        // authV2 returns its result map directly instead of through a callback, so it runs on a
        // new thread and the map is posted to resultHandler for the UI work.
        val authRunnable = Runnable {
            val alipay = AuthTask(this)

            val result = alipay.authV2(authInfo, false)

            val msg = Message().apply {
                obj = result
            }

            resultHandler.sendMessage(msg)
        }

        // 在子线程中执行授权
        val authThread = Thread(authRunnable)
        authThread.start()
    }

    /**
     * 处理授权结果的的Handler
     */
    private inner class ResultHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // obj is the map that authV2 returned in runAuthTask; it is logged as JSON before
            // parsing.
            val result = msg!!.obj as HashMap<String, String>
            val jsok = Gson().toJson(result)

            Logger.info(tag, jsok.toString())

            parseAuthResult(result)

            super.handleMessage(msg)
        }
    }

    /**
     * 解析结果
     */
    private fun parseAuthResult(result: HashMap<String, String>) {
        // Only the 9000 branch goes on to the server; 6001, 6002 and any other status, including a
        // missing one, end in a toast.
        when (result["resultStatus"]) {
            "9000" -> {
                val resultReturn = result["result"]!!

                // Example: a result of success=true&auth_code=abc&result_code=200 splits into
                // three parts; the part containing auth_code is auth_code=abc, and splitting that
                // on = gives abc.
                val _resultArr = resultReturn.split("&")

                var authCodeResult = ""

                // Every part is checked and a later match overwrites an earlier one, so the last
                // part containing auth_code wins.
                _resultArr.forEach {
                    if (it.indexOf("auth_code") >= 0) {
                        authCodeResult = it
                    }
                }

                val authCode = authCodeResult.split("=")[1]

                postZhimaAuthCode(authCode)
            }
            "6001" -> showToast("您取消了授权")

            "6002" -> showToast("授权时网络连接错误,请检查网络后重试")

            else -> showToast("授权失败")
        }
    }


    /**
     * 绑定个人信息
     */
    private fun bindUserInfo() {
        // An empty avatar URL skips the load and leaves whatever the image view already shows.
        if (userInfo.avatarUrl.isNotEmpty()) {
            Glide
                    .with(this)
                    .load(userInfo.avatarUrl)
                    .into(userIconImageView)
        }

        userNicknameTextView.text = userInfo.nickname
    }

    /**
     * 获取网络数据
     */
    private fun loadSummary() {

        // Both listener paths below hide the progress indicator again; it appears each time the
        // page resumes.
        showProgress()

        // The id sent is the signed-in user's userId from the application.
        AndroidNetworking.get("https://api.example/public/host/summary")
                .addQueryParameter("id", userInfo.userId.toString())
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.info(tag, "接口返回:$response")

                        hideProgress()

                        val code = response.optInt("code")

                        if (code == 200) {
                            val result = response.optJSONObject("result")
                            // This assignment enables the authorization button, and it must come
                            // before bindSummaryViews, which reads the lateinit field.
                            landlordSummary = getGson().fromJson(result.toString(), LandlordSummary::class.java)

                            bindSummaryViews()
                        } else {
                            // A non-200 code keeps any earlier summary and shows the server's
                            // message.
                            val msg = response.optString("message")

                            showToast(msg)
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()

                        Logger.error(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")

                        val errMsg = getString(R.string.network_error_hint)

                        showToast(errMsg)
                    }
                })
    }

    /**
     * 绑定摘要信息
     */
    @SuppressLint("SetTextI18n")
    private fun bindSummaryViews() {
        userInfoTextView.text = landlordSummary.selfIntroduction
        reversionRateTextView.text = landlordSummary.answerRatio
        reversionTimeTextView.text = landlordSummary.answerDuration

        //是否显示优等房东
        if (landlordSummary.isNiceHost != null && landlordSummary.isNiceHost == 1) {
            // Visibility is only switched on here, never off, so the layout's initial state
            // applies when isNiceHost is null or not 1.
            bestLandlordView.visibility = View.VISIBLE
        }

        houseTotalTextView.text = landlordSummary.nactiveListing.toString()
        receptionTotalTextView.text = landlordSummary.guestCount.toString()
        evaluateTotalTextView.text = landlordSummary.totalHostReviewsReceived.toString()
        bookmarksTotalTextView.text = landlordSummary.bookmarkCount.toString()

        val authorized = landlordSummary.isHostVerified
        if (authorized == null || authorized != 1) {
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_go_authentication)
        } else {
            authorizationIcon.visibility = View.VISIBLE
            authorizationStateTextView.text = getString(R.string.my_home_ui_label_has_authentication)
        }

        // The credit row reads the application-held zhimaAuthorized flag, not the summary, so a
        // success recorded in postZhimaAuthCode survives later rebinds.
        if (userInfo.zhimaAuthorized) {
            // Making the button unclickable stops a second Alipay request once the user is
            // authorized.
            zhimaCreditBtn.isClickable = false
            creditScoreTextView.text = "已授权"
            creditScoreDetailIcon.visibility = View.INVISIBLE
        } else {
            zhimaCreditBtn.isClickable = true
            creditScoreTextView.text = getString(R.string.my_home_ui_label_no_authorization)
            creditScoreDetailIcon.visibility = View.VISIBLE
        }
    }

    /**
     * 每次回到页面时重新绑定个人信息并获取概要
     */
    override fun onResume() {
        super.onResume()
        // This also runs on first display, so bindUserInfo runs twice at startup; returning from
        // the edit or auth screens reloads both the header and the summary.
        bindUserInfo()
        loadSummary()
    }

    /**
     * 提交芝麻信用授权码
     */
    private fun postZhimaAuthCode(authCode: String) {

        val formData = mutableMapOf<String, String>().apply {
            put("authCode", authCode)
        }

        // Unlike loadSummary, this request shows no progress indicator.
        AndroidNetworking.post("https://api.example/account/zhimaAuth")
                .addBodyParameter(formData)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.info(tag, "接口返回:$response")

                        val code = response.optInt("code")

                        if (code == 200) {
                            showToast("授权成功")

                            // Setting the flag on the shared user info keeps bindSummaryViews from
                            // making the button clickable again on the next resume.
                            userInfo.zhimaAuthorized = true

                            zhimaCreditBtn.isClickable = false
                            creditScoreTextView.text = "已授权"
                            // Only this path sets the text color; bindSummaryViews leaves it
                            // unchanged.
                            creditScoreTextView.setTextColor(resources.getColor(R.color.basic_black))
                            creditScoreDetailIcon.visibility = View.INVISIBLE
                        } else {
                            val msg = response.optString("message")
                            showToast(msg)
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val errMsg = getString(R.string.network_error_hint)
                        showToast(errMsg)
                    }
                })
    }

    /**
     * 分享图标处理器
     */
    private inner class ShareIconTarget : SimpleTarget<Bitmap>(64, 64) {
        /**
         * Receives the icon bitmap at the 64 by 64 size passed to SimpleTarget.
         */
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

            Logger.info(tag, "小程序图标加载完成")

            // The shared path carries the landlord's userId in the reservationId query parameter.
            val path = "/pages/landlord/index?reservationId=${userInfo.userId}"
            val title = "${userInfo.nickname}的民宿平台"
            val desc = "房东主页分享"

            // resource is asserted non-null before it is passed to shareService.
            shareService.shareLink(path, title, desc, resource!!)
        }
    }
}
