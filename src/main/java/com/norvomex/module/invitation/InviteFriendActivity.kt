/*
 * Shows the invite screen. On creation it injects the share service, wires the click handlers,
 * then starts two GET requests. The invite-link response appends the returned path to baseUrl, and
 * the result is encoded as a trimmed QR bitmap on an IO coroutine, then handed back to the main
 * thread for display and later saving. The invite-info response is parsed into InviteInfo and
 * bound to two text views. baseUrl is shared state read by the copy, share and QR actions, so they
 * see only the host until the link request succeeds.
 */
package com.norvomex.module.invitation

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.StoragePaths
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.util.AppUtils
import com.norvomex.module.base.util.ImageUtil
import com.norvomex.module.base.util.PriceFormatter
import com.norvomex.module.base.util.TextUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@Route(path = "/invitation/InviteFriendActivity")
class InviteFriendActivity : BaseActivity() {

    /**
     * Set only by ARouter.inject in onCreate; every share target dereferences it, so injection
     * must happen before any share click is handled.
     */
    @Autowired
    lateinit var shareService: ShareService

    private val logTag = "InviteFriendActivity"
    /**
     * Holds the bare host until the invite-link response appends the link path; after that it is
     * the full invite URL.
     */
    private var baseUrl = "https://app-host.example"
    /**
     * Stays null until generateQrCode posts its result, so the save handler ignores taps before
     * then.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * lateinit: it is assigned only by a successful invite-info response, which then calls
     * bindInviteInfo.
     */
    private lateinit var inviteInfo: InviteInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resetting to the host on each creation means the later append in requestInviteLink
        // starts from the bare host.
        baseUrl = "https://app-host.example"

        // Injection runs before initUI, so shareService exists before any listener can fire.
        ARouter.getInstance().inject(this)

        setContentView(R.layout.activity_invite_friend)
        initUI()

