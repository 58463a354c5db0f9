/*
 * Provides a base Activity that, on creation, passes launch extras to a hook, rescales display
 * metrics so the screen width equals 375 dp, registers itself with the application object, and
 * locks portrait below Android 8.0. Progress, hint, message and forced-update dialogs are shown
 * through the fragment manager or a reused Dialog. The isPause flag is set in onResume and onPause
 * and gates toasts. The force-update receiver is registered only between onResume and onPause, so
 * such broadcasts reach only a resumed activity. checkVersion fetches the current version and
 * reports to its callback whether the server's code exceeds the installed one.
 */
package com.norvomex.module.base.app

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.module.base.R
import com.norvomex.module.base.callback.VersionCallback
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.constants.StoragePaths
import com.norvomex.module.base.dialog.ForceUpdateDialog
import com.norvomex.module.base.fragment.ProgressDialogFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.data.model.Version
import com.norvomex.module.base.util.AppUtils
import com.norvomex.module.base.view.MessageDialogFragment
import java.io.File
import java.util.HashMap
import org.json.JSONObject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 基类Activity   放基础信息
 */
@SuppressLint("Registered")
open class BaseActivity:AppCompatActivity(){
    /**
     * A single Gson shared by every instance through getGson.
     */
    companion object {
        private val gson = Gson()

        fun getGson() : Gson {
            return gson
        }
    }

    /**
     * Holds only the fragment made by showProgress; showProgressWithTag does not store its
     * fragment, so those are closed with dismissFragment and the same tag.
     */
    private var progressFragment: ProgressDialogFragment? = null
    /**
     * Created on the first showHintDialog call and reused afterwards; cancelled in onDestroy.
     */
    private var hintDialog: Dialog? = null
    private var dialog: Dialog? = null
    /**
     * True from onPause until the next onResume; showToast drops messages while it is set.
     */
    private var isPause = false
    private var forceUpdateDialog: ForceUpdateDialog? = null

    /**
     * Created lazily by findCachedView and maps a view id to the view found for it.
     */
    private var viewCache:HashMap<Int,View>? = null

    val isPaused: Boolean
        get() = isPause

    /**
     * Subclasses return false to keep the system display metrics; onCreate checks this before
     * rescaling.
     */
    open fun shouldScaleDensity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleExtras runs only when the launching intent carries extras.
        val extras = intent.extras
        if (extras != null) {
            handleExtras(extras)
        }
        //====屏幕适配：适配屏幕宽度
        if (shouldScaleDensity()) {
            val displayMetrics = resources.displayMetrics
            val targetWidth = 375
            // Example: widthPixels 1080 gives density 1080 / 375 = 2.88, so 375 dp spans the full
            // width.
            val cfgDensity = displayMetrics.widthPixels * 1.0f / targetWidth
            // Keeps the user's font-scale ratio: with scaledDensity 3.0 and density 3.0 the ratio
            // is 1, so scaledDensity becomes 2.88 too.
            val cfgScaledDensity = displayMetrics.scaledDensity * 1.0f / displayMetrics.density * cfgDensity
            displayMetrics.density = cfgDensity
            // 160 dpi is density 1.0, so 2.88 gives (160 * 2.88).toInt() = 460.
            displayMetrics.densityDpi = (160 * cfgDensity).toInt()
            displayMetrics.scaledDensity = cfgScaledDensity
        }
        // Paired with removeActivity in onDestroy; both getters cast the same application object.
        getBaseApplication2().addActivity(this)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //8.0以下固定竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Default does nothing; subclasses override it to read launch arguments, called from onCreate
     * after super.onCreate.
     */
    open fun handleExtras(arguments: Bundle){}

    /**
     * Any fragment already under this tag is dismissed and removed first, so only one is attached;
     * nothing happens once the activity is finishing or destroyed.
     */
    fun showProgress() {
        if (!isFinishing && !isDestroyed) {
            val dialogFragment =
                supportFragmentManager.findFragmentByTag("ProgressDialogFragment")
            if (dialogFragment != null) {
                (dialogFragment as DialogFragment).dismiss()
                supportFragmentManager.beginTransaction().remove(dialogFragment).commit()
            }
            progressFragment = ProgressDialogFragment.newInstance(null)
            progressFragment!!.show(supportFragmentManager, "ProgressDialogFragment")
        }

    }

    /**
     * Same steps as showProgress under the caller's tag; the new fragment is not kept in
     * progressFragment.
     */
    fun showProgressWithTag(tag: String) {
        if (!isFinishing && !isDestroyed) {
            val dialogFragment = supportFragmentManager.findFragmentByTag(tag)
            if (dialogFragment != null) {
                (dialogFragment as DialogFragment).dismiss()
                supportFragmentManager.beginTransaction().remove(dialogFragment).commit()
            }
            val fragment = ProgressDialogFragment.newInstance(null)
            fragment!!.show(supportFragmentManager, tag)
        }
    }

