/*
 * Shows three notification switches whose starting states come from flags on baseApplication. The
 * system new-message and system booking switches write their new state straight to those flags.
 * The SMS booking switch posts the choice to the server and saves it only when the reply has code
 * 200. The listeners are attached after the starting states are set, so opening the screen sends
 * no request.
 */
package com.norvomex.landlord.ui.setting

import android.os.Bundle
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_notification_setting.*
import org.json.JSONObject

class NotificationSettingActivity : BaseActivity() {

    private var titleBar: TitleBarFragment? = null

    private var tag = "NotificationSettingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        setupViews()
    }

    /**
     * 设置界面控件
     */
    private fun setupViews() {
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        val titleStr = getString(R.string.notification_setting_ui_title)
        titleBar!!.setTitleLabel(titleStr)
        titleBar!!.showLeftButton()

        systemNewMessageSwitchButton.isChecked = baseApplication.isSystemNewMessage
        systemBookNotifiSwitchButton.isChecked = baseApplication.isSystemBookNotify
        smsBookNotifiSwitchButton.isChecked = baseApplication.isSmsBookNotify

        // These two switches are kept only in baseApplication; nothing is sent to the server for
        // them.
        systemNewMessageSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            baseApplication.isSystemNewMessage = isChecked
        }

        systemBookNotifiSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            baseApplication.isSystemBookNotify = isChecked
        }

        // The stored SMS flag is not changed here; sendBookSmsOption updates it after a successful
        // reply.
        smsBookNotifiSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            sendBookSmsOption(isChecked)
        }
    }

    /**
     * Sends bookSms as 1 when checked and 0 when not; for example, turning the switch on posts
     * bookSms=1.
     */
    private fun sendBookSmsOption(isChecked: Boolean) {
        showProgress()
        val mapBody = mapOf("bookSms" to if (isChecked) 1 else 0)
        val sparePhoneUrl = "https://landlord-api.example/account/noticeOption"
        AndroidNetworking.post(sparePhoneUrl)
                .addBodyParameter(mapBody)
                .build()
                .getAsJSONObject(object: JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()
                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        if ( response.optInt("code") == 200 ) {
                            // Only a 200 reply updates the stored flag, so the next visit to this
                            // screen shows the last value the server accepted.
                            baseApplication.isSmsBookNotify = isChecked
                            showToast(getString(R.string.spare_phone_ui_hint_label_success))
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    // On a transport error the stored flag keeps its previous value.
                    override fun onError(anError: ANError) {
                        hideProgress()
                        Logger.logError(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }
}
