/*
 * Lists reviews either about a host or by or about a guest, depending on a type read from the
 * fragment arguments. readArguments stores the target id and type, and buildRequest fills one
 * reused MyRequest and picks the endpoint for that type. convertItem then picks either the guest's
 * or the host's photo, name, text and date for each row.
 */
package com.norvomex.module.profile

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.ReviewDetail
import com.norvomex.module.base.model.request.BaseRequest

class CommentListFragment: BaseRecyclerFragment<ReviewDetail>() {

    private var targetId = 0

    private val request = MyRequest()

    /**
     * Stays -1 until readArguments runs.
     */
    private var listType  = -1

    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        targetId = arguments.getInt(BundleKey.ID.name)
        listType = arguments.getInt(BundleKey.TYPE.name)
    }

    override fun buildRequest(pageNo: Int): Pair<String, BaseRequest> {
        request.setPageNo(pageNo + 1)
        // Type 3 sends hostId to the host-review endpoint. Any other type sends the type and
        // guestId to the guest-review endpoint.
        val url = if(listType == 3) {
            request.hostId = targetId
            "https://rental.example/public/hostReviews"
        }else {
            request.reviewType = listType
            request.guestId = targetId
            "https://rental.example/public/guestReviews"
        }
        return Pair(url, request)
    }

    override fun getItemLayoutId(): Int = R.layout.ic_host_home_comment_list_item

    override fun getItemClass(): Class<ReviewDetail> = ReviewDetail::class.java

    override fun convertItem(helper: BaseViewHolder?, detail: ReviewDetail?) {
        if(helper != null && detail != null){
            // Type 1 shows the host's side of each review (photo, name, "房东" tag, text, date).
            // Every other type shows the guest's side. The guest default icon is the placeholder
            // either way.
            Glide.with(context).
                    load(if(this.listType != 1) detail.guestProfilePhotoUrl else detail.hostProfilePhotoUrl)
                    .placeholder(R.drawable.vector_guest_default)
                    .into(helper.getView<ImageView>(R.id.userIconImageView))
            helper.setText(R.id.userNicknameTextView, if(this.listType!=1) detail.guestName else detail.hostName)
            helper.setText(R.id.tenantTagTextView, if(this.listType!=1) "房客" else "房东" )
            helper.setText(R.id.commentContextTextView, if(this.listType != 1) detail.reviewByGuest else detail.reviewByHost)
            helper.setText(R.id.commentDateTextView, if(this.listType != 1) detail.guestReviewAt else detail.hostReviewAt)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fields left null are the ones the chosen branch of buildRequest does not set.
     */
    inner class MyRequest : BaseRequest() {
        var hostId: Int? = null
        var guestId: Int? = null
        var reviewType: Int? = null
    }
}