    /**
     * Returns when either value is null; one dialog instance is reused and shown only when not
     * already added, so repeated broadcasts do not add a second copy.
     */
    private fun showForceUpdateDialog(htmltitle: String?, url: String?) {
        if (htmltitle == null || url == null) return
        if (forceUpdateDialog == null) {
            forceUpdateDialog = ForceUpdateDialog()
        }
        forceUpdateDialog!!.setUpdateInfo(htmltitle, url)
        if (!forceUpdateDialog!!.isAdded) {
            forceUpdateDialog!!.show(supportFragmentManager, "ForceUpdateDialog")
        }
    }

    /**
     * Acts only on a visible progress fragment that is not already being removed;
     * dismissAllowingStateLoss lets it run after state has been saved.
     */
    fun hideProgress() {
        val fragment = progressFragment
        if (!isDestroyed && !isFinishing && fragment != null) {
            if (fragment.isVisible) {
                if (!fragment.isRemoving) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * The fragment under the tag is cast to DialogFragment, so a tag naming another fragment type
     * throws ClassCastException.
     */
    fun dismissFragment(tag: String) {
        if (isDestroyed) {
            return
        }
        if (isFinishing) {
            return
        }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            (fragment as DialogFragment).dismiss()
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * Empty messages and the paused state drop the toast; the doAsync and uiThread pair posts it
     * to the main thread, so any thread may call this.
     */
    fun showToast(msg: String) {
        Logger.info(tag, " ---------isPause: " + isPause)
        if (!isPause && msg.length > 0) {
            // 切到主线程显示提示
            doAsync {
                uiThread { Toast.makeText(this@BaseActivity, msg, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * 获取屏幕的宽度
     *
     * @return 屏幕的宽度
     */
    fun getScreenWidth(): Int {
        // Width in pixels of the default display.
        val manage = windowManager
        val display = manage.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.x
    }

    /**
     * 获取屏幕的高度
     *
     * @return 屏幕的高度
     */
    fun getScreenHeight(): Int {
        // Height in pixels of the default display.
        val manage = windowManager
        val display = manage.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.y
    }

    override fun onDestroy() {
        // Dialogs are cancelled before super.onDestroy so none outlives this activity's window.
        hintDialog?.cancel()
        dialog?.cancel()
        baseApplication.removeActivity(this)
        super.onDestroy()
    }

    //拨打电话
    fun callPhone(phoneNum: String) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in; a SecurityException is
            // caught and shown as a toast.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
            startActivity(intent)
        } catch (se: SecurityException) {
            Toast.makeText(this, "您需要授权并允许APP使用电话功能!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets user state first, then app data.
     */
    fun resetAppState() {
        baseApplication.resetUserState()
        baseApplication.resetAppData()
    }

    /**
     * 检查版本，回调最新版本信息和当前是否需要升级
     *
     * @param showLoading boolean
     * @param callback   VersionCallback
     */
    fun checkVersion(showLoading: Boolean, callback: VersionCallback?) {
        if (showLoading) {
            showProgress()
        }
        // The storage directory is created if missing; the mkdirs result is only logged and the
        // request goes ahead either way.
        val dir = File(StoragePaths.directory)
        if (!dir.exists()) {
            val mkdirs = dir.mkdirs()
            Logger.info(tag, "创建文件" + dir.absolutePath + ", " + mkdirs)
        }
        AndroidNetworking.get("https://rental.example/public/version/current")
            .addQueryParameter("platform", "101")
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug(tag, "接口返回:" + response.toString())
                    if (showLoading) {
                        hideProgress()
                    }
                    val code = response.optInt("code")
                    // Code 200 with a result object parses a Version; 200 without a result calls
                    // nothing; any other code toasts the server's message.
                    if (code == 200) {
                        val result = response.optJSONObject("result")
                        if (result != null) {
                            val version = Gson().fromJson(result.toString(), Version::class.java)
                            // Example: server code 12 against installed 11 reports true; equal
                            // codes report false.
                            if (version.versionCode.toInt() > AppUtils.getVersionCode(this@BaseActivity)) {
                                if (callback != null) {
                                    callback.onResult(version, true)
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(version, false)
                                }
                            }
                        }
                    } else {
                        val message = response.optString("message")
                        showToast(message)
                    }
                }

                // The callback is not invoked on error; the progress is hidden and a generic
                // server-error hint is toasted.
                override fun onError(error: com.androidnetworking.error.ANError) {
                    hideProgress()
                    showToast(getString(R.string.server_error_hint))
                    Logger.error(tag, "接口错误:" + error.errorBody)
                }
            })
    }

    /**
     * Log tag taken from the runtime subclass's simple name.
     */
    private val tag = javaClass.simpleName

    override fun onStart() {
        // Marks the application as foreground before super.onStart.
        val baseApplication = getApplication() as BaseApplication
        baseApplication.setForeground(true)
        super.onStart()
    }

    /**
     * Hides a visible dialog, then builds it on first use or swaps its text; the same Dialog
     * instance is returned on every call.
     */
    fun showHintDialog(hintMsg: String): Dialog {
        // The existing dialog is reused, and its text is replaced with the new hintMsg.
        hideHintDialog()
        if (hintDialog == null) {
            hintDialog = createHintDialog(hintMsg)
        } else {
            setHintText(hintDialog!!, hintMsg)
        }
        hintDialog!!.show()
        return hintDialog!!
    }

    /**
     * hide keeps the Dialog for reuse, unlike cancel in onDestroy.
     */
    fun hideHintDialog() {
        if (hintDialog != null) {
            if (hintDialog!!.isShowing) {
                hintDialog!!.hide()
            }
        }
    }

    /**
     * A new fragment on each call, with an empty title and one confirm button.
     */
    fun showMessageDialog(msg: String) {
        val mDialogFragment = MessageDialogFragment()
        mDialogFragment.setTexts("", msg, "确定")
        mDialogFragment.show(supportFragmentManager, "MessageDialog")
    }

    /**
     * Uses the dialog_error layout, which must contain hintText; transparent background, centred,
     * closable by back or by tapping outside.
     */
    private fun createHintDialog(hintMsg: String): Dialog {
        val dialog = Dialog(this, R.style.ModalDialogNoShade)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.dialog_error)
        setHintText(dialog, hintMsg)

        val window = dialog.window
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun setHintText(dialog: Dialog, hintMsg: String) {
        // An empty message shows the network-error hint instead.
        if (!TextUtils.isEmpty(hintMsg)) {
            (dialog.findViewById<View>(R.id.hintText) as TextView).text = hintMsg
        } else {
            (dialog.findViewById<View>(R.id.hintText) as TextView).text = getString(R.string.network_error_hint)
        }
    }

    val baseApplication: BaseApplication
        get() = application as BaseApplication

    /**
     * 获取应用上下文
     */
     fun getBaseApplication2(): BaseApplication {
        return application as BaseApplication
    }

    /**
     * 隐藏当前的软键盘,焦点在哪就对哪进行隐藏
     */
    fun hideKeyboardForFocus() {
        // Hides the keyboard through the focused view's window token; does nothing when no view
        // has focus.
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * 隐藏当前的软键盘,由输入的控件对象进行隐藏
     *
     * @param view the edit view
     */
    fun hideKeyboard(view: View?) {
        // A null view falls back to the focused view; any exception is printed and not rethrown.
        try {
            if (view != null) {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                }
            } else {
                hideKeyboardForFocus()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 切换键盘
     */
    fun toggleKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 发送登陆态改变广播
     */
    fun sendLoginStateChange() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // receive it.
        val intent = Intent()
        intent.action = "login_state_change_broadcast"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onResume() {
        Logger.info(tag, "主界面已恢复")
        // isPause is cleared before super.onResume, so toasts are allowed again from here.
        isPause = false
        super.onResume()

        // Registered on every resume and unregistered in onPause, so the calls stay paired.
        val filter = IntentFilter()
        filter.addAction("com.norvomex.ACTION_FORCE_UPDATE")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(forceUpdateReceiver, filter)
    }

    override fun onPause() {
        Logger.info(tag, "主界面已暂停")
        isPause = true
        super.onPause()
        //取消注册
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(forceUpdateReceiver)
        // A null view makes hideKeyboard use the current focus.
        hideKeyboard(null)
    }

    /**
     * Reads title and url extras keyed by BundleKey names; other actions are ignored, and a
     * missing extra makes showForceUpdateDialog return.
     */
    private val forceUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            val run = { action }
            when (run()) {
                "com.norvomex.ACTION_FORCE_UPDATE" -> {
                    val title = intent.getStringExtra(BundleKey.TITLE.name)
                    val url = intent.getStringExtra(BundleKey.URL.name)
                    showForceUpdateDialog(title, url)
                }
                else -> {

                }
            }

        }
    };

    /**
     * First lookup of an id goes to findViewById and is cached; later calls return the stored
     * view, cast unchecked to T, so a wrong T fails at the caller.
     */
    open fun <T : View?> findCachedView(id:Int): T {
        if(viewCache==null){
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if(v==null){
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v as T
    }
}
