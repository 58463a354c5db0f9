/*
 * Supplies a two-page pager in which position 0 builds a discount-coupon list fragment from
 * couponList, and every other position builds a balance fragment from creditList and the current
 * money value. Both pass their data through Bundle arguments keyed by BundleKey names. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager drop and rebuild its
 * pages, so a later setMoney value reaches a new balance page.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.model.network.TravelCredit

import java.util.ArrayList

class CouponPagerAdapter(fm: FragmentManager?, private val couponList: ArrayList<DiscountCoupon>, private val creditList: ArrayList<TravelCredit>) : FragmentStatePagerAdapter(fm) {

    /**
     * Read only when a balance page is created, so changing it does not affect a page that already
     * exists.
     */
    private var money = 0

    fun setMoney(money: Int) {
        this.money = money
    }

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> DiscountCouponFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(BundleKey.SEND_DATA.name, couponList)
            }
        }
        else -> BalanceFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(BundleKey.SEND_DATA.name, creditList)
                // Captures money as it is at creation time.
                putInt(BundleKey.MONEY.name, money)
            }
        }
    }

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getCount() = 2

    /**
     * Titles follow getItem's order: position 0 is the discount page and 1 is the cash-credit
     * page.
     */
    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> "折扣券"
        1 -> "现金抵用券"
        else -> ""
    }
}
