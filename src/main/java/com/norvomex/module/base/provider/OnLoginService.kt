/*
 * ARouter provider contract that handles a possibly null login result within the given
 * BaseActivity.
 */
package com.norvomex.module.base.provider

import com.alibaba.android.arouter.facade.template.IProvider
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.model.LoginResult

interface OnLoginService : IProvider
{
	fun handleLoginResult(result: LoginResult?, activity: BaseActivity)
}
