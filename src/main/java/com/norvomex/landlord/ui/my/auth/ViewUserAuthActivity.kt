/*
 * Shows the user's stored real-name verification details read-only. onCreate sets up the title
 * bar, then fetches the record. The response fills the text views and decides whether the title
 * bar's edit button opens EditUserAuthActivity. Data is loaded only in onCreate, so changes made
 * on the edit screen appear only when this activity is created again.
 */
package com.norvomex.landlord.ui.my.auth

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.UserAuthInfo
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.constants.IdCardType
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import org.json.JSONObject

class ViewUserAuthActivity : BaseActivity() {

    private val logTag = "ViewUserAuthActivity"

    private lateinit var titleBarFragment: TitleBarFragment //标题栏

    /**
     * Assigned only by a successful loadAuthInfo response. fillFields runs right after and reads
     * it.
     */
    private lateinit var userAuthInfo: UserAuthInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_real_name_auth)
        setupViews()
        loadAuthInfo()
    }

    private fun setupViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel(getString(R.string.view_auth_ui_title))
        titleBarFragment.showLeftButton()

        // The button is given no click listener here. fillFields attaches one, and calls
        // showRightButton, only when re-verification is allowed.
        titleBarFragment.setRightButtonForText(getString(R.string.btn_text_edit), R.color.colorPrimary, null)

    }

    private fun loadAuthInfo() {
        showProgress()

        val urlString = "https://api.example/account/certification"

        AndroidNetworking.get(urlString)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(logTag, "接口返回:${response}")
                        hideProgress()

                        // Same envelope as the edit screen. Code 200 carries the record in
                        // "result", and anything else shows the server's "message".
                        if (response.optInt("code") == 200) {
                            val userAuthInfoJson = response.optJSONObject("result")
                            userAuthInfo = UserAuthInfo.fromJson(userAuthInfoJson)
                            fillFields()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    /**
     * 填充已有的数据
     */
    private fun fillFields() {
        // Only a value of 1 wires the edit button and shows it. Any other value leaves it without
        // a listener.
        if (userAuthInfo.ableToReVerify == 1) {
            titleBarFragment.getRightButton().setOnClickListener {
                val intent = Intent(this, EditUserAuthActivity::class.java)
                // Started with startActivity rather than for a result, so the RESULT_OK the edit
                // screen sets is never read here.
                startActivity(intent)
            }

            titleBarFragment.showRightButton()
        }

        val realName = findViewById<TextView>(R.id.realNameTextView)
        realName.text = userAuthInfo.truename

        val papersType = findViewById<TextView>(R.id.papersTypeTextView)
        // A response without a document type leaves this field empty.
        papersType.text = userAuthInfo.idCardType?.let { IdCardType.getDisplayName(it) }


        val paperCode = findViewById<TextView>(R.id.papersCodeTextView)
        paperCode.text = userAuthInfo.idCardNumber

        val aliPayAccount = findViewById<TextView>(R.id.aliPayAccountTextView)
        aliPayAccount.text = userAuthInfo.alipayAccount
    }

}
