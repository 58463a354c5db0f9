/*
 * Holds a host's summary as Gson parses it from the summary request's result object; every field
 * is nullable and starts at 0 or an empty string, which stays in place when the key is absent.
 */
package com.norvomex.module.profile

import com.norvomex.module.base.model.BaseModel

class HostSummary : BaseModel() {

    var hostId: Int? = 0

    var nickname: String? = ""

    var profilePhoto: String? = ""

    var isNiceHost: Int? = 0

    var nactiveListing: Int? = 0

    var guestCount: Int? = 0

    var totalHostReviewsReceived: Int? = 0

    var bookmarkCount: Int? = 0

    var answerRatio: String? = ""

    var answerDuration: String? = ""

    var selfIntroduction: String? = ""

    var isVerified: Int? = 0

    var isHostVerified: Int? = 0

    var isZhimaAuthed: Int? = 0

    var zhimaScore: Int? = 0
}
