/*
 * Shows a paged list of one host's bookings inside HostHomePageActivity. readArguments copies the
 * host id from the bundle into a single reusable RequestParam, and buildRequest gives the base
 * class the bookings URL with that object. convertItem binds each Booking to a row with cover
 * image, price, an optional review count, layout info and a flow of tags. hostId stays 0 until
 * readArguments sets it.
 */
package com.norvomex.module.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.model.request.Booking
import com.norvomex.module.base.util.DensityUtils
import com.norvomex.module.base.util.PriceFormatter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class BookingListFragment : BaseRecyclerFragment<Booking>() {

    /**
     * Set in both onAttach overloads.
     */
    private var hostActivity: HostHomePageActivity? = null

    override fun readArguments(arguments: Bundle) {
        this.requestParam.hostId = arguments.getInt(BundleKey.HOST_ID.name)
    }

    /**
     * One instance is reused for every page, so hostId set once in readArguments carries into all
     * later requests.
     */
    private val requestParam: RequestParam = RequestParam()

    inner class RequestParam: BaseRequest() {
        var hostId: Int = 0 // 房东Id
    }

    override fun buildRequest(pageNo: Int): Pair<String, BaseRequest> {
        // The server page is one higher than the base class's page index, e.g. index 0 is sent as
        // page 1.
        requestParam.setPageNo(pageNo + 1)
        return Pair("https://rental.example/public/bookings", this.requestParam)
    }

    override fun getItemLayoutId(): Int = R.layout.ic_host_home_booking_list_item

    override fun getItemClass(): Class<Booking> = Booking::class.java

    override fun convertItem(helper: BaseViewHolder?, item: Booking?) {
        if(helper != null && item != null) {
            Glide.with(activity).load(item.coverPhoto).into(helper.getView<ImageView>(R.id.houseCoverImageView))
            helper.setText(R.id.houseNameTextView, item.name)
            // price!! throws if the booking has no price.
            helper.setText(R.id.housePriceTextView, "¥${PriceFormatter.formatPrice(item.price!!)}")
            // The review count and score view show only above three reviews, e.g. 3 hides the
            // score view and 4 shows it. reviewCount!! throws on null.
            if(item.reviewCount!! > 3) {
                helper.setText(R.id.commentTotalTextView, String.format(context!!.resources.getString(R.string.house_view_home_online_review_count), item.reviewCount))
                val reviewScoreView = helper.getView<View>(R.id.reviewScoreView)
                reviewScoreView.visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.reviewScoreView).visibility = View.GONE
            }
            helper.setText(R.id.layoutInfoTextView,item.getLayoutInfo())
            val tagFlowLayout = helper.getView<TagFlowLayout>(R.id.tagList)
            // A fresh adapter is set on every bind, so a recycled row never keeps the tags of the
            // booking it showed before.
            tagFlowLayout.adapter = object : TagAdapter<String>(item.tags) {
                override fun getView(parent: FlowLayout?, position: Int, s: String) =
                        LayoutInflater.from(context).inflate(R.layout.search_booking_tag, null).apply {
                            findViewById<TextView>(R.id.keyNameTextView).text = s
                            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                // Each tag gets a 10dp right margin, converted to pixels with the
                                // fragment's context.
                                rightMargin = DensityUtils.dpToPx(this@BookingListFragment.context!!, 10f)
                            }
                        }
            }
            // Rows get a listener that does nothing, so tapping a booking triggers no action.
            helper.itemView.setOnClickListener(NoOpClickListener)
        }
    }

    companion object {}

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Attaching to any activity other than HostHomePageActivity throws ClassCastException here
        // and in the Context overload.
        hostActivity = activity as HostHomePageActivity
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        hostActivity = context as HostHomePageActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
