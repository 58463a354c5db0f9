/*
 * ARouter provider contract that runs user validation within a given BaseActivity.
 */
package com.norvomex.module.base.provider

import com.alibaba.android.arouter.facade.template.IProvider
import com.norvomex.module.base.app.BaseActivity

interface OnValidateService : IProvider
{

	fun validateUser(activity: BaseActivity)
}
