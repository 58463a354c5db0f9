/*
 * Shows a paged, pull-to-refresh list of bill details for one id read from the launching intent,
 * and feeds a MonthDetailAdapter that shares this activity's dataList. onCreate builds the views
 * and sends the first request. Later requests come from ListLoadingListener, which sets
 * request.pageNo to 1 on refresh or raises it on load more, then calls loadData. Both the success
 * and the error callbacks end in finishLoading, which closes the matching indicator, inserts the
 * empty placeholder if nothing is held, and notifies the adapter.
 */
package com.norvomex.landlord.ui.my.bill.month_detail

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.MonthBillDetail
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import kotlinx.android.synthetic.main.activity_month_bill_detail.*
import org.json.JSONObject

class MonthDetailListActivity : BaseActivity() {

    private val logTag = "FlashOrderActivity"
    /**
     * Read from the intent extra keyed by the name of BundleKey.ID, and 0 when that extra is
     * absent. It is appended to the request path.
     */
    private var orderId: Int = 0
    private lateinit var titleBar: TitleBarFragment
    private lateinit var adapter: MonthDetailAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Shared with the adapter by reference, so every change made here must be followed by
     * notifyDataSetChanged.
     */
    private val dataList = ArrayList<MonthBillDetail>()
    private val loadingListener = ListLoadingListener()
    /**
     * When true, loadData skips the progress dialog because the request came from the list's own
     * refresh or load-more gesture.
     */
    private var fromPullRefresh = false
    /**
     * Holds the paging state and is sent as the request's query parameters. Its pageNo decides
     * whether a response replaces the rows or is added to them.
     */
    private var request = BaseRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_month_bill_detail)
        initView()
        loadData()
    }

    private fun initView() {
        orderId = intent.getIntExtra(BundleKey.ID.name, 0)
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar.setTitleLabel(getString(R.string.bill_month_detail_ui_title))
        titleBar.showLeftButton()

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = MonthDetailAdapter(dataList, this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(loadingListener)
    }

    private fun loadData() {
        if (!fromPullRefresh) {
            showProgress()
        }

        AndroidNetworking
                .get("https://api.example/host/bill/orders/" + orderId)
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(logTag, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val resultObject = response.optJSONObject("result")
                            val listArray = resultObject.optJSONArray("list")
                            val total: Int = resultObject.optInt("total")
                            // Rows are cleared only after a successful page-1 response, so a
                            // failed refresh keeps the old rows on screen. This clearing also
                            // removes an earlier placeholder.
                            if (request.pageNo == 1) {
                                dataList.clear()
                            }
                            if (listArray.length() > 0) {
                                for (i in 0 until listArray.length()) {
                                    dataList.add(MonthBillDetail.fromJson(listArray[i] as JSONObject))
                                }
                                Logger.logDebug(logTag, "列表大小:${dataList.size}")
                            }
                            // Load more stays enabled while the server reports more rows than are
                            // held. For example, a total of 25 with 20 held keeps it on, while 20
                            // of 20 or a total of 0 turns it off.
                            if (total > 0 && total > dataList.size) {
                                recyclerView.setLoadingMoreEnabled(true)
                            } else {
                                recyclerView.setLoadingMoreEnabled(false)
                            }
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                        // finishLoading runs before the page is stepped back, so stopRefreshing
                        // still sees the page number that was requested.
                        finishLoading()
                        if (response.optInt("code") != 200) {
                            request.stepBackPage()
                        }
                    }

                    override fun onError(error: ANError) {
                        finishLoading()
                        request.stepBackPage()
                        Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val message = getString(R.string.network_error_hint)
                        showToast(message)
                    }
                })
    }

    private fun finishLoading() {
        stopRefreshing()
        if (dataList.isEmpty()) {
            // A placeholder item with reservationId -1 makes the adapter show the empty hint
            val bill = MonthBillDetail()
            bill.reservationId = -1
            dataList.add(bill)
            // An empty result also turns off load more, so only the placeholder row is shown.
            recyclerView.setLoadingMoreEnabled(false)
        }
        adapter.notifyDataSetChanged()
    }

    private fun stopRefreshing() {
        hideProgress()
        // Page 1 means the load came from onCreate or a pull refresh, so the header is closed with
        // refreshComplete. Any other page closes the footer with loadMoreComplete.
        if (request.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    override fun onDestroy() {
        // The safe call allows for the synthetic view reference being null during teardown.
        recyclerView?.destroy()
        super.onDestroy()
    }

    private inner class ListLoadingListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            fromPullRefresh = true
            request.pageNo = 1
            loadData()
        }

        override fun onLoadMore() {
            // Both gestures set fromPullRefresh, and nothing here clears it, so only the load
            // started by onCreate shows the progress dialog.
            fromPullRefresh = true
            request.pageNo ++
            loadData()
        }
    }
}
