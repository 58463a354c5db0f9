/*
 * Shows one order's review details: the price, the house name, the stay dates, the cover photo,
 * and the host's and guest's reviews. The order comes from the launching intent when it is
 * attached; otherwise it is fetched by id over the network. Both paths end in showOrderInfo, which
 * reads the orders field, so that field must be assigned first. A failed or non-200 fetch shows a
 * hint dialog whose retry button calls fetchOrder again.
 */
package com.norvomex.landlord.ui.orders

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.Orders
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.util.DateUtil

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.json.JSONObject

class OrdersCommentInfoActivity : BaseActivity() {
    private val tag = "OrdersCommentInfoActivity"

    private var titleBarFragment: TitleBarFragment? = null

    private var orderId: Int = 0
    /**
     * Assigned only in initViews (from the intent) or in the 200 branch of fetchOrder, always
     * before showOrderInfo reads it.
     */
    private lateinit var orders: Orders

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orders_comment_info)

        initViews()
    }

    private fun initViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.orders_comment_info_ui_title))
        titleBarFragment!!.showLeftButton()

        // Use the passed order if present, otherwise load it by id
        if (this.intent.hasExtra(BundleKey.ORDERS.name)) {
            // The parcelable is assigned straight to a non-null property, so the extra must hold
            // an Orders value.
            orders = this.intent.getParcelableExtra(BundleKey.ORDERS.name)
            showOrderInfo()
        } else {
            // Falls back to 0 when no id extra is present, and the request is still sent with that
            // value.
            orderId = this.intent.getIntExtra(BundleKey.ID.name, 0)
            fetchOrder()
        }
    }

    private fun fetchOrder() {
        // Hiding any dialog left from an earlier failure lets a retry start with only the progress
        // indicator showing.
        showProgress()
        hideHintDialog()
        // The order id is embedded in the request path, and the listener receives the parsed JSON
        // body.
        AndroidNetworking.get("https://lodging.example/host/reservation/$orderId").build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideProgress()

                Logger.logDebug(tag, "接口返回:"+response.toString())
                // optInt gives 0 for a missing code, so such a response takes the else branch like
                // any other non-200 code.
                val code = response.optInt("code")

                when(code) {
                    200 ->{
                        val result = response.optJSONObject("result")
                        // The order is read from the "result" object, and it is shown only in this
                        // success case.
                        orders = Orders.fromJson(result)

                        showOrderInfo()
                    }

                    else -> {
                        // The retry button calls fetchOrder again with the same orderId, and each
                        // new failure opens a fresh hint dialog.
                        showHintDialog(response.optString("message")).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener{
                            fetchOrder()
                        }
                    }
                }
            }

            override fun onError(error: ANError) {
                hideProgress()

                // Transport failures get the same retry dialog as server-side errors, plus a log
                // entry and a toast.
                showHintDialog(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener{
                    fetchOrder()
                }
                Logger.logError(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }

        })
    }

    private fun showOrderInfo() {
        // The currency label is prefixed to a price formatted from cents, and a null price throws
        // here.
        findViewById<TextView>(R.id.ordersPriceTextView).text = getString(R.string.label_rmb) + PriceFormatter.formatCents(orders.price!!)
        findViewById<TextView>(R.id.houseNameTextView).text = orders.name
        findViewById<TextView>(R.id.checkInDateTextView).text = "入住时间: ${orders.checkInDate}--${orders.checkOutDate}"

        Glide.with(this).load(orders.coverPhoto).into(findViewById<ImageView>(R.id.houseCoverImageView))

        // A value of 1 means the review has been written
        if (orders.hostReviewed != 1) {
            // INVISIBLE keeps the date's layout space, so the rows below stay in place whether or
            // not a review exists.
            findViewById<TextView>(R.id.myCommentDateTextView).visibility = View.INVISIBLE
            findViewById<MaterialRatingBar>(R.id.myCommentRatingBar).setRating(0f)
            findViewById<TextView>(R.id.myCommentContextTextView).text = "您还没有评价房客"
            findViewById<TextView>(R.id.myCommentContextTextView).setTextColor(resources.getColor(R.color.gray_80))
        } else {
            // The review date is parsed with the yyyy-MM-dd pattern and shown again in yyyy.MM.dd
            // form.
            findViewById<TextView>(R.id.myCommentDateTextView).text = DateUtil.format2(DateUtil.parse2(orders.hostReview!!.reviewDate, "yyyy-MM-dd"), "yyyy.MM.dd")
            findViewById<MaterialRatingBar>(R.id.myCommentRatingBar).setRating(orders.hostReview!!.score!!)
            findViewById<TextView>(R.id.myCommentContextTextView).text = orders.hostReview!!.content
        }


        // The guest section follows the same flag rule as the host section, using the guest's
        // fields and views.
        if (orders.guestReviewed != 1) {
            findViewById<TextView>(R.id.clientCommentDateTextView).visibility = View.INVISIBLE
            findViewById<MaterialRatingBar>(R.id.clientCommentRatingBar).setRating(0f)
            findViewById<TextView>(R.id.clientCommentContextTextView).text = "房客还没有评价"
            findViewById<TextView>(R.id.clientCommentContextTextView).setTextColor(resources.getColor(R.color.gray_80))
        } else {
            findViewById<TextView>(R.id.clientCommentDateTextView).text = DateUtil.format2(DateUtil.parse2(orders.guestReview!!.reviewDate, "yyyy-MM-dd"), "yyyy.MM.dd")
            findViewById<TextView>(R.id.clientCommentContextTextView).text = orders.guestReview!!.content
            findViewById<MaterialRatingBar>(R.id.clientCommentRatingBar).setRating(orders.guestReview!!.score!!)
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
