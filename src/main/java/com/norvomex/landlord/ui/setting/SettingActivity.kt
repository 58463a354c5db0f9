/*
 * Builds the settings menu from list-item fragments declared in the layout. One entry opens the
 * spare phone screen, one shows whether a WeChat account is bound, and a button starts logout
 * through a confirm dialog. The dialog's cancel callback resets the app state, clears the saved
 * login and opens the login screen in a new task.
 */
package com.norvomex.landlord.ui.setting

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import com.norvomex.landlord.R
import com.norvomex.landlord.fragment.ListItemFragment
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.view.ConfirmDialogFragment
import com.norvomex.module.login.LoginActivity
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    private var titleBar: TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupViews()
    }

    /**
     * 设置界面控件
     */
    private fun setupViews() {
        val iconTF: Typeface = Typeface.createFromAsset(assets, "iconfont/appicon.ttf")

        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        val titleStr = getString(R.string.setting_ui_title)
        titleBar!!.setTitleLabel(titleStr)
        titleBar!!.showLeftButton()

        // The fragments are found by id, so each cast needs the layout to declare that id as a
        // ListItemFragment.
        val readyPhoneBtn = supportFragmentManager.findFragmentById(R.id.readyPhoneBtn) as ListItemFragment
        val readyPhoneLabel = getString(R.string.setting_ui_label_ready_phone)
        readyPhoneBtn.setLabel(readyPhoneLabel)
        readyPhoneBtn.getItemButton().setOnClickListener {
            val intent = Intent(this, ChgSparePhoneActivity::class.java)
            startActivity(intent)
        }

        val weixinBindBtn = supportFragmentManager.findFragmentById(R.id.weixinBindBtn) as ListItemFragment
        val weixinLabel = "微信帐号"
        weixinBindBtn.setLabel(weixinLabel)
        // The bound state is read once, when the screen is built, and is shown as of that moment.
        if ( baseApplication.isWeChatBound ) {
            weixinBindBtn.setAttachLabel("已绑定", R.color.colorPrimary, 0f, null)
        } else {
            weixinBindBtn.setAttachLabel("未绑定", 0, 0f, null)
        }
        // The WeChat row shows status only: its detail icon is hidden and its button ignores taps.
        weixinBindBtn.hideDetailIcon()
        weixinBindBtn.getItemButton().isClickable = false

        logoutBtn.setOnClickListener {
            val logoutConfirmDialog = ConfirmDialogFragment()
            val contentStr = getString(R.string.setting_ui_hint_label_logout)
            logoutConfirmDialog.setContent(contentStr, true, object : ConfirmDialogFragment.OnConfirmListener {
                // Logout runs in onCancel: app state is reset and login info cleared before the
                // login screen is started.
                override fun onCancel() {
                    resetAppState()
                    baseApplication.clearLoginInfo()
                    val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task, so no
                    // earlier screen stays below it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }

                // Takes no action, so this callback leaves the user on the settings screen.
                override fun onConfirm() {

                }
            })
            logoutConfirmDialog.show(supportFragmentManager, "LogoutConfirmDialog")
        }
    }
}
