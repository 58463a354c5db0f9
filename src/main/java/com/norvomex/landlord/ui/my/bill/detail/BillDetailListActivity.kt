/*
 * Shows a paged list of bill details with pull-to-refresh and load-more in an `XRecyclerView`.
 * `request.pageNo` is sent as a query parameter, and it also decides whether a response replaces
 * the list and which loading indicator gets completed. Each response appends to `billDetails`,
 * which is the same list instance the adapter reads. `updateList` then ends the indicators, adds a
 * placeholder with `billingId` -1 when the list is empty, and notifies the adapter. The adapter
 * calls back into `refresh` and `openMonthDetail`.
 */
package com.norvomex.landlord.ui.my.bill.detail

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.DefaultItemAnimator
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.BillDetail
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.my.bill.month_detail.MonthDetailListActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_bill_detail_list.*
import org.json.JSONArray
import org.json.JSONObject

class BillDetailListActivity  : BaseActivity(){

    private val tag = "BillDetailListActivity"
    private lateinit var adapter            : BillDetailAdapter
    private lateinit var layoutManager      : RecyclerView.LayoutManager
    private var titleBar                    : TitleBarFragment? = null
    /**
     * Set by the pull and load-more callbacks so that `loadDetails` skips the full-screen progress
     * while the list shows its own indicator.
     */
    private var refreshing                  = false //是否正在刷新
    /**
     * This list is mutated here and rendered by the adapter, and it is only re-read after
     * `notifyDataSetChanged` in `updateList`.
     */
    private val billDetails                 : MutableList<BillDetail> = ArrayList()
    private val refreshListener   = RefreshListener()
    /**
     * Its `pageNo` is changed by `refresh`, by the listener, and by `stepBackPage` on failure.
     */
    private var request:BaseRequest = BaseRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail_list)
        initViews()
        loadDetails()
    }

    private fun initViews(){
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.bill_list_ui_title))
        titleBar!!.showLeftButton()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = BillDetailAdapter(billDetails, this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        // Load-more starts enabled, and each successful response re-decides it from `total`.
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(refreshListener)
    }


    /** 加载账单明细 */
    private fun loadDetails() {
        if(!refreshing) {
            showProgress()
        }
        com.androidnetworking.AndroidNetworking.get("https://rental-api.example/host/bill/detail")
               .addQueryParameter(request)
                .build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.logDebug(tag, "接口返回:" + response.toString())
                if (response.optInt("code") == 200) {
                    //成功
                    val resultObj: JSONObject = response.optJSONObject("result")
                    val orders: JSONArray = resultObj.optJSONArray("list")
                    val total:Int = resultObj.optInt("total")
                    // Loading page 1 replaces the contents. The clear also removes any earlier
                    // placeholder row, so it never mixes with real entries.
                    if (request.pageNo == 1) {
                        billDetails.clear()
                    }
                    if (orders.length() > 0) {
                        for (i in 0..orders.length() - 1) {
                            val order: JSONObject = orders.get(i) as JSONObject
                            billDetails.add(BillDetail.fromJson(order))
                        }
                    }
                    if (total > 0) {
                        // Load-more stays on only while the server reports more rows than are
                        // loaded. For example, a total of 25 with 20 loaded stays enabled, and a
                        // total of 25 with 25 loaded disables it.
                        if(total > billDetails.size){
                            recyclerView.setLoadingMoreEnabled(true)
                        } else {
                            recyclerView.setLoadingMoreEnabled(false)
                        }
                    } else {
                        recyclerView.setLoadingMoreEnabled(false)
                    }
                } else {
                    val message = response.optString("message")
                    showToast(message)
                }
                // Runs for both a success and a server-side error code, so the indicators always
                // stop.
                updateList()
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                // `updateList` runs before `stepBackPage`, so `stopRefreshing` still sees the page
                // number of the request that failed. Page 1 completes the pull refresh, and any
                // later page completes load-more.
                updateList()
                request.stepBackPage()
                Logger.logError(tag, "接口错误:\nerror code:" + error.errorCode
                        + "\nerror body:\n" + error.errorBody)
                showToast(getString(R.string.network_error_hint))
            }

        })
    }

    /** 根据数据刷新账单列表 */
    private fun updateList(){
        // Cleared here so the next call to `loadDetails` shows the progress dialog, unless a
        // listener callback sets the flag again.
        refreshing  = false
        stopRefreshing()
        // An empty result, such as a first page with no rows, leaves only a `BillDetail` with
        // `billingId` -1, which the adapter renders as the tap-to-reload hint.
        if(billDetails.isEmpty()){
            //空数据
            val emptyData = BillDetail()
            emptyData.billingId = -1 //-1 代表无数据
            billDetails.add(emptyData)
        }
        adapter.notifyDataSetChanged()
    }

    /** 终止刷新 */
    private fun stopRefreshing(){
        hideProgress()
        // 停止下拉刷新
        if (request.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    fun openMonthDetail(id:Int){
        val intent  = Intent(this,MonthDetailListActivity::class.java)
        // The id is stored as an `Int` extra under the `ID` bundle key name.
        intent.putExtra(BundleKey.ID.name,id)
        startActivity(intent)
    }

    override fun onDestroy() {
        if(recyclerView != null ){
            // The list view is torn down before `super.onDestroy`.
            recyclerView.destroy()
        }
        super.onDestroy()
    }

    /**
     * Called from the adapter's hint row. It leaves `refreshing` unchanged, so the full-screen
     * progress is shown unless a refresh has already set the flag.
     */
    fun refresh(){
        request.pageNo = 1
        loadDetails()
    }

   /**
    * Declared as an inner class so its callbacks can change the activity's `refreshing` flag and
    * `request` directly.
    */
   private inner class RefreshListener : XRecyclerView.LoadingListener {

        override fun onRefresh() {
            //下拉刷新
            refreshing = true
            // Pull-to-refresh always restarts at the first page, which clears the list when the
            // response arrives.
            request.pageNo = 1
            loadDetails()
        }

        override fun onLoadMore() {
            //到底上底
            refreshing = true
            // A failed load steps pageNo back in onError, so the next load-more asks for the same
            // page again.
            request.pageNo = request.pageNo.plus(1)
            // The page is advanced before the request, so the response is appended after the rows
            // already loaded.
            loadDetails()
        }
    }

}
