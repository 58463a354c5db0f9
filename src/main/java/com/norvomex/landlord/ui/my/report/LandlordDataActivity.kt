/*
 * Shows a host's last-month statistics, both as an account-wide summary and per listing. onCreate
 * configures the title bar and the shared bookingRequest, then starts two independent GET
 * requests. The summary request stores landlordDataReport and fills every statistic view. The
 * bookings request refills houseReports and rebuilds the spinner. Spinner position 0 writes
 * summary values into five of those views, and any other position writes the matching house's
 * values.
 */
package com.norvomex.landlord.ui.my.report

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.HouseTotalReport
import com.norvomex.landlord.data.network.model.LandlordDataReport
import com.norvomex.landlord.data.network.request.GetOnlineHouseRequest
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.view.BaseIconFontTextView
import org.angmarch.views.NiceSpinner
import org.json.JSONObject

class LandlordDataActivity : BaseActivity() {

    /**
     * Log tag passed to Logger by both request callbacks.
     */
    private val tag = "LandlordDataActivity"
    private lateinit var titleBarFragment: TitleBarFragment
    /**
     * Position p of the spinner maps to index p - 1 here, because position 0 is the fixed
     * all-listings entry; cleared and refilled on each successful bookings response.
     */
    private val houseReports: MutableList<HouseTotalReport> = mutableListOf()
    /**
     * Assigned only in the summary success callback, and read by bindReportViews and the spinner's
     * position-0 branch.
     */
    private lateinit var landlordDataReport: LandlordDataReport

