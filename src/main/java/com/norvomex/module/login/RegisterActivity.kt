/*
 * Runs the phone-number registration screen: the user requests an SMS code, fills in the code and
 * password, accepts the user agreement and submits. Both buttons fill one shared RegisterRequest
 * and post it to the same endpoint, with option 1 for the code request and 2 for registration.
 * Every form edit and every change of the agreement checkbox recomputes whether the register
 * button is enabled. A successful registration is saved as the login result in baseApplication,
 * and the next screen is then chosen from the login state and the role. A background countdown
 * thread keeps the code button disabled for 60 seconds, and the agreement is shown in a WebView
 * dialog at the bottom of the screen that is built once and reused.
 */
package com.norvomex.module.login

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.util.PhoneUtil
import com.norvomex.module.base.view.TextPositionWatcher
import kotlinx.android.synthetic.main.activity_register.*
import org.json.JSONObject

@Route(path = "/login/RegisterActivity")
class RegisterActivity : BaseActivity() {

    /**
     * Looked up from the layout in initViews; it holds the page title and the back button.
     */
    private  var titleBarFragment: TitleBarFragment? = null

    // 用户协议弹窗
    private var protocolDialog: Dialog?  = null

    /**
     * 是否同意用户协议
     */
    private var agreed = false

    /**
     * Log tag passed to every Logger call in this activity.
     */
    private val tag = "RegisterActivity"

    /**
     * 注册及获取验证码请求参数
     */
    private val registerRequest = RegisterRequest()

    /**
     * 倒计时60秒
     */
    private var countdownSeconds = 60

