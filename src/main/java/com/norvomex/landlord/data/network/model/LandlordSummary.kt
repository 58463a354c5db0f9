/*
 * Public profile summary of a landlord with non-null defaults: 0 for numbers, empty text for
 * strings, and "--" for the two answer statistics.
 */
package com.norvomex.landlord.data.network.model

import com.norvomex.module.base.model.BaseModel

//实体模型类
class LandlordSummary : BaseModel() {

    var hostId: Int? = 0
    var nickname: String? = ""
    var isNiceHost: Int? = 0
    var nactiveListing: Int? = 0
    var guestCount: Int? = 0
    var totalHostReviewsReceived: Int? = 0
    var bookmarkCount: Int? = 0
    var answerRatio: String? = "--"
    var answerDuration: String? = "--"
    var selfIntroduction: String? = ""
    //房东的认证、房源的认证、芝麻的认证
    var isVerified: Int? = 0
    var isZhimaAuthed: Int? = 0
    var isHostVerified: Int? = 0
    var zhimaScore: Int? = 0

}