    /**
     * Query parameters reused by every bookings load, including reloads from the title-bar button.
     */
    private val bookingRequest = GetOnlineHouseRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landlord_data)

        // Must run before loadBookings, because it sets available and pageSize on bookingRequest,
        // which loadBookings sends.
        setupTitleBar()
        loadSummary()
        loadBookings()

    }

    private fun setupTitleBar() {
        bookingRequest.available = 1
        // No later pages are ever requested, so the spinner only lists the entries returned in
        // this single page.
        bookingRequest.pageSize = 1000

        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel(getString(R.string.landlord_data_ui_title))
        titleBarFragment.showLeftButton()
        // Reload refetches only the bookings list; the summary stays as first loaded.
        findViewById<BaseIconFontTextView>(R.id.reloadHouseDataBtn).setOnClickListener {
            loadBookings()
        }
    }

    private fun loadSummary() {
        // Paired with hideProgress in both callbacks; loadBookings shows no progress indicator.
        showProgress()
        AndroidNetworking.get("https://api.stay.example/host/data/summary")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(tag, "接口返回:${response.toString()}")
                        hideProgress()
                        // Success is decided by the code field in the JSON body; a body with any
                        // other code shows its message field as a toast, while onError handles
                        // requests that fail at the network layer.
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            // Stored before bindReportViews, which reads every field from it.
                            landlordDataReport = LandlordDataReport.fromJson(result)
                            bindReportViews()
                        } else {
                            showToast(response.optString("message"))
                        }

                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.logError(tag, "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n" +
                                "${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * The last five views set here are the same ones the spinner overwrites, so selecting position
     * 0 restores the account-wide values.
     */
    private fun bindReportViews() {
        findViewById<TextView>(R.id.acceptOrdersTotalTextView).text = landlordDataReport.totalBookingHostLastMonth.toString()
        findViewById<TextView>(R.id.acceptOrdersRateTextView).text = landlordDataReport.acceptBookingPercentLastMonth
        findViewById<TextView>(R.id.replyTimeLengthTextView).text = landlordDataReport.answerDurationLastMonth
        findViewById<TextView>(R.id.replyRateTextView).text = landlordDataReport.answerPercentLastMonth
        findViewById<TextView>(R.id.rejectOrdersTotalTextView).text = landlordDataReport.totalCancellationsHostLastMonth.toString()
        findViewById<TextView>(R.id.houseTotalTextView).text = landlordDataReport.nactiveListing.toString()
        findViewById<TextView>(R.id.houseNightTotalTextView).text = landlordDataReport.totalNightsLastMonth.toString()
        findViewById<TextView>(R.id.checkInRateTextView).text = landlordDataReport.checkInPercentLastMonth
        findViewById<TextView>(R.id.incomeTotalTextView).text =
                "${getString(R.string.label_rmb)}${PriceFormatter.DEFAULT.formatCents(landlordDataReport.incomeLastMonth!!)}"
        findViewById<TextView>(R.id.commentTotalTextView).text = landlordDataReport.reviewCountLastMonth.toString()
        findViewById<TextView>(R.id.goodCommentTotalTextView).text = landlordDataReport.goodReviewPercentLastMonth
    }
    
    private fun loadBookings() {
        AndroidNetworking.get("https://api.stay.example/host/bookings")
                .addQueryParameter(bookingRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(tag, "接口返回:${response.toString()}")
                        // 请求返回
                        val resultCode = response.optInt("code")
                        if (resultCode == 200) {
                            val result = response.optJSONObject("result")
                            // Each element of the list array becomes one HouseTotalReport, kept in
                            // server order.
                            val bookings = result.optJSONArray("list")
                            houseReports.clear()
                            // The spinner is rebuilt even for an empty list, so its labels always
                            // match houseReports after a reload.
                            if (bookings.length() > 0) {
                                for (i in 0 until bookings.length()) {
                                    houseReports.add(HouseTotalReport.fromJson(bookings.get(i) as JSONObject))
                                }
                            }
                            // Called after houseReports is filled, because the spinner labels and
                            // the index mapping both come from that list.
                            setupHouseSpinner()
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.logError(tag, "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n" +
                                "${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun setupHouseSpinner() {
        val houseNames = mutableListOf<String>()
        // Fixed entry at position 0 standing for all listings, so a house's name always sits one
        // place after its index in houseReports.
        houseNames.add("所有房源")
        // Example: houses A and B give labels [all, A, B], and choosing position 2 reads
        // houseReports[1], which is B.
        houseReports.mapTo(houseNames) { it.name!! }
        findViewById<NiceSpinner>(R.id.houseSpinner).attachDataSource(houseNames)

        // A new listener is attached on every reload, and it reads houseReports as it is at
        // selection time.
        findViewById<NiceSpinner>(R.id.houseSpinner).setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Logger.logDebug(tag, "当前position: $position")
                // Position 0 shows the summary strings exactly as the server sent them.
                if (position == 0) {
                    // Reads landlordDataReport, which is set only when loadSummary succeeds; the
                    // two requests run independently, so nothing is shown until the summary has
                    // arrived.
                    if (!this@LandlordDataActivity::landlordDataReport.isInitialized) return
                    findViewById<TextView>(R.id.houseNightTotalTextView).text = landlordDataReport.totalNightsLastMonth.toString()
                    findViewById<TextView>(R.id.checkInRateTextView).text = landlordDataReport.checkInPercentLastMonth
                    findViewById<TextView>(R.id.incomeTotalTextView).text =
                            "${getString(R.string.label_rmb)}${PriceFormatter.DEFAULT.formatCents(landlordDataReport.incomeLastMonth!!)}"
                    findViewById<TextView>(R.id.commentTotalTextView).text = landlordDataReport.reviewCountLastMonth.toString()
                    findViewById<TextView>(R.id.goodCommentTotalTextView).text = landlordDataReport.goodReviewPercentLastMonth
                } else {
                    // Offset by one because of the fixed first entry.
                    val houseData = houseReports[position - 1]
                    findViewById<TextView>(R.id.houseNightTotalTextView).text = houseData.totalNightsLastMonth.toString()
                    // Per-house ratios are scaled here, unlike the summary percentages, which
                    // arrive already formatted; for example, 0.5 becomes "50.0%".
                    findViewById<TextView>(R.id.checkInRateTextView).text = (houseData.checkInRatioLastMonth!! * 100F).toString() + "%"
                    findViewById<TextView>(R.id.incomeTotalTextView).text =
                            "${getString(R.string.label_rmb)}${PriceFormatter.DEFAULT.formatCents(houseData.incomeLastMonth!!)}"
                    findViewById<TextView>(R.id.commentTotalTextView).text = houseData.reviewCountLastMonth.toString()
                    // Uses the same scaling as the check-in ratio, so 0.5 shows as "50.0%".
                    findViewById<TextView>(R.id.goodCommentTotalTextView).text = (houseData.goodReviewRatioLastMonth!! * 100F).toString() + "%"
                }

            }
        })
    }
}
