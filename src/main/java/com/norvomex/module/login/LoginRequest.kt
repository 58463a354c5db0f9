/*
 * Plain data holder for login parameters: phone, captcha, password, an option code, a WeChat login
 * credential, the guest or host push client id and a source marker.
 */
package com.norvomex.module.login

import com.norvomex.module.base.model.BaseModel

class LoginRequest: BaseModel() {
    /**
     * 手机号
     */
    var phone: String? = null
    /**
     * 验证码
     */
    var captcha: String? = null
    /**
     * 密码
     */
    var password: String? = null

    var option: Int? = null

    /*
     * 微信登录凭证
     */
    var wxcode: String? = null

    /**
     * 房客个推id
     */
    var gtGuestClientId: String? = null

    /**
     * 房东个推id
     */
    var gtHostClientId: String? = null

    /**
     * 账号标记
     */
    var source: Int? = null
}