        // Both requests run concurrently; each uses its own progress tag, so each callback
        // dismisses only its own indicator.
        requestInviteLink()
        requestInviteInfo()

    }


    //初始化UI
    private fun initUI() {

        findViewById<TextView>(R.id.shareWechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Sharing stops with a toast unless the com.tencent.mm package is installed.
                if (!AppUtils.isAppInstalled(this@InviteFriendActivity, "com.tencent.mm")) {
                    showToast("微信未安装")
                    return
                }
                // The app icon is loaded asynchronously as a bitmap, and the share itself happens
                // in sessionShareTarget once Glide delivers it.
                Glide.with(applicationContext)
                        .load(R.mipmap.app_icon)
                        .asBitmap()
                        .into(sessionShareTarget)
            }
        })

        findViewById<TextView>(R.id.shareWechatTimeline).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!AppUtils.isAppInstalled(this@InviteFriendActivity, "com.tencent.mm")) {
                    showToast("微信未安装")
                    return
                }
                // Same flow as the session share, but the bitmap is delivered to
                // timelineShareTarget.
                Glide.with(applicationContext)
                        .load(R.mipmap.app_icon)
                        .asBitmap()
                        .into(timelineShareTarget)
            }
        })

        findViewById<ImageView>(R.id.qrCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                this@InviteFriendActivity.qrBitmap?.let {

                    // The file write runs off the main thread; the media scan and toast are posted
                    // back to Main only after the save returns.
                    GlobalScope.launch(Dispatchers.IO) {

                        //二维码图片文件名
                        val fileName = "app_invite_qr" + System.currentTimeMillis() + ".jpg"

                        try {
                            //保存二维码图片
                            ImageUtil.saveBitmap(qrBitmap, StoragePaths.directory, fileName)

                            //通知媒体库读取到图片文件
                            GlobalScope.launch(Dispatchers.Main) {

                                // The path is built by plain concatenation, so
                                // StoragePaths.directory must end with a separator for it to match
                                // the saved file.
                                MediaScannerConnection.scanFile(this@InviteFriendActivity, arrayOf(StoragePaths.directory + fileName), null, null)
                                Toast.makeText(this@InviteFriendActivity, "图片已保存到" + StoragePaths.directory + fileName, Toast.LENGTH_LONG).show()
                            }

                        } catch (e: SecurityException) {
                            // If the save throws a SecurityException, the Main block is never
                            // launched, so no scan or toast happens.
                            e.printStackTrace()
                        }

                    }
                }

            }
        })

        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.shareLink).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Copies whatever baseUrl holds at click time: the bare host before the link
                // request succeeds, and the full invite URL after.
                TextUtil.copyToClipboard(this@InviteFriendActivity, baseUrl)
                Toast.makeText(this@InviteFriendActivity, "复制成功", Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<TextView>(R.id.edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                //显示输入邀请码弹窗
                val dialogFragment = InvitationCodeDialogFragment()
                dialogFragment.show(supportFragmentManager, "EditInvitationCodeDialog")
            }
        })
    }


    //请求邀请信息
    private fun requestInviteInfo() {

        // Paired with dismissFragment("inviteInfo") in both callbacks below.
        showProgressWithTag("inviteInfo")

        AndroidNetworking.get("https://app-host.example/guest/inviteInfo")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {

                        dismissFragment("inviteInfo")

                        Logger.debug(logTag, "接口返回:" + response.toString())

                        // optInt returns 0 when code is missing, and 0 falls into the else branch.
                        val code = response.optInt("code")

                        if (code == 200) {
                            val invite = response.optJSONObject("result")
                            // Gson maps the result object's fields by name onto a new InviteInfo.
                            inviteInfo = InviteInfo.parse(invite)
                            //更新UI
                            bindInviteInfo()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(anError: ANError) {

                        dismissFragment("inviteInfo")

                        // Logs the library's error code and body, then shows a generic network
                        // hint.
                        Logger.error(logTag, "接口错误:\n" +
                                "error code:${anError.errorCode}\n" +
                                "error body:\n${anError.errorBody}")

                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }


    //绑定邀请信息
    private fun bindInviteInfo() {

        findViewById<TextView>(R.id.successInviteFriendTextView).text = inviteInfo.invitePeople.toString()
        findViewById<TextView>(R.id.getAwardTextView).text = PriceFormatter.formatPrice(inviteInfo.inviteGainMoney!!).toString()

    }


    //请求邀请链接
    private fun requestInviteLink() {

        showProgressWithTag("inviteLink")

        AndroidNetworking.get("https://app-host.example/guest/inviteLink")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {

                        dismissFragment("inviteLink")

                        Logger.debug(logTag, "接口返回:" + response.toString())

                        val code = response.optInt("code")

                        if (code == 200) {
                            val result = response.optJSONObject("result")
                            val inviteLink = result.optString("inviteLink")

                            baseUrl += inviteLink

                            // Runs only after baseUrl holds the link, so the QR encodes the full
                            // invite URL.
                            generateQrCode()


                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(anError: ANError) {

                        dismissFragment("inviteLink")

                        Logger.error(logTag, "接口错误:\n" +
                                "error code:${anError.errorCode}\n" +
                                "error body:\n${anError.errorBody}")

                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    //生成二维码
    fun generateQrCode() {

        GlobalScope.launch(Dispatchers.IO) {

            val writer = MultiFormatWriter()

            // Encodes the URL into a 320x320 matrix that includes the white border around the
            // modules.
            val bitMatrix = writer.encode(baseUrl, BarcodeFormat.QR_CODE, 320, 320)

            //取原图片(方阵)中黑点所在的矩形区域
            val bitRec = bitMatrix.getEnclosingRectangle();

            //裁掉四边的白边
            val newWidth = bitRec.get(2) + 1
            // getEnclosingRectangle gives left, top, width and height of the set bits. For
            // example, left 24, top 24 and width 272 give newWidth 273, so source columns 24
            // through 296 are copied.
            val newHeight = bitRec.get(3) + 1
            val tmpMatrix = BitMatrix(newWidth, newHeight);
            // After clear no bit is set, so only the dark modules copied below are set.
            tmpMatrix.clear();
            for (x in 0 until newWidth) {
                for (y in 0 until newHeight) {
                    // Offsetting by the rectangle's left and top makes the trimmed matrix start at
                    // the first dark module.
                    if (bitMatrix.get(bitRec.get(0) + x,
                                    bitRec.get(1) + y)) {
                        tmpMatrix.set(x, y);
                    }
                }
            }

            // Row-major pixel array indexed y * newWidth + x; for example, x 5 and y 2 with width
            // 273 gives index 551.
            val pixels = IntArray(newWidth * newHeight)
            for (y in 0 until newHeight) {
                for (x in 0 until newWidth) {
                    if (tmpMatrix.get(x, y)) {
                        // -0x1000000 is 0xFF000000, opaque black; -0x1 below is 0xFFFFFFFF, opaque
                        // white.
                        pixels[y * newWidth + x] = (-0x1000000).toInt() //black color
                    } else {
                        pixels[y * newWidth + x] = -0x1 //white color
                    }
                }
            }

            val newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
            newBitmap.setPixels(pixels, 0, newWidth, 0, 0, newHeight, newHeight)

            // The field and the view are updated on Main because views must be touched on the UI
            // thread; the same step makes qrBitmap available to the save handler.
            GlobalScope.launch(Dispatchers.Main) {
                qrBitmap = newBitmap
                findViewById<ImageView>(R.id.qrCode).setImageBitmap(newBitmap)
            }
        }
    }

    //分享到Session
    private val sessionShareTarget = object : SimpleTarget<Bitmap>(320, 320) {

        // Receives the icon requested at 320x320 and shares it with the fixed title, description
        // and baseUrl, passing false as the last argument.
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

            shareService.shareImage(resource!!,
                    "一个邀请，来自安居",
                    "嗨，这里是安居！一份心意，诚致邀请。",
                    baseUrl,
                    false)
        }
    }

    //分享到Timeline
    private val timelineShareTarget = object : SimpleTarget<Bitmap>(320, 320) {

        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

            // Identical to the session share except that the final argument is true.
            shareService.shareImage(resource!!,
                    "一个邀请，来自安居",
                    "嗨，这里是安居！一份心意，诚致邀请。",
                    baseUrl,
                    true)
        }
    }


    //分享小程序
    private val miniProgramTarget = object : SimpleTarget<Bitmap>(320, 508) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

            Logger.debug(logTag, "小程序图标加载完成")

            // The inviteCode query value comes from baseApplication.getInviteCode().
            val path = "/pages/index/index?inviteCode=${baseApplication.getInviteCode()}"
            shareService.shareLink(path, getString(R.string.app_name), "邀请好友分享", resource!!)

        }
    }

    //小程序图标加载完成后分享图片
    private val miniProgramImageTarget = object : SimpleTarget<Bitmap>(320, 508) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

            Logger.debug(logTag, "小程序图标加载完成")
            // Passes the loaded bitmap to shareBitmap with true.
            shareService.shareBitmap(resource!!, true)

        }
    }
}