    /**
     * One watcher instance is attached to the phone, code and password fields, so an edit to any
     * of them re-evaluates the form.
     */
    private val textWatcher = object: TextPositionWatcher(){
        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)
            registerBtn.isEnabled = isFormValid()
        }
    }

    /**
     * The layout must be set before initViews, because initViews reaches the views through the
     * synthetic layout accessors.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initViews()
    }

    /**
     * Wires all listeners once. Only one of the two push client ids is filled, chosen by whether
     * the app is in guest mode.
     */
    private fun initViews() {
        // 设置游客或房东clientId参数
        if(baseApplication.isGuest()) {
            // 设置房客的个推id
            registerRequest.gtGuestClientId = baseApplication.getClientId()
        }else{
            // 房东的个推id
            registerRequest.gtHostClientId = baseApplication.getClientId()
        }
        // 获取TitleBarFragment
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment?.let {
            // 设置页面标题
            val titleText = getString(R.string.reg_ui_title)
            it.setTitleLabel(titleText)
            // 显示返回按钮
            it.showLeftButton()
            // Back goes explicitly to LoginActivity and finishes this screen, instead of relying
            // on the back stack.
            it.getLeftButton().setOnClickListener {
                // 设置返回按钮点击事件
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }

        // 为表单添加文本改变监听
        phoneEditText.addTextChangedListener(textWatcher)
        smsCodeEditText.addTextChangedListener(textWatcher)
        passwordEditText.addTextChangedListener(textWatcher)

        // 请求注册
        registerBtn.setOnClickListener {
            // 判断是否勾选同意用户协议
            if(!agreed){
                // The agreement is checked before any field, so an unchecked box shows only this
                // hint even when fields are empty.
                showToast(getString(R.string.reg_ui_hint_label_first_agree_protocol))
                return@setOnClickListener
            }

            // Marks the shared request as a registration; a later code request sets option back to
            // 1.
            registerRequest.option = 2
            // 校验手机号
            val phone = phoneEditText.text.toString()
            if(phone.isNullOrEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }else if(!PhoneUtil.isValidPhone(phone)){
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            // Each field is copied into the request only after its own check passes, so a later
            // failure leaves the earlier fields already set.
            registerRequest.phone = phone
            // 验证码
            val captcha = smsCodeEditText.text.toString()
            if(captcha.isNullOrEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                return@setOnClickListener
            }
            registerRequest.captcha = captcha
            // 密码
            val password = passwordEditText.text.toString()
            if(password.isNullOrEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_password_not_empty))
                return@setOnClickListener
            }
            registerRequest.password = password
            submitRegister()
        }

        // 请求验证码
        getCaptchaBtn.setOnClickListener {
            // Only the phone number is validated here; option 1 tells the endpoint to send a code
            // instead of registering.
            registerRequest.option = 1
            // 校验手机号
            val phone = phoneEditText.text.toString()
            if(phone.isNullOrEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }else if(!PhoneUtil.isValidPhone(phone)){
                showToast("手机号格式错误")
                return@setOnClickListener
            }
            // 允许编辑
            smsCodeEditText.isEnabled = true
            registerRequest.phone = phone
            requestCaptcha()
        }

        // 查看用户协议
        viewProtocolBtn.setOnClickListener{
            showProtocolDialog()
        }

        // 是否同意勾选框监听
        agreeCheckBox.setOnCheckedChangeListener{ compoundButton: CompoundButton, b: Boolean ->
            agreed = b
            // 判断表单状态
            registerBtn.isEnabled = isFormValid()
        }
    }

    /**
     * 判断表单是否填写完整
     * @return Boolean true-是，false-否
     */
    fun isFormValid(): Boolean{
        // Returns false at the first failing condition, checked in this order: agreement, phone,
        // code, password. Only emptiness is tested here, and phone format is left to the click
        // handlers. For example, with the box agreed, phone "13800000000" and an empty code, it
        // returns false before password is read.
        if(!agreed){
            return false
        }
        val phone = phoneEditText.text.toString()
        if(phone.isNullOrEmpty()) {
            return false
        }

        val smsCode = smsCodeEditText.text.toString()
        if(smsCode.isNullOrEmpty()) {
            return false
        }
        // Side effect: every time a non-empty code is seen, it is copied into the shared request.
        registerRequest.captcha = smsCode

        val password = passwordEditText.text.toString()
        if(password.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * 生成用于日志的请求参数，不含密码
     */
    private fun requestJsonForLog(): String {
        // Clears the password only while the request is serialized and then puts it back, so the
        // log line leaves it out while the request still carries it.
        val password = registerRequest.password
        registerRequest.password = null
        val json = getGson().toJson(registerRequest)
        registerRequest.password = password
        return json
    }

    /**
     * 提交注册信息到服务器
     */
    private fun submitRegister(){
        // 记录注册请求参数
        Logger.info(tag, requestJsonForLog())
        // 显示进度条
        showProgress()
        // 发送异步POST请求
        AndroidNetworking.post("https://stay-app.example/register")
                .addBodyParameter(registerRequest)   // 请求参数
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // 隐藏进度条
                        hideProgress()
                        // 记录返回结果
                        Logger.info(tag,"接口返回:"+response.toString())
                        // 得到响应的错误码
                        val code = response.optInt("code")
                        // optInt yields 0 when "code" is absent, so a missing code falls through
                        // to the error branch like any other value except 200.
                        when (code){
                            200->{ // 校验成功
                                val loginResultJson = response.optJSONObject("result")
                                // 校验成功，保存登录信息
                                val loginResult = LoginResult.fromJson(loginResultJson)
                                // The login result is stored before navigating, because
                                // navigateAfterRegister decides the next screen from
                                // baseApplication's login state.
                                baseApplication.saveLoginResult(loginResult)
                                navigateAfterRegister()
                            }
                            else->{// 其它，显示后台返回来的错误信息
                                // optString yields an empty string when "message" is absent, so
                                // the toast may be blank.
                                val errorMessage = response.optString("message")
                                showToast(errorMessage)
                            }
                        }
                    }
                    // Transport or HTTP failures land here; the error code and body are logged,
                    // and the user sees a generic network message.
                    override fun onError(error: ANError) {
                        // 隐藏进度条
                        hideProgress()
                        // 记录错误
                        Logger.error(tag, "接口错误:\nerror code:"+error.errorCode+"\nerror body:\n"+error.errorBody)
                        // 显示网络错误信息
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * 发送获取验证码请求
     */
    private fun requestCaptcha(){
        // The button is disabled and the countdown starts before the request is sent, so the
        // 60-second lockout applies whether the request succeeds or fails.
        getCaptchaBtn.isEnabled = false
        // 启动倒计时60秒
        CaptchaCountdownThread().start()
        // 显示进度条
        showProgress()
        // 记录日志
        Logger.info(tag,"请求参数:" + requestJsonForLog())
        // 发送异步POST请求
        AndroidNetworking.post("https://stay-app.example/register")
                .addBodyParameter(registerRequest)   // 请求参数
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.info(tag,"接口返回:" + response.toString())
                        // 隐藏进度条
                        hideProgress()
                        // 显示服务器返回信息
                        val message = response.optString("message")
                        // The server's message is shown whatever the response code, because this
                        // callback does not inspect "code".
                        showToast(message)
                    }
                    override fun onError(error: ANError) {
                        // 隐藏进度条
                        hideProgress()
                        // 记录错误信息
                        Logger.error(tag,"接口错误:\nerror code:"+error.errorCode+"\nerror detail:\n"+error.errorDetail)
                        // 显示网络错误信息
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * 注册成功，跳转到指定页面
     */
    private fun navigateAfterRegister(){
        // 判断是否真的登录注册成功
        if(baseApplication.isLoggedIn()){
            // Only guests send a login-state change before opening their main page; hosts go
            // straight to adding a listing, with edit_mode 0.
            if(baseApplication.isGuest()) { // 房客角色
                // 通知登录状态改变
                sendLoginStateChange()
                // 导航到房客主页
                ARouter.getInstance().build("/guest/MainActivity").navigation()
            }else{
                // 导航到添加房源页面
                ARouter.getInstance().build("/landlord/AddOrEditHouseActivity").withInt("edit_mode",0).navigation()
            }
        }else{
            // 未登录，导航到验证页面
            ARouter.getInstance().build("/login/ValidateActivity").navigation()
        }
        // Runs on every branch, so this screen never stays on the back stack after a successful
        // response.
        finish()// 关闭当前页面
    }

    /**
     * 显示用户协议弹窗
     */
    private fun showProtocolDialog(){
        // 先把与用户协议弹窗相关的dialog关闭
        dismissProtocolDialog()
        // The dialog is built once and reused; dismissProtocolDialog only hides it, so the same
        // instance is shown again on later taps.
        if(protocolDialog!=null){
            // 重新显示
            protocolDialog?.show()
        }else {
            // 创建dialog并显示
            protocolDialog = createProtocolDialog()
            protocolDialog?.show()
        }
    }

    /**
     * 关闭用户协议弹窗
     */
    private fun dismissProtocolDialog(){
        protocolDialog?.let{
            if(it.isShowing){
                // hide keeps the dialog and its loaded WebView, so reopening does not rebuild or
                // reload it.
                it.hide()
            }
        }
    }

    /**
     * 创建用户协议弹窗
     */
    private fun createProtocolDialog(): Dialog{
        // 创建dialog, 并设置样式主题
        var dialog = Dialog(this, R.style.ModalDialogShade)
        // The content view is sized to the full screen width and height.
        val inflater = LayoutInflater.from(this)
        // 设置dialog大小
        val params = ViewGroup.LayoutParams(getScreenWidth(),getScreenHeight())
        // 创建dialog对应的View
        val dialogView : View = inflater.inflate(R.layout.dialog_view_user_agreement, null)
        // 设置dialog的View
        dialog.setContentView(dialogView,params)
        // 在dialog里面的WebView展示用户协议
        val protocolContentWebView = dialogView.findViewById(R.id.protocolContentWebView) as WebView
        // 加载用户协议
        val webSettings: WebSettings = protocolContentWebView.getSettings()
        webSettings.setJavaScriptEnabled(true) // 允许执行JavaScript脚本
        webSettings.setDefaultTextEncodingName("UTF-8") // 设置文本编码
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) // 不使用缓存
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH) // 提升渲染的优先级
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS) // 设置布局排序算法
        webSettings.setUseWideViewPort(true) //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true) // 支持localStorage
        webSettings.setAllowFileAccess(true) // 设置WebView能够执行文件操作
        webSettings.setAllowContentAccess(true)// 设置WebView能够执行内容访问
        webSettings.setAllowFileAccessFromFileURLs(true) // 设置WebView能够从url中获取文件
        webSettings.setAllowUniversalAccessFromFileURLs(true) // 设置WebView能够不同域名访问
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)// 允许JavaScript弹窗
        webSettings.setDatabaseEnabled(true)
        webSettings.setGeolocationEnabled(true) // 启用地理定位

        val protocolWebView = dialogView.findViewById(R.id.protocolContentWebView) as WebView
        // Loads the agreement page into the WebView found in dialogView, whose settings were just
        // applied.
        protocolWebView.loadUrl("https://stay-app.example/userAgreement.html")

        // 获取整个窗口，并修改窗口样式
        val win = dialog.getWindow()
        // The attribute changes take effect only once they are written back with setAttributes
        // below.
        val lp: WindowManager.LayoutParams = win.attributes
        lp.dimAmount=0.5f // 阴影区域遮罩层透明度
        lp.windowAnimations = R.style.ModalDialogEnterExitAnimation1
        lp.gravity= Gravity.BOTTOM
        dialog.getWindow().setAttributes(lp)
        // A transparent window background lets the layout's own background and the 0.5 dim show
        // through.
        dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(0))

        // 设置关闭按钮的事件，关闭弹窗
        dialog.findViewById<Button>(R.id.confirmButton).setOnClickListener(DialogDismissListener(dialog))
        return dialog
    }

    override fun onDestroy() {
        // 取消弹窗
        protocolDialog?.cancel()
        // 结束掉计时线程
        countdownSeconds= -1
        super.onDestroy()
    }

    /**
     * 弹窗取消按钮监听
     */
    private class DialogDismissListener(private var dialog: Dialog): View.OnClickListener{
        /**
         * An IllegalArgumentException from dismiss is printed and swallowed, so the click cannot
         * crash the activity.
         */
        override fun onClick(v: View?) {
            try{
                dialog.dismiss()
            }catch (e: IllegalArgumentException){
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取验证码倒计时 60秒
     */
    private inner class CaptchaCountdownThread : Thread() {

        /**
         * Runs off the main thread, so every button update is posted with runOnUiThread. Resetting
         * to 60 at the start makes each new request begin a full countdown.
         */
        override fun run() {
            Logger.info(tag,"获验证码获取倒计时")
            // 重置倒计时
            countdownSeconds = 60
            // Each pass posts a label update, decrements the counter and sleeps one second.
            // Starting from 60, the loop ends after 60 passes, about 60 seconds; onDestroy's -1
            // ends it early.
            while (countdownSeconds > 0) {
                runOnUiThread (object: Runnable{
                    override fun run() {
                        /**
                         * 每秒更新一次按钮文字
                         */
                        getCaptchaBtn.text = countdownSeconds.toString()+" "+getString(R.string.login_ui_label_captcha_count_down)
                    }
                })
                countdownSeconds--

                sleep(1000)
            }
            // After the loop the button is re-enabled and its label is restored; this is the only
            // place the code button is enabled again.
            runOnUiThread(object: Runnable{
                override fun run() {
                    // 启用获取验证码按钮
                    getCaptchaBtn.isEnabled = true
                    // 设置button里面的文字
                    getCaptchaBtn.text = getString(R.string.login_ui_label_get_sms_code)
                }
            })
        }
    }
}
