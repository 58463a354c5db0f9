/*
 * Data holder for one register-screen request; option selects 1 to request an SMS code or 2 to
 * register, alongside phone, code, password and push ids.
 */
package com.norvomex.module.login

import com.norvomex.module.base.model.BaseModel

class RegisterRequest: BaseModel() {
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
    /**
     * 1:请求验证码 2:注册
     */
    var option: Int? = null

    /**
     * 房客个推id
     */
    var gtGuestClientId: String? = null

    /**
     * 房东个推id
     */
    var gtHostClientId: String? = null
}
