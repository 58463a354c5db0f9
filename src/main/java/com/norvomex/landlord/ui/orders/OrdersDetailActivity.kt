/*
 * Shows a host the details of one reservation, identified by an id read from the launching intent.
 * Each time the screen resumes, loadOrderDetail fetches the reservation, parses it into orders and
 * calls bindOrderDetails, which fills the views, the static map and the payment rows, and picks
 * the bottom buttons from the order status. Accepting or rejecting a pending request goes through
 * submitOrderAction, which posts the decision, sends a local reload broadcast and closes the
 * screen. Setup in onCreate must run before the first load in onResume, because the load needs
 * orderId and the handlers need the views.
 */
package com.norvomex.landlord.ui.orders

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.Orders
import com.norvomex.landlord.data.network.model.Orders.Companion.ApplyDecision
import com.norvomex.landlord.data.network.model.Orders.Companion.OrderStatus
import com.norvomex.landlord.data.network.model.Orders.Companion.PayMethod
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.dialog.choose.ChooseDialog
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.BaseModel
import com.norvomex.module.base.model.ContactScenario
import com.norvomex.module.chat.ChatActivity
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.jetbrains.anko.dip
import org.json.JSONObject
import android.support.v4.content.LocalBroadcastManager

/**
 * Registered with ARouter under this path, so callers can open it by path string as well as by
 * class.
 */
@Route(path = "/landlord/OrdersDetailActivity")
class OrdersDetailActivity : BaseActivity() {

    /**
     * Assigned only in the success branch of loadOrderDetail. bindOrderDetails and the click
     * handlers that read its fields depend on a load having succeeded first.
     */
    private lateinit var orders: Orders

    /**
     * Falls back to 0 when the intent carries no ID extra, and that 0 is then used in the request
     * path and in the decision body.
     */
    private var orderId: Int? = 0

    /**
     * Request body for the accept or reject POST, passed to addBodyParameter in submitOrderAction.
     */
    inner class AcceptOrReject : BaseModel() {

        var reservationId: Int? = null

        /**
         * Set to 1 for accept and 0 for reject by submitOrderAction.
         */
        var accept: Int? = null

        /**
         * Filled only on reject, and left null when accepting.
         */
        var declineReason: String? = null
    }

    private val tag: String = "OrdersDetailActivity"

    private var titleBarFragment: TitleBarFragment? = null

