/*
 * Shows one tab of the host's orders as a paged list with pull-to-refresh and load-more, filled
 * from the reservations endpoint. setupRecyclerView sets the request's filter from the tab
 * argument and binds the adapter to the shared orders list. onResume starts the first load and any
 * reload flagged by the local broadcast. RefreshListener changes request.pageNo and calls
 * loadOrders, whose callbacks replace or append rows and then call onDataLoaded. request.pageNo is
 * shared state: it picks the page to fetch, whether rows are cleared, and which list animation
 * stopRefreshAnimation ends.
 */
package com.norvomex.landlord.ui.orders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.Orders
import com.norvomex.landlord.data.network.request.GetOrdersRequest
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.module.base.constants.BundleKey
import kotlinx.android.synthetic.main.fragment_orders_list.*
import org.json.JSONObject

class NormalOrdersFragment : BaseFragment() {
    private lateinit var mActivity: MainActivity
    /**
     * Set only at the end of setupRecyclerView, so a reused rootView is not set up a second time.
     */
    private var viewsInitialized = false
    private var rootView: View? = null
    private var refreshing = false//是否正在刷新
    private var dataLoaded = false//数据是否已加载
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: OrdersAdapter
    private var tabType: Int = 0//tab的类型,由arguments传递过来
    /**
     * Set by the broadcast receiver and by callbacks that arrive after the view is gone; it is
     * read and cleared only in onResume.
     */
    private var needReload: Boolean = true//是否需要重新加载
    private val tag = "NormalOrdersFragment"
    /**
     * Holds the tab filter (status or needReview) and pageNo, and its fields are sent as query
     * parameters on every load.
     */
    private var request = GetOrdersRequest()
    private val refreshListener = RefreshListener()
    /**
     * This same list instance is handed to the adapter, so it is only changed in place and never
     * reassigned.
     */
    private var orders: MutableList<Orders> = mutableListOf()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // When the view is recreated, the cached view is returned, so the list and its adapter
        // carry over.
        if (rootView != null) {
            return rootView
        }

