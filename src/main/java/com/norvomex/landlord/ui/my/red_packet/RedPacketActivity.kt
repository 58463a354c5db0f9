/*
 * Shows the host red packet screen: the reward on offer, the user's recommend code, how many
 * friends they have recommended and what they have earned. onCreate injects dependencies, wires
 * the title bar and buttons, then posts to the invite endpoint. A response with code 200 stores
 * inviteInfo, and bindInviteInfo fills the text views from it. The share and copy buttons read
 * that stored inviteInfo, while the list button opens InvitedListActivity without needing it.
 */
package com.norvomex.landlord.ui.my.red_packet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.provider.ShareService
import org.json.JSONObject

class RedPacketActivity : BaseActivity() {

    /**
     * Filled by ARouter.getInstance().inject in onCreate, which has to run before the share button
     * can be tapped.
     */
    @Autowired
    lateinit var shareService: ShareService
    private var titleBarFragment: TitleBarFragment? = null
    private var logTag = "RedPacketActivity"
    private lateinit var inviteInfo: InviteInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_red_packet)

        initViews()
        loadInviteInfo()
    }


    private fun initViews() {
        titleBarFragment =
                supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        with(titleBarFragment!!) {
            setTitleLabel("房东红包")
            showLeftButton()
        }

        val recommendText = findViewById(R.id.viewRecommendHostBtn) as TextView
        // setPaintFlags replaces the TextView's paint flags with the underline flag alone.
        recommendText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)

        // inviteInfo is lateinit and only set after a successful load, so tapping this or the copy
        // button before the response arrives, or after a failed one, does nothing.
        findViewById<TextView>(R.id.inviteFriendBtn).setOnClickListener {
            if (!::inviteInfo.isInitialized) return@setOnClickListener
            // A null inviteUrl or recommendCode is printed as the text null by the string
            // template.
            val inviteText = "上暖居当房东，一起赚钱！APP下载地址：【${inviteInfo.inviteUrl}】${" "}我的推荐码：${inviteInfo.recommendCode}"
            shareService.shareText(inviteText, false)
        }

        findViewById<TextView>(R.id.viewRecommendHostBtn).setOnClickListener {
            startActivity(Intent(this, InvitedListActivity::class.java))
        }
        findViewById<TextView>(R.id.copyCodeBtn).setOnClickListener {
            if (!::inviteInfo.isInitialized) return@setOnClickListener

            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the recommend code goes to the clipboard, under the label text.
            val clip = ClipData.newPlainText("text", inviteInfo.recommendCode)
            clipboard.primaryClip = clip
            showToast("推荐码复制成功")

        }


    }

    private fun loadInviteInfo() {
        showProgress()
        AndroidNetworking
                .post("https://app.example/host/inviteInfo")
                .addBodyParameter("page", "pages/landlord/index")
                .build().getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(logTag, "接口返回:${response}")
                        hideProgress()
                        // Any code other than 200 counts as failure and shows the server message,
                        // including a missing code, for which optInt gives 0.
                        if (response.optInt("code") == 200) {
                            inviteInfo = InviteInfo.fromJson(response.optJSONObject("result"))
                            bindInviteInfo()
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    // Request failures land here and get a generic network hint instead of a
                    // server message.
                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Called only right after inviteInfo is assigned, so the lateinit reads here cannot fail; it
     * writes four text views.
     */
    private fun bindInviteInfo() {
        val awardMoneyView = findViewById(R.id.awardMoneyTextView) as TextView
        awardMoneyView.text = "你可得${PriceFormatter.formatCents(inviteInfo.awardMoney)}元奖励"
        val recommendCodeView = findViewById(R.id.recommendCodeTextView) as TextView
        recommendCodeView.text = inviteInfo.recommendCode
        val recommendTotalView = findViewById(R.id.recommendFriendTotalTextView) as TextView
        recommendTotalView.text = "已成功推荐${inviteInfo.recommendCount}位好友"
        val getMoneyTotalView = findViewById(R.id.getMoneyTotalTextView) as TextView
        // Both totals go through PriceFormatter.formatCents, with the used amount in parentheses
        // after the earned one.
        getMoneyTotalView.text = "已获得${PriceFormatter.formatCents(inviteInfo.totalEarned)}元(${PriceFormatter.formatCents(inviteInfo.usedMoney)}元已用)"


    }


}
