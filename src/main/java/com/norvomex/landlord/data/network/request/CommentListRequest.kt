/*
 * Comment list request, filtered by review type and guest id.
 */
package com.norvomex.landlord.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

class CommentListRequest : BaseRequest() {
    var reviewType: Int? = null
    var guestId: Int? = null
}