        rootView = inflater.inflate(R.layout.fragment_orders_list, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!viewsInitialized) {
            setupRecyclerView()

            registerReloadReceiver()
        }
    }

    private fun setupRecyclerView() {
        // The tab number must be in the arguments, or the !! throws. For example, tab 1 filters by
        // the APPLYING status code, tab 3 sets needReview to 1 and leaves status alone, and any
        // other value such as 0 leaves both filters at their defaults.
        tabType = arguments!!.getInt(BundleKey.TAG.name)
        when (tabType) {
            1 -> request.status = Orders.Companion.OrderStatus.APPLYING.getCode()
            2 -> request.status = Orders.Companion.OrderStatus.WAIT_CHECK_IN.getCode()
            3 -> request.needReview = 1
        }

        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        recyclerView.itemAnimator = DefaultItemAnimator()

        adapter = OrdersAdapter(orders, this@NormalOrdersFragment)
        recyclerView.adapter = adapter

        recyclerView.setPullRefreshEnabled(true)
        // Load-more starts enabled, and loadOrders switches it off once the server total has been
        // reached.
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(refreshListener)

        viewsInitialized = true
    }

    private inner class RefreshListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            refreshing = true

            request.pageNo = 1

            loadOrders()
        }

        override fun onLoadMore() {
            refreshing = true

            // Incremented before the request and rolled back on a network error, so a failed page
            // is fetched again on the next load-more.
            request.pageNo += 1//加载下一页数据

            loadOrders()
        }
    }

    private fun loadOrders() {
        val lastRefreshing = refreshing

        // The fields of the request object become the query string, so the filter and the current
        // pageNo go out together.
        AndroidNetworking.get("https://backend.example/host/reservations")
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // A reply can arrive after the fragment is detached or its view destroyed.
                        // Touching recyclerView then would fail, so it only flags a reload for the
                        // next onResume.
                        if (!isAdded || view == null) {
                            needReload = true
                            return
                        }
                        Logger.logDebug(tag, "接口返回:" + response.toString())
                        // Only code 200 counts as success. Any other code shows the server
                        // message, but onDataLoaded still runs so the spinner stops.
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val list = result.optJSONArray("list")

                            val total = result.optInt("total")

                            // Page 1 comes from a refresh or a resume reload, so it replaces the
                            // rows, including an empty-list marker; later pages append.
                            if (request.pageNo == 1) {
                                orders.clear()
                            }

                            if (list.length() > 0) {
                                for (i in 0 until list.length()) {
                                    val orderJson = list.get(i) as JSONObject

                                    // This local name shadows the field, which is why the add call
                                    // names the fragment's list explicitly.
                                    val orders = Orders.fromJson(orderJson)
                                    this@NormalOrdersFragment.orders.add(orders)
                                }
                                Logger.logDebug(tag, "订单列表大小:" + orders.size)
                            }

                            // For example, with a total of 25 and pages of 10, after two pages 20
                            // < 25 keeps load-more on, and after the third, 25 is not > 25, so it
                            // turns off. A total of 0 also turns it off.
                            if (total > 0 && total > orders.size) {
                                recyclerView.setLoadingMoreEnabled(true)
                            } else {
                                //没有更多了
                                recyclerView.setLoadingMoreEnabled(false)
                            }
                        } else {
                            val message = response.optString("message")
                            mActivity.showToast(message)
                        }

                        onDataLoaded()
                    }

                    override fun onError(error: ANError) {
                        if (!isAdded || view == null) {
                            needReload = true
                            return
                        }
                        // This runs before the page is stepped back, so stopRefreshAnimation still
                        // sees the failed page number. A failed load of page 3 ends the footer
                        // animation, then pageNo returns to 2.
                        onDataLoaded()

                        request.stepBackPage()

                        Logger.logError(tag, "接口错误:\n" + "error code:" + error.getErrorCode()
                                + "\nerror body:\n" + error.getErrorBody())

                        mActivity.showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun onDataLoaded() {
        //数据回来了
        stopRefreshAnimation()
        dataLoaded = true
        refreshing = false

        // When nothing was loaded, one Orders with reservationId -1 is added, so the adapter gets
        // a marker row instead of an empty list. The next page-1 load clears it.
        if (orders.isEmpty()) {
            val item = Orders()
            item.reservationId = -1

            orders.add(item)
        }

        adapter.notifyDataSetChanged()
    }

    private fun stopRefreshAnimation() {
        mActivity.hideProgress()

        // pageNo 1 means the header (refresh) animation is running; any higher page means the
        // footer (load-more) one is.
        if (request.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            //加载更多完成
            recyclerView.loadMoreComplete()
        }
    }

    /**
     * Runs from onViewCreated and again on every onResume, while the only unregister call is in
     * onDestroy.
     */
    private fun registerReloadReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("reload_orders_broadcast")
        LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver(reloadReceiver, intentFilter)
    }

    /**
     * It only sets the flag. The list reloads at the next onResume, not while it is already
     * showing.
     */
    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "reload_orders_broadcast" -> {
                    needReload = true
                }
            }
        }
    }

    override fun onResume() {
        registerReloadReceiver()

        // needReload starts true, so the first resume does the initial load; a reload starts from
        // the first page, as a pull-down does.
        if (needReload) {
            request.pageNo = 1
            loadOrders()

            // Cleared right after the load starts. A reply that arrives after detach sets it back
            // to true.
            needReload = false
        }

        super.onResume()
    }

    override fun onDestroy() {
        // Needs the host activity to still be attached, or the !! throws.
        LocalBroadcastManager.getInstance(activity!!)
                .unregisterReceiver(reloadReceiver)

        super.onDestroy()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The host must be a MainActivity, or the cast throws. mActivity is used for toasts and
        // for hiding the progress indicator.
        mActivity = context as MainActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)

        // The older Activity overload does the same cast, so mActivity is set whichever onAttach
        // the platform calls.
        mActivity = activity as MainActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
