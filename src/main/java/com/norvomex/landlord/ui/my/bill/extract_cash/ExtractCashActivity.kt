/*
 * Shows the balance that can be withdrawn, lists past withdrawal records a page at a time with
 * pull-to-refresh and load-more, and lets the user submit a withdrawal request. Every list load
 * goes through loadBills, which asks for the page held in the shared request's pageNo; the gesture
 * listener and refresh set that page first. Responses replace or extend dataList, which the
 * adapter reads directly, and finishRefresh ends the matching list indicator based on the same
 * pageNo. A successful withdrawal zeroes the balance and reloads page one.
 */
package com.norvomex.landlord.ui.my.bill.extract_cash

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.ExtractCash
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.view.ConfirmDialogFragment
import kotlinx.android.synthetic.main.activity_extract_cash.*
import org.json.JSONObject

class ExtractCashActivity : BaseActivity() {

    private val logTag = "FlashOrderActivity"
    /**
     * Shared by reference with the adapter, so changes show only after notifyDataSetChanged in
     * finishRefresh.
     */
    private val dataList: MutableList<ExtractCash> = mutableListOf()
    lateinit private var layoutManager: RecyclerView.LayoutManager
    lateinit private var adapter: ExtractCashAdapter
    /**
     * True while a load started from the list's own pull or load-more gesture, so loadBills skips
     * the progress dialog; finishRefresh resets it.
     */
    private var loading: Boolean = false
    private val loadingListener = LoadingListener()
    /**
     * Carries the page number across loads; page 1 means a fresh list, higher pages mean
     * load-more.
     */
    private val request = BaseRequest()
    /**
     * Withdrawable balance in cents, as passed to formatCents.
     */
    private var money:Long? = 0
    lateinit private var titleBarFragment: TitleBarFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extract_cash)
        initViews()
        loadBills()
    }

    private fun initViews() {
        // Falls back to 0 when the intent has no balance extra, which routes the button to the
        // zero-balance message.
        money = intent.getLongExtra(BundleKey.MONEY.name, 0)
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        val title: String = getString(R.string.extract_cash_ui_title)
        titleBarFragment.setTitleLabel(title)
        titleBarFragment.showLeftButton()
        canExtractCashTextView.setText(PriceFormatter.DEFAULT.formatCents(money!!))
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = ExtractCashAdapter(dataList, this)
        recyclerView.setAdapter(adapter)
        // Load-more starts enabled, then each response turns it on or off by comparing the
        // server's total with the rows held.
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(loadingListener)
        extractCashButton.setOnClickListener {
            // Only a positive balance opens the confirmation dialog that can lead to
            // applyForExtract.
            if (money!! > 0) {
                val d1 = ConfirmDialogFragment().apply {
                    setContent("您确定要申请提现吗?", true, object : ConfirmDialogFragment.OnConfirmListener {
                        override fun onConfirm() {
                        }

                        override fun onCancel() {
                            applyForExtract()
                        }
                    })
                }
                d1.show(supportFragmentManager, "MyConfirmDialog")
            } else {
                showMessageDialog("可用提现余额为0,暂时不能申请提现,如果您之前已经提交过申请,请等待申请结果!")
            }
        }
    }


    private fun loadBills() {
        // Initial and refresh() loads show the dialog; gesture loads rely on the list's own header
        // or footer.
        if (!loading) {
            showProgress()
        }
        // The request object's fields, including pageNo, are sent as query parameters.
        AndroidNetworking.get("https://api.example/host/bill/withdraws")
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(logTag, "接口返回:" + response.toString())
                        // Any code other than 200 shows the server message and keeps the current
                        // rows; finishRefresh runs either way.
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val list = result.optJSONArray("list")
                            val total = result.optInt("total")
                            // Page 1 replaces the list, so a refresh does not duplicate rows
                            // already shown.
                            if (request.pageNo == 1) {
                                dataList.clear()
                            }
                            if (list.length() > 0) {
                                for (i in 0 until list.length()) {
                                    val json = list.get(i) as JSONObject
                                    dataList.add(ExtractCash.fromJson(json))
                                }
                                Logger.logDebug(logTag, "列表大小:" + dataList.size)
                            }
                            // With total 25 and 20 rows held, load-more stays on; with all 25
                            // held, or total 0, it is turned off.
                            if (total > 0 && total > dataList.size) {
                                recyclerView.setLoadingMoreEnabled(true)
                            } else {
                                recyclerView.setLoadingMoreEnabled(false)
                            }
                        } else {
                            showToast(response.optString("message"))
                        }
                        finishRefresh()
                    }

                    override fun onError(error: ANError) {
                        // finishRefresh reads pageNo, so it runs before the page is stepped back;
                        // a failed page 2 therefore ends the load-more footer, not the refresh
                        // header.
                        finishRefresh()
                        request.stepBackPage()
                        Logger.logError(logTag, "接口错误:" + "\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun applyForExtract() {
        showProgress()
        AndroidNetworking.post("https://api.example/host/bill/withdraw")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(logTag, "接口返回:" + response.toString())
                        hideProgress()
                        if (response.optInt("code") == 200) {
                            // Zeroing the balance makes the next button tap show the zero-balance
                            // message, and refresh reloads page 1 so the new request appears.
                            money =0
                            canExtractCashTextView.text = "0"
                            refresh()
                            showToast("申请提现成功")
                        } else {
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        hideProgress()
                        Logger.logError(logTag, "接口错误:" + "\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Called after both success and error in loadBills, so indicators stop and the loading flag
     * clears whatever the outcome.
     */
    private fun finishRefresh() {
        finishLoad()
        loading = false
        adapter.notifyDataSetChanged()
    }

    private fun finishLoad() {
        hideProgress()
        // Page 1 was a refresh, so its header is closed; any later page closes the load-more
        // footer.
        if (request.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    override fun onDestroy() {
        // Calls the list's destroy before the activity's own teardown.
        recyclerView?.destroy()
        super.onDestroy()
    }

    /**
     * Receives the list's pull and load-more gestures; both mark the load as gesture-driven before
     * calling loadBills.
     */
    private inner class LoadingListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            loading = true
            request.pageNo = 1
            loadBills()
        }

        override fun onLoadMore() {
            loading = true
            // pageNo is advanced before the request and rolled back on a network error, so the next
            // load-more asks for the failed page again.
            request.pageNo++
            loadBills()
        }
    }

    //刷新
    fun refresh() {
        // Unlike onRefresh this leaves loading unchanged, so a call from the hint row or after a
        // withdrawal shows the progress dialog.
        request.pageNo = 1
        loadBills()
    }

}
