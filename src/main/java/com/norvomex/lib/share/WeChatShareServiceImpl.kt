/*
 * Shares content to WeChat through the app-wide wxApi held by BaseApplication, and is exposed to
 * ARouter as the ShareService implementation. init stores the Context that the install check needs
 * for its lookup and toast, so it should run before any share call. Each share method returns
 * early when WeChat is missing. Otherwise it wraps its content in a WXMediaMessage, attaches JPEG
 * thumbnail bytes where it has an image, and sends a SendMessageToWX request tagged with a
 * time-based transaction ID.
 */
package com.norvomex.lib.share

import android.content.Context
import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.utils.ToastUtils
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.util.AppUtils
import com.norvomex.module.base.util.ImageUtil

@Route(path = "/share/ShareServiceImpl")
class WeChatShareServiceImpl: ShareService {

    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    override fun shareImage(thumbBitmap: Bitmap, title: String, description: String?, shareUrl: String, scene: Boolean) {
        if (!isWeChatInstalled) return

        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        msg.title = title
        // A null or empty description leaves the message description unset.
        description?.run {
            if (description.isNotEmpty()) msg.description = description
        }
        // The thumbnail is scaled to 32x32 before JPEG encoding, which keeps thumbData small.
        val thumbBmp = Bitmap.createScaledBitmap(thumbBitmap, 32, 32, true)
        msg.thumbData = ImageUtil.toJpegBytes(thumbBmp)

        val req = SendMessageToWX.Req()
        // A scene of true posts to the timeline; false sends to a chat session.
        req.scene = if (scene) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        req.transaction = buildTransactionId("img")
        req.message = msg
        BaseApplication.wxApi.sendReq(req)
    }

    override fun shareText(shareText: String, scene: Boolean) {
        if (!isWeChatInstalled)return

        val textObj = WXTextObject()
        textObj.text = shareText

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = shareText

        val req = SendMessageToWX.Req()
        req.scene = if (scene) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        req.transaction = buildTransactionId("text")
        req.message = msg
        BaseApplication.wxApi.sendReq(req)
    }

    override fun shareBitmap(bmp: Bitmap, scene: Boolean) {
        if (!isWeChatInstalled)return

        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val scaledBitmap = Bitmap.createScaledBitmap(bmp, 32, 32, true)
        // The source bitmap is recycled once the image object and the scaled thumbnail have been
        // made from it, so callers must not use bmp after this call.
        bmp.recycle()
        msg.thumbData = ImageUtil.toJpegBytes(scaledBitmap)
        val req = SendMessageToWX.Req()
        req.scene = if (scene) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        req.transaction = buildTransactionId("img")
        req.message = msg
        BaseApplication.wxApi.sendReq(req)
    }

    /**
     * Sends a mini program card. Its scene is fixed to a chat session rather than taken from an
     * argument.
     */
    override fun shareLink(pagePath: String, title: String, desc: String, thumbBitmap: Bitmap) {
        if (!isWeChatInstalled)return

        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "https://miniprogram-fallback.example" // 如微信版本不支持，兼容url
        miniProgramObj.miniprogramType = 0    // 小程序类型：正式版(0)
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"     // 小程序的原始id
        miniProgramObj.path = pagePath          // 小程序页面路径

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title                    // 小程序消息title
        msg.description = desc               // 小程序消息desc

        // Unlike the other methods, this thumbnail is encoded at its given size without scaling.
        msg.thumbData = ImageUtil.toJpegBytes(thumbBitmap)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransactionId("webpage")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        BaseApplication.wxApi.sendReq(req)
    }

    /**
     * The ID is the clock in milliseconds followed by the tag, so a clock of 12345 with "img"
     * gives "12345img".
     */
    private fun buildTransactionId(methodId: String): String {
        return System.currentTimeMillis().toString() + methodId
    }

    /**
     * Evaluated on every access: looks up the package com.tencent.mm with the stored context, and
     * shows the toast only when a context has been set.
     */
    private val isWeChatInstalled: Boolean
        get() {
            if (!AppUtils.isAppInstalled(context,"com.tencent.mm")) {
                context?.let { ToastUtils.showToast(it, "微信未安装") }
                return false
            }
            return true
        }
}
