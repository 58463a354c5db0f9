package com.norvomex.landlord.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.norvomex.module.base.app.BaseApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * The activity WeChat calls back after a request of the app. An authorization answer goes to the
 * login screen as the local broadcast named by the request's state ("com.norvomex.weixin.Login_RESULT"),
 * with extras status (0 = granted, else WeChat's error code) and code (the authorization code).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent calls onReq or onResp from here, before finish(). The activity shows
        // nothing and closes at once.
        BaseApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // WeChat can reach a running instance with a new intent, which is handled and closed the
        // same way.
        BaseApplication.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Only authorization answers that carry a state go on, because the state is the broadcast
        // action. An answer without one reaches no screen.
        if (resp is SendAuth.Resp && resp.state != null) {
            val result = Intent(resp.state)
            result.putExtra("status", resp.errCode)
            result.putExtra("code", resp.code)
            LocalBroadcastManager.getInstance(this).sendBroadcast(result)
        }
    }
}
