/*
 * Lets the host post a star rating and a text review for one reservation. The screen opens either
 * with a full order parcel, which is shown at once, or with only a reservation id, which is
 * fetched from the server with a retry dialog on failure. The submit button checks the rating and
 * text, fills the reused MyComment model and posts it as form fields; a 200 reply closes the
 * screen. The lateinit orders and the reservationId field connect setup, fetching and submitting.
 */
package com.norvomex.landlord.ui.orders

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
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
import com.norvomex.module.base.model.BaseModel
import kotlinx.android.synthetic.main.activity_orders_comment_client.*
import org.json.JSONObject

/**
 * Registered with ARouter under this path, so other modules can open it by path.
 */
@Route(path = "/landlord/OrdersPubCommentActivity")
class OrdersPubCommentActivity : BaseActivity() {
    private var titleBarFragment: TitleBarFragment? = null
    /**
     * Set from the intent or by fetchReservation. It stays uninitialized while a fetch is pending
     * or has failed, and the submit handler checks for that.
     */
    private lateinit var orders: Orders
    /**
     * Filled only when the screen is opened by id; otherwise it stays 0.
     */
    private var reservationId: Int = 0
    private val tag = "OrdersPubCommentActivity"
    /**
     * Reused for every submit tap, and each tap overwrites all three fields before posting.
     */
    private val comment = MyComment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orders_comment_client)

        setupView()
    }

    private fun setupView() {
        // The order extra wins over the id. With neither, finish() is called, but the rest of
        // setupView still runs below.
        if (intent.hasExtra(BundleKey.ORDERS.name)) {
            orders = intent.getParcelableExtra(BundleKey.ORDERS.name)

            bindOrderInfo()
        } else if (intent.hasExtra(BundleKey.ID.name)) {
            reservationId = intent.getIntExtra(BundleKey.ID.name, 0)

            fetchReservation()
        } else finish()

        // The layout must hold a TitleBarFragment with this id, or the cast throws.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment

        //标题
        titleBarFragment!!.setTitleLabel(getString(R.string.orders_pub_comment_ui_title))
        //左侧图标
        titleBarFragment!!.showLeftButton()

        commentContentEditText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Counts characters as typed, for example two characters show "2/500". Nothing
                // here enforces the limit.
                wordTotalTextView.text = "${s?.length ?: 0}/500"
            }
        })

        //提交评论
        pubBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val rating: Float = myCommentRatingBar.rating
                // A zero-star rating blocks the submit with a toast.
                if (rating == 0f) {
                    showToast("评分不能为零颗星")
                    return
                }
                comment.score = rating

                val s: String = commentContentEditText.text.toString()
                // Text that is only whitespace is rejected, but the untrimmed text is what gets
                // sent.
                if (s.trim().isEmpty()) {
                    showToast("请输入评价内容")
                    return
                }
                comment.content = s

                // Taken from the loaded order when there is one; otherwise from the reservationId
                // field, which is filled when the screen opened by id.
                comment.reservationId = if (::orders.isInitialized) orders.reservationId else reservationId

                submitReply()
            }
        })
    }

    private fun submitReply() {
        // Each reply callback hides this progress indicator again.
        showProgress()

        // The fields of MyComment (reservationId, content, score) become form body parameters.
        AndroidNetworking.post("https://backend.example/host/review/reply")
                .addBodyParameter(comment)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()

                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        // Only code 200 closes the screen. Otherwise the typed text stays, so the
                        // user can submit again.
                        if (response.optInt("code") == 200) {
                            showToast("评价成功!")

                            finish()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()

                        Logger.logError(tag, "接口错误:\n" + "error code:" + error.getErrorCode()
                                + "\nerror body:\n" + error.getErrorBody())

                        showToast(getString(R.string.network_error_hint))
                    }
                })

    }

    private fun bindOrderInfo() {
        // price must not be null, or the !! throws. The cents value is formatted and prefixed with
        // the currency label.
        ordersPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatCents(orders.price!!)

        houseNameTextView.text = orders.name

        // Check-in and check-out are joined with "--" into one line.
        checkInDateTextView.text = "入住时间: " + orders.checkInDate + "--" + orders.checkOutDate

        Glide.with(this)
                .load(orders.coverPhoto)
                .into(houseCoverImageView)
    }

    //根据预定id拉取预定信息
    private fun fetchReservation() {
        showProgress()
        // Dismisses a hint dialog left by an earlier failed attempt when its retry button starts
        // this fetch again.
        hideHintDialog()

        AndroidNetworking.get("https://backend.example/host/reservation/$reservationId")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideProgress()

                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            // Assigning orders here lets the submit handler use this order's
                            // reservationId.
                            orders = Orders.fromJson(result)

                            bindOrderInfo()
                        } else {
                            val message = response.optString("message")
                            // showHintDialog returns the dialog's view, and its retryButton runs
                            // this fetch again.
                            showHintDialog(message).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    fetchReservation()
                                }
                            })
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()

                        //点击重试
                        showHintDialog(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton)
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        fetchReservation()
                                    }
                                })

                        Logger.logError(tag, "接口错误:\n" + "error code:" + error.getErrorCode()
                                + "\nerror body:\n" + error.getErrorBody())

                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //评价实体类
    inner class MyComment : BaseModel() {
        var reservationId: Int? = null
        var content: String? = null
        var score: Float? = null
    }
}
