package com.norvomex.module.login

import com.norvomex.module.base.model.BaseModel

/**
 * Body of the forgetPwd endpoint; option 1 asks for an SMS code, option 2 sets the new password.
 */
class ForgotPasswordRequest : BaseModel() {

    /**
     * Every field starts as null. Gson leaves null fields out when it serializes by default.
     */
    var option: Int? = null

    var phone: String? = null

    var captcha: String? = null

    var password: String? = null
}
