/*
 * Binds the house rows of the host's home page list. HomeListAdapter decides which entries are
 * rows, and bindItem fills each row's cover image, name, price, review count, layout info and
 * tags.
 */
package com.norvomex.landlord.ui.my.home

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.Booking
import com.norvomex.landlord.format.PriceFormatter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 房东主页的房源列表,行与房东公开主页的房源行相同
 */
class BookingListAdapter(dataList: List<Booking>, private val fragment: BookingListFragment)
    : HomeListAdapter<Booking>(dataList, R.layout.ic_host_home_booking_list_item, "暂无房源") {

    // bookingId -1 是列表为空时加入的占位项
    override fun isPlaceholder(item: Booking) = item.bookingId == -1

    override fun bindItem(view: View, item: Booking) {
        // Glide is tied to the fragment, so the load follows the fragment's lifecycle.
        Glide.with(fragment).load(item.coverPhoto).into(view.findViewById<ImageView>(R.id.houseCoverImageView))
        view.findViewById<TextView>(R.id.houseNameTextView).text = item.name
        // The price is in cents. A missing price shows as the formatted 0.
        view.findViewById<TextView>(R.id.housePriceTextView).text = "¥${PriceFormatter.formatCents(item.price ?: 0)}"
        // The count row shows only for more than 3 reviews, as on the public host page.
        view.findViewById<View>(R.id.reviewScoreView).visibility = if (item.reviewCount > 3) View.VISIBLE else View.GONE
        // The count text is set even when the row above is hidden, so a recycled view never keeps
        // another house's count.
        view.findViewById<TextView>(R.id.commentTotalTextView).text =
                view.context.getString(R.string.house_view_home_online_review_count, item.reviewCount)
        view.findViewById<TextView>(R.id.layoutInfoTextView).text = item.getLayoutInfo()
        // A new TagAdapter is built on every bind, so a recycled row shows only this house's tags.
        view.findViewById<TagFlowLayout>(R.id.tagList).adapter = object : TagAdapter<String>(item.tags) {
            override fun getView(parent: FlowLayout?, position: Int, s: String): View =
                    LayoutInflater.from(view.context).inflate(R.layout.search_booking_tag, parent, false).apply {
                        findViewById<TextView>(R.id.keyNameTextView).text = s
                    }
        }
    }
}
