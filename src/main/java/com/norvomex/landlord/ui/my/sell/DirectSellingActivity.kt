/*
 * Shows a poster built from app-wide profile data (background, avatar, nickname) plus a QR code
 * image, and lets the user save or share it. onCreate injects shareService, binds views and click
 * handlers, then shows the QR code. The QR code comes from the URL cached on baseApplication, or
 * from a network request that then fills that cache. Saving draws posterView into a JPEG file and
 * records its path on baseApplication, so later saves are refused and poster sharing reuses that
 * file. Both share paths decode a bitmap through a Glide target and hand it to shareService.
 */
package com.norvomex.landlord.ui.my.sell

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.format.ImageSaver
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.dialog.ShareSelectorDialog
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.constants.StoragePaths
import kotlinx.android.synthetic.main.activity_direct_selling.*
import java.util.Date
import org.json.JSONObject

/**
 * 直销码界面
 */
class DirectSellingActivity : BaseActivity() {

    /**
     * ARouter.inject in onCreate assigns this field, and that must happen before any share
     * callback reads it, because reading a lateinit property before assignment throws.
     */
    @Autowired
    lateinit var shareService: ShareService

    private var titleBarFragment: TitleBarFragment? = null

    private var qrCodeUrl: String? = null

    private var tag = "DirectSellingActivity"

    /**
     * Held as fields so each share tap reuses the same target instance instead of allocating one.
     */
    private val posterTarget: PosterTarget = PosterTarget()

    private val shareTarget: ShareIconTarget = ShareIconTarget()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the click listeners are attached, so shareService is set before
        // the user can start any share.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_direct_selling)
        initViews()

        // An empty cached URL means no QR code has been fetched yet. Otherwise the cached URL is
        // displayed with no network call.
        if (baseApplication.qrCodeUrl == "") {
            requestQrCode()
        } else {
            Glide.with(this)
                    .load(baseApplication.qrCodeUrl)
                    .into(qrImageView)
        }
    }

    private fun initViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.apply {
            setTitleLabel(this@DirectSellingActivity.getString(R.string.direct_selling_ui_title))
            showLeftButton()
        }

        Glide.with(this)
                .load(baseApplication.posterBgUrl)
                .placeholder(R.drawable.post_bg)
                .into(postBgImageView)
        if (baseApplication.avatarUrl.isNotEmpty()) {
            Glide.with(this)
                    .load(baseApplication.avatarUrl)
                    .into(userIconImageView)
        }
        userNicknameTextView.text = baseApplication.nickname

        savePosterButton.setOnClickListener {
            // A non-empty posterPath means a poster file was already written, so the button only
            // shows a toast.
            val path = baseApplication.posterPath
            if (path.isNotEmpty()) {
                showToast("海报已经保存过了")
            } else {
                savePoster()
                showToast("保存海报成功!")
            }
        }

        shareButton.setOnClickListener {
            val shareDialog = ShareSelectorDialog()
            shareDialog.setListener(object : ShareSelectorDialog.ShareSelectorDialogListener {
                override fun onCancel(dialog: ShareSelectorDialog) {
                    super.onCancel(dialog)
                }

                override fun onSharePoster(dialog: ShareSelectorDialog) {
                    val path = baseApplication.posterPath
                    // With no saved poster yet, the poster is drawn and saved first, so the load
                    // below has a file path to read.
                    if (path.isEmpty()) {
                        savePoster()
                    }
                    // A new timestamp signature changes Glide's cache key on every share, so the
                    // file at the fixed path is read again and not served from an older cached
                    // copy.
                    Glide.with(applicationContext)
                            .load(baseApplication.posterPath)
                            .asBitmap()
                            .signature(com.bumptech.glide.signature.StringSignature(Date().time.toString()))
                            .into(posterTarget)
                }

                override fun onShareLink(dialog: ShareSelectorDialog) {
                    Glide.with(applicationContext)
                            .load(R.mipmap.app_icon)
                            .asBitmap()
                            .into(shareTarget)
                }
            })
            shareDialog.show(supportFragmentManager, "ShareSelectorDialog")
        }
    }

    private fun requestQrCode() {
        showProgress()
        AndroidNetworking.get("https://service.example/account/shareQrcode")
                .addQueryParameter("page", "pages/landlord/index")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        hideProgress()
                        // Only code 200 counts as success, and the image URL is read from result.
                        // Any other code shows the server's message.
                        if (response.optInt("code") == 200) {
                            qrCodeUrl = response.optString("result")
                            Logger.logDebug(tag, "直销码小程序图片:" + qrCodeUrl)

                            // Storing the URL on baseApplication lets onCreate skip this request
                            // on later visits.
                            baseApplication.qrCodeUrl = qrCodeUrl!!
                            loadQrCode()
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.logError(tag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun loadQrCode() {
        Glide.with(this)
                .load(qrCodeUrl)
                .into(qrImageView)
    }

    private fun savePoster() {
        // The bitmap takes posterView's current laid-out size, so the view must already be
        // measured; a zero width or height makes createBitmap throw.
        val posterBm = Bitmap.createBitmap(posterView.width, posterView.height, Bitmap.Config.ARGB_8888)
        val posterVas = Canvas(posterBm)
        posterView.draw(posterVas)
        ImageSaver.saveBitmap(posterBm, StoragePaths.directory, "my_poster.jpg")
        // This path must match the directory and file name given to saveBitmap, since poster
        // sharing loads the image from it.
        baseApplication.posterPath = StoragePaths.directory + "my_poster.jpg"
    }

    /**
     * Glide delivers the poster as a 500 by 500 request before it is passed to
     * shareService.shareBitmap.
     */
    private inner class PosterTarget : SimpleTarget<Bitmap>(500, 500) {
        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            Logger.logDebug(tag, "海报加载完成")
            shareService.shareBitmap(resource!!, true)
        }
    }

    /**
     * Loads the app icon at 64 by 64 and sends it with the share link.
     */
    private inner class ShareIconTarget : SimpleTarget<Bitmap>(64, 64) {
        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            Logger.logDebug(tag, "小程序图标加载完成")
            // The shared path opens the landlord page, with the current reservationId as a query
            // parameter.
            val path = "/pages/landlord/index?reservationId=" + baseApplication.reservationId
            val title = baseApplication.nickname + "的民宿平台"
            shareService.shareLink(path, title, "直销码分享", resource!!)
        }
    }
}
