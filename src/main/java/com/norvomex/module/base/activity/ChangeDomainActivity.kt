/*
 * Lets the user pick the server domain the app talks to, then resets app state and exits so the
 * choice takes effect. onCreate shows the stored custom domain, or a default label when none is
 * stored. Tapping it opens a bottom sheet with preset hosts, reset, manual entry and cancel. Every
 * path that changes the domain calls setCustomDomain and then applyDomain.
 */
package com.norvomex.module.base.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.view.BottomChooseDialogFragment
import com.norvomex.module.base.view.InputDialog

@Route(path = "/base/ChangeDomainActivity")
class ChangeDomainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_domain)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.button).apply {
            text = if (baseApplication.getCustomDomain().isNotEmpty()) baseApplication.getCustomDomain() else "默认:https://lodging.example"
        }
        findViewById<TextView>(R.id.button).setOnClickListener {
            BottomChooseDialogFragment<String>()
                    .addItem("https://lodging.example")
                    .addItem("https://dev.lodging.example")
                    .addItem("https://staging.lodging.example")
                    .addItem("恢复默认(https://lodging.example)")
                    .addItem("手动填写")
                    .addItem("取消")
                    .setOnChooseListener(object : BottomChooseDialogFragment.OnChooseListener<String> {
                        override fun getItemText(t: String): String {
                            return t
                        }

                        // Positions follow the addItem order: 0 to 2 store the chosen preset, 3
                        // clears it, and 4 asks for text. Position 5, the cancel item, matches no
                        // branch, so nothing changes.
                        override fun onChoose(position: Int, value: String) {
                            when (position) {
                                0 -> { createHintDialog(value) }
                                1 -> { createHintDialog(value) }
                                2 -> { createHintDialog(value) }
                                3 -> { resetHost() }
                                4 -> { showInputHostDialog() }
                            }
                        }

                    }).show(supportFragmentManager, "choose")
        }
    }

    fun showInputHostDialog() {
        val inputDialog = InputDialog()
        inputDialog.configure("输入新服务器地址", "https://xx.xx.xx", "确定", object : InputDialog.InputCallback {
            override fun onInputConfirmed(text: String) {
                createHintDialog(text)
            }
        })
        inputDialog.show(supportFragmentManager, "xx")
    }

    fun createHintDialog(host : String) {
        // Stores the host exactly as given, with no format check, then applies it at once.
        baseApplication.setCustomDomain(host)
        applyDomain()
    }

    fun resetHost() {
        // onCreate reads an empty value as no custom domain, so the button falls back to the
        // default label.
        baseApplication.setCustomDomain("")
        applyDomain()
    }

    fun applyDomain() {
        // The login state change and the state reset run before exitApp, while the activity is
        // still alive.
        sendLoginStateChange()
        resetAppState()
        baseApplication.exitApp()
    }
}
