/*
 * Shows the user's invitation code and lets them copy it or pass it to the injected ShareService.
 * onCreate injects shareService through ARouter, sets the layout, then runs initViews. initViews
 * wires the click handlers and starts a single server request. A successful response stores the
 * code with createHintDialog, writes it into the text view and makes the copy and two share views
 * visible. The copy handler reads the text view, while the share handlers read the stored field.
 */
package com.norvomex.module.base.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.provider.ShareService
import org.json.JSONObject

@Route(path = "/base/InvitationCodeActivity")
class InvitationCodeActivity : BaseActivity() {

    /**
     * Filled by ARouter.inject in onCreate. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Autowired lateinit var shareService: ShareService

    private var invitationCodeView: TextView? = null

    /**
     * Stays null until a response with code 200 carries a non-empty result array. Until then the
     * share clicks do nothing.
     */
    private var invitationCode: String? = null

    fun getInvitationCodeView(): TextView?{
        return invitationCodeView
    }

    /**
     * Only stores the code, which the share handlers read back through getInvitationCode.
     */
    fun createHintDialog(invitationCode: String?){
        this.invitationCode = invitationCode
    }

    fun getInvitationCode(): String?{
        return invitationCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before initViews, because the share listeners use shareService.
        ARouter.getInstance().inject(this)

        setContentView(R.layout.activity_invitation_code)

        initViews()
    }

    private fun initViews(){
        invitationCodeView = findViewById<View>(R.id.invitationCode) as TextView

        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }

        // 点击复制邀请码
        findViewById<LinearLayout>(R.id.copy).setOnClickListener {
            // Taken from the displayed text, not from the invitationCode field.
            val invitationCode = getInvitationCodeView()?.text.toString()

            // 判断邀请码是否空
            if(TextUtils.isEmpty(invitationCode)){
                return@setOnClickListener
            }

            val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("copy from 示例", invitationCode)
            clipboard.primaryClip = clip

            showToast("复制成功")
        }

        findViewById<TextView>(R.id.shareWechat).setOnClickListener {
            val invitationCode = getInvitationCode()
            if(!invitationCode.isNullOrEmpty()){
                // Passes false, where the shareWechatTimeline handler passes true for the same
                // text.
                shareService.shareText(invitationCode!!, false)
            }
        }

        findViewById<TextView>(R.id.shareWechatTimeline).setOnClickListener {
            val invitationCode = getInvitationCode()
            if(!invitationCode.isNullOrEmpty()){
                shareService.shareText(invitationCode!!, true)
            }
        }

        fetchInvitationCode()
    }

    private fun fetchInvitationCode(){
        showProgress()

        val url = "https://app.example/account/betaTesterInvitationCodeInfo"

        AndroidNetworking.get(url).build().getAsJSONObject(object : JSONObjectRequestListener{

            override fun onResponse(response: JSONObject) {
                hideProgress()

                // Any code other than 200 shows the server's message and leaves the code, text
                // view and button visibility unchanged.
                if(response.optInt("code") != 200){
                    showToast(response.optString("message"))
                    return
                }

                val jsonArray = response.optJSONArray("result")
                // Only the first element is used. With an empty array nothing is stored or shown.
                if(jsonArray.length() > 0){
                    val invitationCode = jsonArray[0] as String

                    createHintDialog(invitationCode)
                    getInvitationCodeView()?.text = invitationCode

                    findViewById<TextView>(R.id.shareWechat).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.shareWechatTimeline).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.copy).visibility = View.VISIBLE
                }
            }

            // A failed request only hides the progress and shows a generic hint. There is no
            // retry.
            override fun onError(error: ANError) {
                hideProgress()

                showToast(getString(R.string.network_error_hint))
            }
        })
    }

}
