package com.norvomex.landlord.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.ui.house.AddOrEditHouseActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.provider.OnLoginService

@Route(path = "/landlord/OnLoginServiceImpl")
class LoginServiceImpl : OnLoginService {

    override fun handleLoginResult(loginResult: LoginResult?, activity: BaseActivity) {

        // Only isBetaTester == 1 goes through the landlord checks; a null loginResult or any other
        // value goes to validation.
        if (loginResult?.isBetaTester == 1) {

            val application = activity.baseApplication
            // Order of checks: a published house opens the main screen, then a missing phone
            // binding is handled before asking for a first listing.
            if (application.hasPublishedHouse()) {
                ARouter.getInstance().build("/landlord/MainActivity").navigation()
            } else {
                if (!application.isPhoneBound()) {
                    // The login activity stays open for the binding's result (request 13234),
                    // which it routes again.
                    ARouter.getInstance().build("/login/BoundPhoneActivity").navigation(activity, 13234)
                    return
                } else {
                    activity.showToast("您还没有发布过房源,请先发布一个房源")
                    // Edit mode 1 is passed so the listing screen opens for a new house.
                    ARouter.getInstance().build("/landlord/AddOrEditHouseActivity").withInt(AddOrEditHouseActivity.editModeExtraKey, 1).navigation()
                }
            }

        } else {
            ARouter.getInstance().build("/login/ValidateActivity").navigation()
        }
        // The login activity is finished whichever screen was opened, but for phone binding.
        activity.finish()
    }

    override fun init(context: Context?) {

    }

}
