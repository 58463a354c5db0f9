/*
 * Shows travel credits that arrive through the fragment arguments, with a header above the list
 * that shows a total amount. readArguments must set items and money before initViews runs, because
 * initViews writes money into the header. buildRequest returns an empty path and a bare request,
 * and pull-to-refresh is turned off. convertItem draws each credit either as usable, with a
 * rotating cover and its balance, or as expired or used.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.model.network.TravelCredit
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.PriceFormatter

class BalanceFragment : BaseRecyclerFragment<TravelCredit>() {

    private var money = 0

    /**
     * Three cover drawables, chosen in turn by adapter position in convertItem.
     */
    private val coverImages = listOf(R.drawable.travel_cover_1, R.drawable.travel_cover_2, R.drawable.travel_cover_3)

    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        // Items are replaced only when the list argument is present; if it is missing, the
        // existing items stay.
        arguments.getParcelableArrayList<TravelCredit>(BundleKey.SEND_DATA.name)?.let {
            items = it
        }
        money = arguments.getInt(BundleKey.MONEY.name, 0)
    }

    override fun buildRequest(page: Int): Pair<String, BaseRequest> {
        return Pair("", BaseRequest())
    }

    override fun getItemClass(): Class<TravelCredit> = TravelCredit::class.java

    override fun getEmptyLayoutId(): Int? = null

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        // Inflated with no parent, so the root layout params of the header layout are not applied
        // here.
        val headerView = LayoutInflater.from(activity!!).inflate(R.layout.layout_balance_header, null)
        val totalView = headerView.findViewById<TextView>(R.id.total)
        totalView.text = money.toString()
        baseRecyclerAdapter.addHeaderView(headerView)
        swipeRefreshLayout.isEnabled = false
    }

    override fun getItemLayoutId(): Int = R.layout.item_my_balance

    override fun convertItem(helper: BaseViewHolder?, item: TravelCredit?) {
        if (helper != null && item != null) {
            // Usable means not flagged expired (1) and a positive balance; for example, hasExpired
            // 0 with remainingBalance 0 is not usable and shows as used.
            val effective = item.hasExpired != 1 && item.remainingBalance!! > 0
            if (effective) {
                // adapterPosition counts the header, so credits at positions 1, 2, 3 and 4 get
                // covers 1, 2, 0 and 1.
                helper.getView<View>(R.id.cover).setBackgroundResource(coverImages[helper.adapterPosition % 3])
                helper.getView<View>(R.id.expireLayout).visibility = View.GONE
                helper.getView<View>(R.id.balance).visibility = View.VISIBLE
                helper.setText(R.id.balance, "¥" + PriceFormatter.formatPrice(item.remainingBalance))
            } else {
                helper.getView<View>(R.id.cover).setBackgroundResource(R.drawable.coupon_cover_expired)
                helper.getView<View>(R.id.expireLayout).visibility = View.VISIBLE
                helper.getView<View>(R.id.balance).visibility = View.GONE

                // A zero or negative balance reads as used, even if the credit has also expired;
                // any other unusable credit reads as expired.
                helper.setText(R.id.expireText, if (item.remainingBalance!! <= 0) "已使用" else "已过期")

            }
            // The second argument is the visible flag, so the valid sign shows only on usable
            // credits.
            helper.setGone(R.id.validSign, effective)
            helper.setText(R.id.title, "面值" + PriceFormatter.formatPrice(item.totalBalance) + " / 余额" + PriceFormatter.formatPrice(item.remainingBalance))

            helper.setText(R.id.validDateTextView, "有效期 ${item.createdAt} - ${item.expireAt}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
