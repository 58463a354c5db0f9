/*
 * Shows the user's discount coupons and travel credits in tabbed pages, with a code field and an
 * exchange button. onCreate sets the layout, and setupViews wires the title bar, the code field
 * and the pager, then fetches the account's discount info once. The response refills the two lists
 * handed to the pager adapter and passes it the total, then the pager is told to refresh.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.network.CouponsResult
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.model.network.TravelCredit
import kotlinx.android.synthetic.main.activity_my_coupons.*
import org.json.JSONObject

@Route(path = "/coupon/MyCouponsActivity")
class MyCouponsActivity: BaseActivity() {
    /**
     * Both lists are handed to the pager adapter and refilled in place by requestCoupons.
     */
    val coupons = ArrayList<DiscountCoupon>()
    val travelCredits = ArrayList<TravelCredit>()
    lateinit var myCouponsPagerAdapter: CouponPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupons)
        setupViews()
    }

    private fun setupViews() {
        val titleBarView = supportFragmentManager.findFragmentById(R.id.titleBarView) as TitleBarFragment
        titleBarView.setTitleLabel("我的红包")
        titleBarView.showLeftButton()
        titleBarView.getLeftButton().setOnClickListener {
            finish()
        }

        // The button shows once any text is typed and is enabled from 8 characters; for example, 5
        // characters show it disabled.
        editCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                exchangeButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                exchangeButton.isEnabled = s!!.length >= 8
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        exchangeButton.setOnClickListener {
        }

        // Must be assigned before requestCoupons runs, since the response callback uses this
        // lateinit property.
        myCouponsPagerAdapter = CouponPagerAdapter(supportFragmentManager, coupons, travelCredits)
        viewPager.adapter = myCouponsPagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        requestCoupons()
    }

    private fun requestCoupons() {
        AndroidNetworking.get("https://rentals.example/account/discountInfo")
                .addQueryParameter("userId", "${baseApplication.userId}")
                .build()
                .getAsJSONObject(object : JsonCallback() {
                    override fun onSuccess(response: JSONObject?) {
                        response?.let {
                            val result = CouponsResult.fromJson(it)
                            // Both lists are cleared before refilling, so repeated responses do
                            // not duplicate entries.
                            coupons.clear()
                            travelCredits.clear()
                            // The total is passed on only when the response has one; otherwise the
                            // adapter keeps its previous amount.
                            result.effectiveTravelCreditsTotal?.let {
                                myCouponsPagerAdapter.setMoney(it)
                            }
                            result.allCoupons?.apply {
                                this.activeCoupons?.let {
                                    coupons.addAll(it)
                                }
                                // Inactive coupons are marked used (isUsed = 1) and added after
                                // the active ones, so active coupons come first.
                                this.inactiveCoupons?.forEach {
                                    it.isUsed = 1
                                    coupons.add(it)
                                }
                            }
                            result.allTravelCredits?.let {
                                travelCredits.addAll(it)
                            }
                        }
                        // Runs even when the response is null, refreshing the pager with the lists
                        // unchanged.
                        viewPager.adapter!!.notifyDataSetChanged()
                    }

                    // Errors are ignored, so the lists keep their previous contents.
                    override fun onError(code: Int, message: String?) {

                    }
                })
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard from the code field whenever the screen leaves the foreground.
        hideKeyboard(editCode)
    }
}
