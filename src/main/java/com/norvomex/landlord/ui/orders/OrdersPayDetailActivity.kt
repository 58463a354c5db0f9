/*
 * Shows a read-only payment breakdown for one order passed in through the launching intent.
 * onCreate sets the layout and then runs initData, which reads the Orders parcel, sets up the
 * title bar's left button and fills the price list. populatePriceList writes the total, then
 * appends one inflated row per charge or saving into payListView in a fixed order: house price,
 * extra guests, cleanup, host savings, coupon. The deposit text is filled last.
 */
package com.norvomex.landlord.ui.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.Orders
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_pay_detail.*

class OrdersPayDetailActivity : BaseActivity() {
    private val tag = "OrdersPayDetailActivity"
    // Set once in initData before populatePriceList reads it, so that order of calls must hold.
    private lateinit var orders: Orders
    private var titleBarFragment: TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_detail)
        initData()
    }

    private fun initData() {
        // The starting intent must carry an Orders parcel under this key, because
        // populatePriceList reads its fields with no fallback.
        orders = intent.getParcelableExtra(BundleKey.ORDERS.name)
        // The cast expects the layout's titleBar container to hold a TitleBarFragment, so it must
        // run after setContentView.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.showLeftButton()
        titleBarFragment!!.setLeftButtonIcon(R.drawable.vector_close_right_angle)
        populatePriceList()
    }

    // Every nullable field here is read with !!, so a null price, price detail, base price list,
    // list entry or fee throws a NullPointerException instead of hiding a row.
    private fun populatePriceList() {
        totalPriceTextView.text = "${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.price!!)}"

        // Inflating with attachToRoot false uses payListView's layout params, and the row is added
        // explicitly once its sub-rows are filled.
        val housePriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item, payListView, false)
        housePriceView.findViewById<TextView>(R.id.priceNameTextView).text = getString(R.string.pay_detail_ui_label_house_price)
        housePriceView.findViewById<TextView>(R.id.priceTextView).text = "${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.priceDetail!!.basePrice!!)}"
        // Each base price entry adds one sub-line under the house row, showing its formatted price
        // and its nights count; an empty list leaves the row with no sub-lines.
        orders.basePriceDetail!!.map {
            val subPriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_sub_price, housePriceView.findViewById<LinearLayout>(R.id.subPriceItemListView), false)
            subPriceView.findViewById<TextView>(R.id.subPriceTextView).text = "${PriceFormatter.formatCents(it!!.price!!)}元×${it.nights}晚"
            housePriceView.findViewById<LinearLayout>(R.id.subPriceItemListView).addView(subPriceView)
        }
        payListView.addView(housePriceView)

        // Optional rows appear only for amounts above zero. For example, with extraCharge 0 and
        // cleanupFee 5000, only the cleanup row follows the house row.
        if (orders.priceDetail!!.extraCharge!! > 0) {
            val addClientPriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item, payListView, false)
            addClientPriceView.findViewById<TextView>(R.id.priceNameTextView).text = getString(R.string.pay_detail_ui_label_add_client_price)
            addClientPriceView.findViewById<TextView>(R.id.priceTextView).text = "${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.priceDetail!!.extraCharge!!)}"

            val extraFeeSubView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_sub_price, housePriceView.findViewById<LinearLayout>(R.id.subPriceItemListView), false)
            // The sub-line takes its per-guest fee, guest count and nights from the order itself,
            // not from priceDetail.
            extraFeeSubView.findViewById<TextView>(R.id.subPriceTextView).text = "${PriceFormatter.formatCents(orders.extraFee!!.toLong())}元x${orders.extraGuests}人x${orders.nights}晚"
            addClientPriceView.findViewById<LinearLayout>(R.id.subPriceItemListView).addView(extraFeeSubView)
            payListView.addView(addClientPriceView)
        }

        if (orders.priceDetail!!.cleanupFee!! > 0) {
            val cleanupPriceView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item, payListView, false)
            cleanupPriceView.findViewById<TextView>(R.id.priceNameTextView).text = getString(R.string.pay_detail_ui_label_clear_price)
            cleanupPriceView.findViewById<TextView>(R.id.priceTextView).text = "${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.priceDetail!!.cleanupFee!!)}"
            payListView.addView(cleanupPriceView)
        }

        if (orders.priceDetail!!.hostSourceSavings!! > 0) {
            val landlordSafeView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item, payListView, false)
            landlordSafeView.findViewById<TextView>(R.id.priceNameTextView).text = getString(R.string.pay_detail_ui_label_landlord_safe)
            // Savings rows put a minus sign before the currency label so they read as deductions
            // from the total.
            landlordSafeView.findViewById<TextView>(R.id.priceTextView).text = "-${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.priceDetail!!.hostSourceSavings!!)}"
            payListView.addView(landlordSafeView)
        }

        if (orders.priceDetail!!.couponSavings!! > 0) {
            val couponView = LayoutInflater.from(this).inflate(R.layout.ic_pay_detail_list_item, payListView, false)
            couponView.findViewById<TextView>(R.id.priceNameTextView).text = "平台优惠"
            couponView.findViewById<TextView>(R.id.priceTextView).text = "-${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.priceDetail!!.couponSavings!!)}"
            payListView.addView(couponView)
        }

        // With a deposit of 0 or less, the text is set to empty rather than to a zero amount.
        securityDepositTextView.text =
                if(orders.priceDetail!!.securityDeposit!! > 0)  "${getString(R.string.label_rmb)}${PriceFormatter.formatCents(orders.priceDetail!!.securityDeposit!!)}" else ""

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