    /**
     * Taken from bookingMapView the first time a map is shown, then reused on later binds.
     */
    private var aMap: AMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_detail)

        // The map view has to receive the activity lifecycle calls: create, resume, pause,
        // destroy and save state.
        bookingMapView.onCreate(savedInstanceState)

        setupClickListeners()
    }

    /**
     * Besides wiring the buttons, this reads orderId from the intent and sets up the title bar.
     * onCreate calls it before onResume runs the first load, so the id is ready for that load.
     */
    private fun setupClickListeners() {

        orderId = intent.getIntExtra(BundleKey.ID.name,0)

        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment

        titleBarFragment!!.setTitleLabel(getString(R.string.orders_detail_ui_title))

        titleBarFragment!!.showLeftButton()

        // Opens the chat screen with the guest, cover, booking and reservation data from the
        // loaded order. The reservation id goes under the generic ID key, and the conversation
        // reason is fixed to the host-contacts-guest-about-reservation scenario.
        contactClientBtn.setOnClickListener {
            val intent = Intent(this@OrdersDetailActivity, ChatActivity::class.java)
            intent.putExtra(BundleKey.GUEST_ID.name, orders.guestId)
            intent.putExtra(BundleKey.COVER.name, orders.coverPhoto)
            intent.putExtra(BundleKey.GUEST_NAME.name, orders.guestName)
            intent.putExtra(BundleKey.BOOKING_ID.name, orders.bookingId)
            intent.putExtra(BundleKey.BOOKING_NAME.name, orders.name)
            intent.putExtra(BundleKey.ID.name, orders.reservationId)
            intent.putExtra(BundleKey.CONVERSATION_INIT_REASON.name, ContactScenario.HOST_CONTACT_GUEST_ABOUT_RESERVATION.name)
            startActivity(intent)
        }

        // Navigates by ARouter path and needs guestId to be non-null.
        viewClientHomeBtn.setOnClickListener {
            ARouter.getInstance()
                    .build("/profile/GuestHomePageActivity")
                    .withInt(BundleKey.GUEST_ID.name, orders.guestId!!)
                    .navigation()
        }

        // Passes the whole order to the payment detail screen, which relies on Orders being
        // Parcelable for the cast.
        viewMoneyDetailBtn.setOnClickListener {
            val intent = Intent(this@OrdersDetailActivity, OrdersPayDetailActivity::class.java)
            intent.putExtra(BundleKey.ORDERS.name,orders as Parcelable)
            startActivity(intent)
        }
    }

    /**
     * Each call shows the progress indicator and clears any earlier hint dialog, so a retry from
     * that dialog does not stack a second one. Success or failure is judged by the code field of
     * the JSON body, not only by the HTTP result.
     */
    private fun loadOrderDetail() {

        showProgress()

        hideHintDialog()

        val url = "https://backend.example/host/reservation/" + orderId

        AndroidNetworking.get(url)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {

                        hideProgress()

                        Logger.logDebug(tag, "接口返回:" + response.toString())

                        // A code of 200 means success. Any other code shows the server message in
                        // a hint dialog whose retry button calls this method again.
                        if (response.optInt("code") == 200) {

                            val result = response.optJSONObject("result")

                            // Replaces the current order entirely. bindOrderDetails then redraws
                            // the screen from it.
                            orders = Orders.fromJson(result)

                            bindOrderDetails()
                        } else {
                            val hintString = response.optString("message")
                            val hintDialog = showHintDialog(hintString)
                            hintDialog.findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                                loadOrderDetail()
                            }
                        }
                    }

                    // Transport or parse failures show a generic hint with a retry button and also
                    // a toast, so the user gets two signals.
                    override fun onError(anError: ANError) {

                        hideProgress()

                        val hintText = getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)

                        val hintDialog = showHintDialog(hintText)

                        hintDialog.findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                            loadOrderDetail()
                        }

                        Logger.logError(tag, "接口错误:\nerror code:" + anError.errorCode + "\nerror body:\n" + anError.errorBody)

                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Runs after every successful load, so the code that builds a list clears it first. The
     * content view dataView is made visible only at the end, once every field is bound.
     */
    private fun bindOrderDetails() {

        val format = SimpleDateFormat("yyyy-MM-dd")

        // Status must be non-null here, and getStatusText maps its code to the label shown.
        ordersStateTextView.text = OrderStatus.getStatusText(orders.status!!)

        Glide.with(this).load(orders.coverPhoto).into(houseCoverImageView)

        houseNameTextView.text = orders.name

        val houseTypeLayout = StringBuffer()
        val roomType = orders.roomType

        if (roomType != null && roomType == 1) {
            houseTypeLayout.append("整套房子").append(" | ")
        } else {
            houseTypeLayout.append("独立房间").append(" | ")
        }

        houseTypeLayout.append(orders.layout!!.toShowString("")).append("| 可住")
                .append(orders.personCapacity).append("人")

        checkInDateTextView.text = orders.checkInDate
        checkInTimeTextView.text = orders.checkInTime + " 后"

        checkOutDateTextView.text = orders.checkOutDate
        checkOutTimeTextView.text = orders.checkOutTime + " 前"

        nightTotalTextView.text = orders.nights.toString() + " 晚"

        // City and district must each contain a '|'. The part after the first '|' is shown, so
        // "A|B" displays as "B". Missing street, estate or building values become empty text,
        // still separated by spaces.
        houseLocalTextView.text = StringBuilder()
                .append(orders.area!!.city!!.split("|")[1])
                .append(' ')
                .append(orders.area!!.district!!.split("|")[1])
                .append(' ')
                .append(orders.street ?: "")
                .append(' ')
                .append(orders.estate ?: "")
                .append(' ')
                .append(orders.building ?: "")
                .toString()

        //房客信息

        Glide.with(this)
                .load(orders.guestProfilePhotoUrl)
                .placeholder(R.drawable.vector_guest_default)
                .into(clientHeadImageView)

        clientNickNameTextView.text = orders.guestName

        // The verified badge is shown only when guestIsVerified equals 1, and null counts as not
        // verified.
        if (orders.guestIsVerified != null && orders.guestIsVerified!! == 1) { //是否认证
            clientAuthStateTextView.visibility = View.VISIBLE
        }

        // Demand items with value 1 are listed after a bullet in the allowed line, and all others,
        // including null values, go into a struck-through line. For example, values 1, 0 and 1 for
        // A, B and C give "•A C " and a struck "•B ". The allowed line is shown even when it holds
        // only the bullet.
        if (orders.demand != null) {
            val allowNoticeBuffer = StringBuffer("•")
            val noAllowNoticeBuffer = StringBuffer()

            orders.demand!!.forEach {
                if (it.value != null && it.value!! == 1) {
                    allowNoticeBuffer.append(it.show).append(" ")
                } else {
                    noAllowNoticeBuffer.append(it.show).append(" ")
                }
            }

            allowNoticeTextView.text = allowNoticeBuffer.toString()
            allowNoticeTextView.visibility = View.VISIBLE

            // The struck-through line appears only if at least one item is not allowed.
            if (noAllowNoticeBuffer.isNotEmpty()) {
                noAllowNoticeTextView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                noAllowNoticeTextView.text = "•$noAllowNoticeBuffer"
                noAllowNoticeTextView.visibility = View.VISIBLE
            }

            customNoticeView.visibility = View.VISIBLE
        }

        // The notice section is shown if either demands exist or a non-empty custom agreement
        // exists, since both blocks set customNoticeView visible.
        if (orders.customAgreement != null && orders.customAgreement!!.isNotEmpty()) {
            otherNoticeTextView.text = "•${orders.customAgreement}"
            otherNoticeTextView.visibility = View.VISIBLE

            customNoticeView.visibility = View.VISIBLE
        }

        if (orders.leaveWord != null && orders.leaveWord!!.isNotEmpty()) {
            landlordLeaveTextView.text = orders.leaveWord
            hostLeaveView.visibility = View.VISIBLE
        }

        // The order price must be non-null and is formatted by PriceFormatter.formatCents after
        // the currency label.
        orderMoney2TextView.text = StringBuilder().append(getString(R.string.label_rmb)).append(' ').append(PriceFormatter.formatCents(orders.price!!)).toString()

        if (orders.confirmationCode != null && orders.confirmationCode!!.isNotEmpty()) { //确认码
            orderNoView.visibility = View.VISIBLE
            ordersNoTextView.text = orders.confirmationCode
        }

        ordersCreateDateTextView.text = orders.pendingBeganAt

        //地图定位

        showMap()

        //支付信息

        payInfoListView.removeAllViews()

        // A payType of 1 inflates a payment row and 2 a refund row with a leading minus sign. Any
        // other type keeps a plain empty View, whose lookups return null, so the null-safe
        // assignments skip it and a blank view is still added.
        if (orders.payments != null) {

            orders.payments!!.forEach {
                var payItemView = View(this)

                if (it.payType != null && it.payType == 1) {
                    payItemView = LayoutInflater.from(this).inflate(R.layout.ic_pay_list_item,payInfoListView,false)
                    payItemView.findViewById<TextView>(R.id.payMoneyTextView).text = StringBuilder().append(getString(R.string.label_rmb)).append(PriceFormatter.formatCents(it.price!!)).toString()
                } else if (it.payType != null && it.payType == 2) {
                    payItemView = LayoutInflater.from(this).inflate(R.layout.ic_pay_refund_list_item,payInfoListView,false)
                    payItemView.findViewById<TextView>(R.id.payMoneyTextView).text = StringBuilder().append("-").append(getString(R.string.label_rmb)).append(PriceFormatter.formatCents(it.price!!)).toString()
                }

                payItemView.findViewById<TextView>(R.id.payDateTextView)?.text = it.payAt

                payItemView.findViewById<TextView>(R.id.payModeTextView)?.text = PayMethod.getDisplayName(it.payMethod!!)

                payItemView.findViewById<TextView>(R.id.payOrderNoTextView)?.text = it.paySn

                payItemView.findViewById<TextView>(R.id.payRemarkTextView)?.text = it.note

                payInfoListView.addView(payItemView)
            }
        }

        //页面做一些个性化，根据订单状态
        when (orders.status) {
            // Orders waiting for payment, cancelled by either side, or waiting for check-in get no
            // bottom actions. Statuses not matched by any branch keep the toolbar with whatever
            // the layout shows by default.
            OrderStatus.WAIT_PAY.getCode() -> { //等待房客支付 隐藏底部操作栏
                bottomToolBar.visibility = View.GONE
            }
            OrderStatus.HOST_CANCELED.getCode() -> { //房东取消 隐藏底部栏
                bottomToolBar.visibility = View.GONE
            }
            OrderStatus.GUEST_CANCELED.getCode() -> {
                bottomToolBar.visibility = View.GONE
            }
            OrderStatus.WAIT_CHECK_IN.getCode() -> {
                bottomToolBar.visibility = View.GONE
            }
            // A pending request gets two buttons. Reject asks for a reason first, and accept
            // submits at once.
            OrderStatus.APPLYING.getCode() -> {
                customOneBtnLabel.text = getString(R.string.orders_detail_ui_btn_reject)

                customOneBtn.setOnClickListener {

                    val dialog = ChooseDialog()

                    // The dialog lists declineReasonList, which must be non-null. An empty
                    // selection only shows a toast and keeps the dialog open. A chosen reason is
                    // submitted and the dialog dismissed.
                    dialog.setup(this,"请选择拒绝原因",orders.declineReasonList!!,object :ChooseDialog.Callback{

                        override fun onConfirm(chooseDialog: ChooseDialog, selectedItemString: String) {

                            if (selectedItemString.isEmpty()) {
                                showToast("请选择一个拒绝原因")
                            } else {
                                Logger.logDebug(tag,"选择的拒绝原因:$selectedItemString")

                                submitOrderAction(ApplyDecision.REJECT,selectedItemString)

                                chooseDialog.dismiss()
                            }
                        }

                        override fun onCancel(chooseActionCallback: ChooseDialog) {

                        }
                    })

                    dialog.show(supportFragmentManager,"ItemChooseDialog")
                }

                customOneBtn.visibility = View.VISIBLE

                customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_agree)

                customTwoBtn.setOnClickListener {
                    submitOrderAction(ApplyDecision.ACCEPT)
                }

                customTwoBtn.visibility = View.VISIBLE
            }
            // After check-out, hostReviewed equal to 1 leads to the existing review. Any other
            // value, including null, opens the screen for writing one, with the order passed
            // along.
            OrderStatus.ALREADY_CHECK_OUT.getCode() -> {
                if (orders.hostReviewed != null && orders.hostReviewed == 1) {
                    customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_view_comment)

                    customTwoBtn.setOnClickListener {
                        startCommentInfoActivity()
                    }
                } else { //否则只能提交评论
                    customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_go_comment)

                    customTwoBtn.setOnClickListener {
                        val intent = Intent(this@OrdersDetailActivity, OrdersPubCommentActivity::class.java)
                        intent.putExtra(BundleKey.ORDERS.name,orders as Parcelable)
                        startActivity(intent)
                    }
                }

                customTwoBtn.visibility = View.VISIBLE
            }
            // Finished orders always offer viewing the review.
            OrderStatus.FINISH.getCode() -> {
                customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_view_comment)
                customTwoBtn.setOnClickListener {
                    startCommentInfoActivity()
                }
                customTwoBtn.visibility = View.VISIBLE
            }
        }

        dataView.visibility = View.VISIBLE
    }

    /**
     * Builds the body from orderId rather than from the loaded order, so it can run even with only
     * the intent id.
     */
    private fun submitOrderAction(applyDecision: ApplyDecision,declineReason: String? = null) {

        val rejectModel = AcceptOrReject()

        rejectModel.reservationId = orderId

        if (applyDecision == ApplyDecision.ACCEPT) {
            rejectModel.accept = 1
        } else {
            rejectModel.accept = 0
            rejectModel.declineReason = declineReason
        }

        Logger.logDebug(tag,"")

        showProgress()

        AndroidNetworking.post("https://backend.example/host/reservation")
                .addBodyParameter(rejectModel)
                .build()
                .getAsJSONObject(object :JSONObjectRequestListener{

                    override fun onResponse(response: JSONObject) {

                        hideProgress()

                        Logger.logDebug(tag,"接口返回:" + response.toString())

                        // On success, a local broadcast with action reload_orders_broadcast goes
                        // to any receiver registered for it in this process, then the screen
                        // finishes. On a failure code only the server message is toasted and the
                        // screen stays open.
                        if (response.optInt("code") == 200) {

                            showToast("操作成功")

                            val intent = Intent()
                            intent.action = "reload_orders_broadcast"
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            LocalBroadcastManager.getInstance(this@OrdersDetailActivity).sendBroadcast(intent)

                            finish()
                        } else {
                            val hintString = response.optString("message")
                            showToast(hintString)
                        }
                    }

                    override fun onError(anError: ANError) {

                        hideProgress()

                        Logger.logError(tag, "接口错误:\nerror code:" + anError.errorCode + "\nerror body:\n" + anError.errorBody)

                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    /**
     * Shared by the check-out and finished branches to open the review view with the current
     * order.
     */
    private fun startCommentInfoActivity() {
        val intent = Intent(this, OrdersCommentInfoActivity::class.java)
        intent.putExtra(BundleKey.ORDERS.name,orders as Parcelable)
        startActivity(intent)
    }


    /**
     * Hides the map when either coordinate is missing. Otherwise it turns off the location button,
     * zoom controls and zoom and rotate gestures, and disables clicks, so the map acts as a static
     * preview centred on the order at zoom level 18 with a marker.
     */
    private fun showMap() {
        if (orders.latitude == null || orders.longitude == null) {
            bookingMapView.visibility = View.GONE
        } else {
            bookingMapView.visibility = View.VISIBLE

            if (aMap == null) {
                aMap = bookingMapView.map
            }

            aMap!!.uiSettings.isMyLocationButtonEnabled = false
            aMap!!.uiSettings.isZoomControlsEnabled = false
            aMap!!.uiSettings.isZoomGesturesEnabled = false
            aMap!!.uiSettings.isRotateGesturesEnabled = false
            aMap!!.isMyLocationEnabled = false

            bookingMapView.isClickable = false
            bookingMapView.isEnabled = false

            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(orders.latitude!!,orders.longitude!!), 18f))

            addOrderMarker()
        }
    }

    /**
     * Called only from showMap once both coordinates are known and aMap is set. The icon is
     * rendered from a plain View with the marker drawable as background.
     */
    private fun addOrderMarker() {
        val markerOption = MarkerOptions()

        val markerView = View(this)
        // The marker view is 80 by 80 in the units converted by dip, and it is centred on the
        // coordinate by the 0.5, 0.5 anchor.
        markerView.layoutParams = ViewGroup.LayoutParams(
                dip(80),
                dip(80))
        markerView.setBackgroundResource(R.drawable.map_marker)

        markerOption.icon(BitmapDescriptorFactory.fromView(markerView))
                .position(LatLng(orders.latitude!!,orders.longitude!!))
                .anchor(0.5f, 0.5f).draggable(true)

        aMap!!.addMarker(markerOption)
    }

    override fun onPause() {
        super.onPause()
        bookingMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时必须调用mapView.onDestroy()
        bookingMapView.onDestroy()
    }

    /**
     * Calls loadOrderDetail before the map view resumes, so the order is fetched again on every
     * return to this screen, for example after leaving a review. This keeps the status-dependent
     * buttons current.
     */
    override fun onResume() {
        loadOrderDetail()
        super.onResume()
        bookingMapView.onResume()
    }

    /**
     * The map view saves its own state into the same bundle after the activity's state.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        bookingMapView.onSaveInstanceState(outState)
    }


}
