/*
 * Holds the invitation code and user id that ValidateActivity posts as body parameters.
 */
package com.norvomex.module.login

import com.norvomex.module.base.model.BaseModel

class ValidateRequest : BaseModel() {

    var betaTesterInvitationCode: String? = null

    var userId: Int? = null
}
