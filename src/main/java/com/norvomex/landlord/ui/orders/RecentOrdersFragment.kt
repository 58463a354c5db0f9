/*
 * Loads "recent" host orders in two queries, today's and future ones, and shows them through
 * RecentOrdersAdapter. A load always runs today's request first and then the future one, whether
 * the first succeeded or not. After a future response, rebuildItems turns both lists into header,
 * order and placeholder rows in displayItems, which is the same list object the adapter holds.
 * Reloads start on resume when needsReload is set, which is true at first and again after a local
 * "reload_orders_broadcast". Pull-to-refresh resets both queries, while load-more fetches only the
 * next future page and appends it.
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
import com.norvomex.landlord.data.network.model.Orders.Companion.OrderStatus
import com.norvomex.landlord.data.network.request.GetOrdersRequest
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.main.MainActivity
import kotlinx.android.synthetic.main.fragment_orders_list.*
import org.json.JSONObject

class RecentOrdersFragment : BaseFragment() {

    /**
     * Set in onAttach by casting the host, so this fragment works only inside MainActivity and is
     * used for toasts and the progress indicator.
     */
    private lateinit var mActivity: MainActivity

    private val TAG = "RecentlyOrdersFragment"

    private var todayRequest = GetOrdersRequest()

    private var futureRequest = GetOrdersRequest()

    private var refreshing = false

    /**
     * Set once the list is set up, so a reused rootView is not given a second adapter and listener
     * in onViewCreated.
     */
    private var loaded = false

    /**
     * Caches the inflated view so that a recreated view returns the same hierarchy, with its
     * adapter and scroll state.
     */
    private var rootView: View? = null

    private lateinit var layoutManager: RecyclerView.LayoutManager

    private val loadingListener = OrdersLoadingListener()

    private lateinit var adapter: RecentOrdersAdapter

    private var dataChanged = false

    /**
     * todayOrders and futureOrders hold the parsed server data. displayItems is rebuilt from them
     * and is never filled directly from a response.
     */
    private var todayOrders = mutableListOf<Orders>()

    private var futureOrders = mutableListOf<Orders>()

    private var displayItems = mutableListOf<Orders>()

    /**
     * Starts true so the first onResume loads data, and is cleared once a load has been started.
     */
    private var needsReload = true

    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "reload_orders_broadcast" -> {
                    needsReload = true
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning the cached view skips inflation, which is why onViewCreated must check loaded.
        if (rootView != null) return rootView
        rootView = inflater.inflate(R.layout.fragment_orders_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (loaded) return
        setupRecyclerView()
        registerReloadReceiver()
    }

    private fun setupRecyclerView() {
        initRequests()
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = RecentOrdersAdapter(displayItems, this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(loadingListener)
        loaded = true
    }

    /**
     * Resets both queries to page 1 before every full load, so a refresh after load-more starts
     * again from the first future page. Both filter on WAIT_CHECK_IN and differ by their today
     * value. Today's query asks for up to 1000 orders in one page, while the future query keeps
     * the page size that GetOrdersRequest gives it and is paged by load-more.
     */
    private fun initRequests() {
        todayRequest.today = 1
        todayRequest.pageSize = 1000
        todayRequest.pageNo = 1
        todayRequest.status = OrderStatus.WAIT_CHECK_IN.getCode()
        // 未来订单支持分页查询
        futureRequest.today = 2
        futureRequest.pageNo = 1
        futureRequest.status = OrderStatus.WAIT_CHECK_IN.getCode()
    }

    private fun loadTodayOrders() {
        requestTodayOrders()
    }

    private fun requestTodayOrders() {
        AndroidNetworking
            .get("https://landlord.example/host/reservations")
            .addQueryParameter(todayRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.logDebug(TAG, "接口返回:" + response.toString())
                    // Only code 200 replaces todayOrders. On another code the old list stays and
                    // the server message is shown as a toast.
                    if (response.optInt("code") == 200) {
                        // The list is cleared before parsing, so an empty "list" array leaves
                        // today's section empty and rebuildItems then adds a placeholder row.
                        todayOrders.clear()
                        val result = response.optJSONObject("result")
                        val orders = result.optJSONArray("list")
                        if (orders.length() > 0) {
                            (0 until orders.length()).map {
                                todayOrders.add(Orders.fromJson(orders[it] as JSONObject))
                            }
                            Logger.logDebug(TAG, "今日订单列表大小:${todayOrders.size}")
                        }
                    } else {
                        val message = response.optString("message")
                        mActivity.showToast(message)
                    }
                    // The future request is chained here rather than started in parallel, so
                    // rebuildItems, which runs only after the future response, sees both lists
                    // together.
                    requestFutureOrders()
                }

                override fun onError(error: ANError) {
                    // The future query still runs after a network error, so today's failure does
                    // not block the future section. todayOrders then keeps its earlier content.
                    requestFutureOrders()
                    Logger.logError(TAG, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                    val errorMessage = getString(R.string.network_error_hint)
                    mActivity.showToast(errorMessage)
                }

            })
    }

    private fun requestFutureOrders() {
        AndroidNetworking
                .get("https://landlord.example/host/reservations")
                .addQueryParameter(futureRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(TAG, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val orders = result.optJSONArray("list")
                            // Page 1 replaces the future list, while later pages append. For
                            // example, 10 orders on page 1 and 10 more on page 2 leave 20 orders
                            // and a header reading "(20)".
                            if (futureRequest.pageNo == 1) {
                                futureOrders.clear()
                            }
                            if (orders.length() > 0) {
                                (0 until orders.length()).map {
                                    futureOrders.add(Orders.fromJson(orders[it] as JSONObject))
                                }
                                Logger.logDebug(TAG, "未来订单列表大小:${futureOrders.size}")
                            }
                        } else {
                            val message = response.optString("message")
                            mActivity.showToast(message)
                        }
                        rebuildItems()
                    }

                    // No rebuild happens here, so the list keeps its old content; the indicator is
                    // stopped and a failed load-more page is stepped back.
                    override fun onError(error: ANError) {
                        finishLoading()
                        refreshing = false
                        futureRequest.stepBackPage()
                        Logger.logError(TAG, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val errorMessage = getString(R.string.network_error_hint)
                        mActivity.showToast(errorMessage)
                    }

                })
    }

    /**
     * Each section always yields a header row. The header is followed by the section's orders, or
     * by one placeholder when the section is empty. For example, 2 today orders and no future
     * orders give five rows: today header (2), the two orders, future header (0) and a future
     * placeholder. Marker rows are bare Orders objects carrying only itemViewType and orderTotal.
     */
    private fun rebuildItems() {
        displayItems.clear()
        if (!todayOrders.isEmpty()) {
            displayItems.add(Orders().apply {
                this.itemViewType = RecentOrdersAdapter.ViewType.TODAY_ORDER_VIEW_TYPE.value
                this.orderTotal = todayOrders.size
            })
            displayItems.addAll(todayOrders)
        } else {
            displayItems.add(Orders().apply {
                this.itemViewType = RecentOrdersAdapter.ViewType.TODAY_ORDER_VIEW_TYPE.value
                this.orderTotal = 0
            })
            displayItems.add(Orders().apply {
                this.itemViewType = RecentOrdersAdapter.ViewType.TODAY_NO_ORDER_VIEW_TYPE.value
                this.orderTotal = 0
            })
        }
        if (!futureOrders.isEmpty()) {
            displayItems.add(Orders().apply {
                this.itemViewType = RecentOrdersAdapter.ViewType.FUTURE_ORDER_VIEW_TYPE.value
                this.orderTotal = futureOrders.size
            })
            displayItems.addAll(futureOrders)
        } else {
            displayItems.add(Orders().apply {
                this.itemViewType = RecentOrdersAdapter.ViewType.FUTURE_ORDER_VIEW_TYPE.value
                this.orderTotal = 0
            })
            displayItems.add(Orders().apply {
                this.itemViewType = RecentOrdersAdapter.ViewType.FUTURE_NO_ORDER_VIEW_TYPE.value
                this.orderTotal = 0
            })
        }
        refreshAdapter()
        dataChanged = true
    }

    /**
     * notifyDataSetChanged redraws the whole list because displayItems was cleared and rebuilt.
     * The loading indicator is stopped first.
     */
    private fun refreshAdapter() {
        finishLoading()
        refreshing = false
        dataChanged = true
        adapter.notifyDataSetChanged()
    }

    private fun finishLoading() {
        mActivity.hideProgress()
        // Decides which XRecyclerView completion call to make: load-more when a request is past
        // page 1, refresh otherwise. With pageSize 1000, today's request stays on page 1, so the
        // future request's page decides.
        if (todayRequest.pageNo != 1 || futureRequest.pageNo != 1) {
            recyclerView.loadMoreComplete()
        } else {
            recyclerView.refreshComplete()
        }
    }

    private fun registerReloadReceiver() {
        val filter = IntentFilter().apply {
            addAction("reload_orders_broadcast")
        }
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app process set
        // needsReload.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(reloadReceiver, filter)
    }

    /**
     * The receiver is registered before the check so that reload broadcasts can set needsReload
     * for a later resume.
     */
    override fun onResume() {
        registerReloadReceiver()
        if (needsReload) {
            // Pages are reset before loading so that finishLoading later ends the refresh
            // indicator rather than load-more.
            initRequests()
            loadTodayOrders()
            needsReload = false
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Unregisters in onDestroy, matching the fragment-wide lifetime of the receiver.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(reloadReceiver)
        super.onDestroy()
    }

    /**
     * Both attach overloads cast the host to MainActivity, and a different host throws
     * ClassCastException.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.mActivity = activity as MainActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives XRecyclerView's pull-to-refresh and load-more gestures.
     */
    private inner class OrdersLoadingListener : XRecyclerView.LoadingListener {
        /**
         * Load-more advances only the future page and skips today's query, so today's list stays
         * as it is and the future list is extended. Because the page is then above 1,
         * finishLoading calls loadMoreComplete.
         */
        override fun onLoadMore() {
            refreshing = true
            ++futureRequest.pageNo
            requestFutureOrders()
        }

        /**
         * A refresh resets both pages and repeats the full today-then-future chain.
         */
        override fun onRefresh() {
            refreshing = true
            initRequests()
            loadTodayOrders()
        }
    }
}
