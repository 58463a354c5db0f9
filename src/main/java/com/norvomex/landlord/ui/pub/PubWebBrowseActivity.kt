/*
 * Shows a web page in a WebView under a title bar, with pull-to-refresh and a "not found" panel
 * for failed loads. onCreate injects the ShareService, inflates the layout and runs initView,
 * which reads the URL, title and optional share extras from the intent, sets up the title bar,
 * appends a session token to the URL, wires the retry callbacks, configures the WebView and starts
 * the first load. PageClient hides or shows the not-found panel as loads start or fail, and
 * PageChromeClient drives the refresh spinner and answers page permission requests. The url field
 * is shared: loadPage reloads it and the permission check compares hosts against it.
 */
package com.norvomex.landlord.ui.pub

import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.a.a.g_2
import com.a.a.h.a.c_2
import com.a.a.h.b.g
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.fragment.NoFoundFragment
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.provider.ShareService
import kotlinx.android.synthetic.main.activity_pub_web_browse.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PubWebBrowseActivity : BaseActivity() {
    /**
     * 分享服务Service
     */
    @Autowired
    lateinit var shareService : ShareService

    /**
     * 标题工具栏Fragment
     */
    private var titleBarFragment : TitleBarFragment? = null

    /**
     * 找不到数据Fragment
     */
    private var noFoundFragment : NoFoundFragment? = null

    companion object {
        /**
         * The share_type extra is compared with these names, so only the exact text "MINI_PROGRAM"
         * makes the share button do anything.
         */
        enum class ShareType {URL, MINI_PROGRAM}
    }

    /**
     * 分享按钮是否显示
     */
    private var shareEnabled  = false

    /**
     * onCreate时
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView so the lateinit shareService is set before any share tap can
        // read it.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_pub_web_browse)
        // initView looks up views and fragments from the layout, so it has to follow
        // setContentView.
        initView()
    }

    /**
     * 类名
     */
    private val className = javaClass.simpleName
    /**
     * url
     */
    private var url = ""
    /**
     * title
     */
    private var pageTitle = ""
    /**
     * 分享内容
     */
    private var shareContent = ""
    /**
     * 分享类型
     */
    private var shareType = ""
    /**
     * 分享描述
     */
    private var shareDesc = ""

    /**
     * 初始化控件
     */
    private fun initView(){
        url = intent.getStringExtra(BundleKey.URL.name)
        pageTitle = intent.getStringExtra(BundleKey.TITLE.name)
        // The share extras are read only when "is_show_share" is present and true; otherwise
        // shareEnabled stays false and the share strings keep their empty defaults.
        if(intent.hasExtra("is_show_share") && intent.getBooleanExtra("is_show_share",false)){
            shareEnabled = intent.getBooleanExtra("is_show_share",false)
            shareContent = intent.getStringExtra("share_content")
            shareType = intent.getStringExtra("share_type")
            shareDesc = intent.getStringExtra("share_desc")
        }
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitle(pageTitle)
        titleBarFragment!!.initView()
        if (shareEnabled) {
            // The share icon is a glyph from an icon font: the string resource holds the
            // character, and the Typeface from assets renders it at size 25.
            val iconFont = Typeface.createFromAsset(assets, "iconfont/baseicon.ttf")
            val leftIcon = getString(R.string.base_icon_share)
            titleBarFragment!!.setTabTextValue(leftIcon, iconFont, 25, R.color.gray_50)
            titleBarFragment!!.getTabTextView().setOnClickListener{
                // For the mini-program type, the chain started with the app icon resource ends in
                // shareImageTarget, whose callback passes the Bitmap on to shareService.
                if(shareType == ShareType.MINI_PROGRAM.name) {
                    g_2.b(applicationContext).a(R.mipmap.app_icon)
                            .h()
                            .a(shareImageTarget)
                }
            }
            titleBarFragment!!.showTabText()
        }
        //url中没有参数时附加token
        url += if(url.indexOf('?')>0) "" else "?&token="+getSession().getToken()
        noFoundFragment = supportFragmentManager.findFragmentById(R.id.noFoundFragment) as NoFoundFragment
        noFoundFragment!!.setHintImageClickListener{
            //刷新页面
            loadPage()
        }

        //加载页面的刷新布局
        dataScrollView.setOnRefreshListener {
            //重新加载页面
            loadPage()
        }
        webView.webViewClient = PageClient()
        webView.requestFocus()
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.webChromeClient = PageChromeClient()
        val settings = webView.settings
        //启用JavaScript
        settings.javaScriptEnabled = true
        //设置默认的字符编码
        settings.defaultTextEncodingName ="UTF-8"
        //不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //设置是否出现缩小或放大的工具
        settings.builtInZoomControls = true
        //设置布局样式
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //使后可以使用viewport，设置为false时只是忽略ｈｔｍｌ标签的viewport
        settings.useWideViewPort = true
        // Together with useWideViewPort, this zooms the page out so its full width fits the
        // screen.
        settings.loadWithOverviewMode = true
        //使用localStorage则必须打开
        settings.domStorageEnabled = true
        //是否可以使用file访问
        settings.allowFileAccess = false
        //是否允许content访问
        settings.allowContentAccess = true
        //设置是否可以从file链接中访问另一个file链接
        settings.allowFileAccessFromFileURLs = false
        //设置是否可以从任意来源中访问内容
        settings.allowUniversalAccessFromFileURLs = false
        //设置是否允许js自动弹出窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        //使用数据库功能
        settings.databaseEnabled = true
        //使用地理位置
        settings.setGeolocationEnabled(true)

        // First load; later loads come from the retry tap on the not-found panel or from
        // pull-to-refresh.
        loadPage()
    }

    /**
     * 加载页面
     */
    private fun loadPage(){
        // url already carries the token added in initView: when no '?' sits after index 0,
        // "…/page" becomes "…/page?&token=T", while "…/page?id=1" is loaded unchanged.
        webView.loadUrl(url)
    }

    /**
     * 后退键
     */
    override fun onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if(webView.canGoBack()){
            webView.goBack()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * 分享图片的加载目标
     */
    private val shareImageTarget = object : g<Bitmap>(64,64){
        // shareImageTarget is built with the activity, before initView fills the share fields, but
        // it reads them only when this callback runs, so it sends their current values.
        override fun a(resource: Bitmap?, transition: c_2<in Bitmap>?) {
            shareService.shareWithImages(shareContent,pageTitle,shareDesc,resource!!)
        }
    }
    /**
     * Class继承了WebViewCLient重写了WebClient的一些页面方法，用于展示一些东西
     */
    private inner class PageClient : WebViewClient(){
        /**
         * 页面加载完毕
         */
        override fun onPageFinished(view: WebView, url: String) {
            Logger.log(className,"加载完毕")
        }
        /**
         * 页面加载开始时
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Hiding the panel at every load start clears an earlier error once a retry begins.
            doAsync {
                uiThread {
                    noFoundFragment!!.hideNoFoundLayout()
                }
            }
            super.onPageStarted(view, url, favicon)
        }
        /**
         * 页面加载失败时
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // The panel shows a warning icon and the hint "加载失败"; tapping its image or pulling to
            // refresh calls loadPage, and onPageStarted then hides it again.
            doAsync {
                uiThread {
                    noFoundFragment!!.showWarnIcon()
                    noFoundFragment!!.showHint("加载失败")
                    noFoundFragment!!.showNoFoundLayout()
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    /**
     * Class继承了WebChromeClient主要用于帮助WebView处理JavaScript的对话框、网站图标、网站标题、加载进度等
     */
    inner class PageChromeClient : WebChromeClient(){
        /**
         * 网站的加载进度变化
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // This runs for every load, including link clicks. At progress 30 the spinner is
            // turned on if it is off; at 100 it is turned off.
            if(newProgress == 100){
                dataScrollView.isRefreshing = false
            }else{
                if (!dataScrollView.isRefreshing){
                    dataScrollView.isRefreshing = true
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        /**
         * 网页进行权限授权
         */
        override fun onPermissionRequest(request: PermissionRequest) {
            Logger.log(className,"onPermissionRequest 权限请求")
            doAsync {
                uiThread {
                    // Below Lollipop the request is neither granted nor denied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The host comes from the activity's url, token included. With url host
                        // "h", a request whose origin host is "h" gets every resource it asked
                        // for; any other origin, or a url with no host, is denied.
                        val pageHost = Uri.parse(url).host
                        if (pageHost != null && request.origin.host == pageHost) {
                            request.grant(request.resources)
                        } else {
                            request.deny()
                        }
                    }
                }
            }
        }
    }
}
