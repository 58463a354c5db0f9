/*
 * Binds the review rows of the host's home page list: the guest's photo, name, review text and
 * review time. HomeListAdapter handles the placeholder entry.
 */
package com.norvomex.landlord.ui.my.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norvomex.landlord.R
import com.norvomex.landlord.data.model.ReviewDetail

/**
 * 房东主页的评价列表:房客写给房东的评价,行与房东公开主页的评价行相同
 */
class CommentListAdapter(reviewList: List<ReviewDetail>, private val fragment: CommentListFragment)
    : HomeListAdapter<ReviewDetail>(reviewList, R.layout.ic_host_home_comment_list_item, "暂无评价") {

    // 没有reviewId的是列表为空时加入的占位项
    override fun isPlaceholder(item: ReviewDetail) = item.reviewId == null

    override fun bindItem(view: View, item: ReviewDetail) {
        // The default guest drawable shows while the photo loads.
        Glide.with(fragment).load(item.guestProfilePhotoUrl).placeholder(R.drawable.vector_guest_default)
                .into(view.findViewById<ImageView>(R.id.userIconImageView))
        view.findViewById<TextView>(R.id.userNicknameTextView).text = item.guestName
        // Every row carries the same fixed guest label.
        view.findViewById<TextView>(R.id.tenantTagTextView).text = "房客"
        view.findViewById<TextView>(R.id.commentContextTextView).text = item.reviewByGuest
        view.findViewById<TextView>(R.id.commentDateTextView).text = item.guestReviewAt
    }
}
