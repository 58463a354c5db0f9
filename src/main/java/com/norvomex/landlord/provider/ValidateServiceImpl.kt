package com.norvomex.landlord.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.landlord.ui.house.AddOrEditHouseActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.provider.OnValidateService

@Route(path = "/landlord/OnValidateServiceImpl")
class ValidateServiceImpl : OnValidateService {

    /**
     * Same routing as the beta-tester branch of login: a published house goes to main, unbound phone to
     * binding, otherwise to listing creation.
     */
    override fun validateUser(activity: BaseActivity) {

        val application = activity.baseApplication
        if (application.hasPublishedHouse()) {
            ARouter.getInstance().build("/landlord/MainActivity").navigation()
        } else {
            if (!application.isPhoneBound()) {
                // ValidateActivity routes again on the binding's result (request 13234).
                ARouter.getInstance().build("/login/BoundPhoneActivity").navigation(activity, 13234)
            } else {
                activity.showToast("您还没有发布过房源,请先发布一个房源")
                // Edit mode 1 opens the listing screen for a new house; unlike login, the calling
                // activity is left open.
                ARouter.getInstance().build("/landlord/AddOrEditHouseActivity").withInt(AddOrEditHouseActivity.editModeExtraKey, 1).navigation()
            }
        }
    }

    override fun init(context: Context?) {

    }

}
