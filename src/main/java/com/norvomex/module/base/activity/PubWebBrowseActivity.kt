/*
 * Shows a web page in a WebView, taking its address and title from the launching intent. It adds a
 * title bar with an optional share button, a not-found panel for load errors and pull-to-refresh.
 * onCreate injects ARouter fields, inflates the layout, then setupViews reads the extras, wires
 * the reload listeners, configures the WebView and makes the first load. PageClient hides or shows
 * the error panel. ChromeClient drives the refresh spinner, answers permission requests and
 * replaces the title. The share button loads the app icon through Glide into one of two targets
 * that pass the bitmap to ShareService.
 */
package com.norvomex.module.base.activity

import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.R
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.NoFoundFragment
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.provider.ShareService
import kotlinx.android.synthetic.main.activity_pub_web_browse.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Route(path = "/base/PubWebBrowseActivity")
class PubWebBrowseActivity : BaseActivity() {
    /**
     * Filled by ARouter.inject in onCreate, so it is only usable after that call; the share
     * targets read it.
     */
    @Autowired
    lateinit var shareService: ShareService
    /**
     * Used as the log tag in the client callbacks.
     */
    private val className = this.javaClass.simpleName
    private var url = ""
    private var title = ""
    private var shareContent = ""
    private var shareType = ""
    private var shareDesc = ""
    private var showShare = false
    private var titleBar: TitleBarFragment? = null
    private var noFoundFragment: NoFoundFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupViews so shareService is set before any share click can reach it.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_pub_web_browse)
        setupViews()
    }

    private fun setupViews() {
        // The URL extra is expected to be present; the title falls back to empty when absent.
        url = intent.getStringExtra(BundleKey.URL.name)
        title = intent.getStringExtra(BundleKey.TITLE.name) ?: ""
        // The share fields are read only when "is_show_share" is present and true; otherwise
        // showShare stays false and no share button appears.
        if (intent.hasExtra("is_show_share") && intent.getBooleanExtra("is_show_share", false)) {
            this.showShare = intent.getBooleanExtra("is_show_share", false)
            this.shareContent = intent.getStringExtra("share_content")
            this.shareType = intent.getStringExtra("share_type")
            this.shareDesc = intent.getStringExtra("share_desc")
        }
        // Both fragments are looked up by id from the inflated layout, so the layout must contain
        // them with these types.
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(title)
        titleBar!!.showLeftButton()
        if (showShare) {
            val font = Typeface.createFromAsset(this.assets, "iconfont/baseicon.ttf")
            val icon = getString(R.string.base_icon_share)
            titleBar!!.setRightButtonIcon(icon, font, 25, R.color.gray_50)
            titleBar!!.getRightButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The stored share_type string is matched against the ShareType enum names;
                    // any other value makes the click do nothing.
                    if (shareType == ShareType.MINI_PROGRAM.name) {
                        // MINI_PROGRAM uses the 64x64 target, which calls shareLink; URL uses the
                        // 500x500 target, which calls shareImage.
                        Glide.with(applicationContext)
                                .load(R.mipmap.app_icon)
                                .asBitmap()
                                .into(smallShareTarget)
                    } else if (shareType == ShareType.URL.name) {
                        Glide.with(applicationContext)
                                .load(R.mipmap.app_icon)
                                .asBitmap()
                                .into(largeShareTarget)
                    }
                }
            })
            titleBar!!.showRightButton()
        }
        // 地址中没有查询参数时追加token
        url += if (url.indexOf('?') > 0) "" else "?&token=" + baseApplication.token()
        noFoundFragment = supportFragmentManager.findFragmentById(R.id.noFoundFragment) as NoFoundFragment
        // Tapping the panel's icon retries the same address.
        noFoundFragment!!.setIconClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                loadPage()
            }
        })
        dataScrollView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadPage()
            }
        })
        // With a WebViewClient set, links open inside this WebView instead of going to an external
        // browser.
        webView.webViewClient = PageClient()
        // 聚焦
        webView.requestFocus()
        // 滚动条风格
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.webChromeClient = ChromeClient()
        val webSettings = webView.settings
        // 是否允许执行JavaScript
        webSettings.javaScriptEnabled = true
        // 字符集编码
        webSettings.defaultTextEncodingName = "UTF-8"
        // 应用缓存设置为不缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 优先加载
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // 自适应屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // 启用DOM存储
        webSettings.domStorageEnabled = true
        // 支持访问文件
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        // Pages loaded from file URLs cannot read other files or content from other origins.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        // 支持通过JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 启用数据库
        webSettings.databaseEnabled = true
        // 启用地理定位
        webSettings.setGeolocationEnabled(true)
        loadPage()
    }

    /**
     * Always reloads the starting address with its token, not the page reached by in-page
     * navigation.
     */
    private fun loadPage() {
        webView.loadUrl(url)
    }

    /**
     * Back first walks the WebView history and only closes the screen when there is none.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }

    }

    private inner class PageClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // The panel change is posted to the main thread through anko's background-then-UI hop.
            doAsync {
                uiThread {
                    noFoundFragment!!.hideLayout()
                }
            }
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Any load error replaces the page with the warning panel; the next onPageStarted hides it
         * again.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            doAsync {
                uiThread {
                    noFoundFragment!!.setWarnImage()
                    noFoundFragment!!.setHint("加载失败")
                    noFoundFragment!!.showLayout()
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Logger.log(className, "加载完毕")
        }
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress drives the pull-to-refresh spinner, e.g. 30 turns it on if it is off and
            // 100 turns it off, so every load shows the spinner, not just pull-triggered ones.
            if(newProgress == 100) {
                dataScrollView.isRefreshing = false
            }
            else {
                if (!dataScrollView.isRefreshing) {
                    dataScrollView.isRefreshing = true
                }
            }
            super.onProgressChanged(view, newProgress)
        }
    
        override fun onPermissionRequest(request: PermissionRequest) {
            Logger.log(className, "onPermissionRequest 权限请求")
            doAsync {
                uiThread {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // url is the activity's field, so the check uses the starting address. A
                        // request whose origin host equals that host is granted all requested
                        // resources; any other host, or an unparsable page host, is denied. Below
                        // LOLLIPOP neither call is made.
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
    
        override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
            super.onReceivedTitle(view, receivedTitle)
            // Keeps the intent title when the page title is null, empty or starts with "http",
            // such as when the address itself is reported as the title.
            if(receivedTitle == null || receivedTitle.isEmpty() || receivedTitle.startsWith("http")) {
                return
            }
            titleBar!!.setTitleLabel(receivedTitle)
        }
    }

    /**
     * Requests the bitmap at 500x500; resource is assumed non-null when ready.
     */
    private val largeShareTarget = object : SimpleTarget<Bitmap>(500, 500) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            shareService.shareImage(resource!!, title, shareDesc, shareContent, false)
        }
    }

    /**
     * Requests a 64x64 bitmap for link sharing, used for the MINI_PROGRAM case.
     */
    private val smallShareTarget = object : SimpleTarget<Bitmap>(64, 64) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

            shareService.shareLink(shareContent, title, shareDesc, resource!!)
        }
    }

    companion object {
        /**
         * Entries are compared by name with the "share_type" extra.
         */
        enum class ShareType {
            URL,
            MINI_PROGRAM
        }
    }

}
