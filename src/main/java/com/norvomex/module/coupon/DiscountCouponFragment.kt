/*
 * Shows a fixed list of discount coupons that arrives through fragment arguments instead of a
 * network load. readArguments copies the parcelable list into items, buildRequest only returns an
 * empty string with a default BaseRequest, and initViews turns off swipe-to-refresh. convertItem
 * binds each row in one of two ways: a used coupon gets the expired cover and label, and any other
 * coupon gets a rotating cover and a spend-and-save line.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.model.request.BaseRequest

class DiscountCouponFragment : BaseRecyclerFragment<DiscountCoupon>() {
    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        // If the key is missing, items keeps whatever the base class set.
        arguments.getParcelableArrayList<DiscountCoupon>(BundleKey.SEND_DATA.name)?.let {
            items = it
        }
    }

    override fun buildRequest(direction: Int): Pair<String, BaseRequest> = Pair("", BaseRequest())
    override fun getItemClass() = DiscountCoupon::class.java
    override fun initViews(rootView: View) {
        super.initViews(rootView)
        // Without a refresh gesture, the list shows only the coupons the arguments supplied.
        swipeRefreshLayout.isEnabled = false
    }

    override fun getItemLayoutId() = R.layout.item_coupons
    override fun convertItem(holder: BaseViewHolder?, item: DiscountCoupon?) {
        if (holder == null || item == null) return
        item.apply {
            // A value of 1 selects the expired styling. Any other value counts as still valid.
            if (this.isUsed == 1) {
                holder?.getView<View>(R.id.cover)?.setBackgroundResource(R.drawable.coupon_cover_expired)
                holder?.setText(R.id.saving, "已过期")
            } else {
                // Cycle through the cover images by list position
                holder?.getView<View>(R.id.cover)?.setBackgroundResource(coverImages[holder.adapterPosition % 3])
                // Both amounts must be non-null and are divided by 100 for display. For example,
                // minTripCost 5000 and savingsTotal 1000 give 满50减10.
                holder?.setText(R.id.saving, "满${item.minTripCost!! / 100}减${item.savingsTotal!! / 100}")
            }
            holder?.setText(R.id.title, item.title)
            holder?.setText(R.id.desc, "#${item.description}")
            // The validSign view is shown only for used coupons.
            holder?.setGone(R.id.validSign, isUsed != 1)
            holder?.setText(R.id.validDateTextView, "有效期${this.activeDate} - ${this.expiresAfter}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Indexed by adapterPosition % 3, so position 4 picks coupon_cover_2.
     */
    private val coverImages = listOf(R.drawable.coupon_cover_1, R.drawable.coupon_cover_2, R.drawable.coupon_cover_3)
}
