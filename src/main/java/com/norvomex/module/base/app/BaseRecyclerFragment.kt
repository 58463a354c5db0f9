/*
 * Does the same paged-list loading as the activity base class, but for a fragment without a title
 * bar and with a replaceable layout manager. onViewCreated looks up recyclerView and
 * swipeRefreshLayout in the inflated layout, attaches an adapter over items and then calls
 * refresh, so loading starts on each view creation. loadData asks buildRequest for a URL and query
 * object and returns early for an empty URL. Otherwise it sends a GET whose callbacks fill items
 * from result.list, update total and pageNo, and switch load-more on or off. Unlike the activity,
 * footer fail/complete calls happen only for pages above 1, and there is no onLoadFinished hook.
 */
package com.norvomex.module.base.app

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.R

import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.utils.ToastUtils
import org.json.JSONObject

/**
 * 封装列表加载的基类 不带标题栏
 */

abstract class BaseRecyclerFragment<T> : BaseFragment() {

    /**
     * 列表数据源
     */
    var items = ArrayList<T>()

    /**
     * 当前的页码
     */
    var pageNo = 0

    /**
     * 总记录数
     */
    var total = 0

    /**
     * These are assigned in initViews, which must run before loadData's callbacks touch them.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    val TAG = "BaseRecyclerFragment"

    /**
     * 列表数据的适配器
     */
    lateinit var baseRecyclerAdapter: BaseRecyclerAdapter

    /**
     * 是否加载loading
     */
    var isLoading = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent instead of container.
        return inflater.inflate(R.layout.fragment_base_recycler, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews ends with refresh, so every new view triggers a first-page load.
        initViews(view)
    }

    /**
     * 初始化
     */
    open fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recyclerView)
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)

        // Subclasses choose the layout manager through createLayoutManager; a new one is created
        // on each initViews call.
        recyclerView.layoutManager = createLayoutManager()
        recyclerView.itemAnimator = DefaultItemAnimator()

        swipeRefreshLayout.setOnRefreshListener {
            refresh()
        }

        baseRecyclerAdapter = BaseRecyclerAdapter(getItemLayoutId(), items)

        recyclerView.adapter = baseRecyclerAdapter
        getEmptyLayoutId()?.let {
            baseRecyclerAdapter.setEmptyView(it, recyclerView)
        }

        // Called last so the adapter, refresh layout and empty view are in place before the
        // callbacks run.
        refresh()
    }

    //LayoutManager
    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    /**
     * 列表为空时的界面
     */
    open fun getEmptyLayoutId() : Int? {
        return R.layout.ic_no_found_data_view
    }

    //单个Item的layout
    abstract fun getItemLayoutId() : Int

    //单个Item对应的实体类
    abstract fun getItemClass() : Class<T>

    /**
     * Private, so only the swipe gesture and initViews start a first-page load. It resets pageNo
     * to 0 before buildRequest.
     */
    private fun refresh() {
        if (isLoading) {
            Logger.info(TAG, "refresh : already loading")
            return
        }
        pageNo = 0
        loadData()
    }

    //对接口返回的数据进行加工
    fun onResultReceived(result: JSONObject) {

    }

    open fun loadData() {
        if (isLoading) {
            Logger.info(TAG, "already loading")
            return
        }
        val request : Pair<String, BaseRequest> = buildRequest(pageNo)

        val url = request.first

        // An empty URL lets a subclass skip the request entirely, and isLoading stays false.
        if (url.isEmpty()) {
            return
        }

        val params = request.second

        isLoading = true
        AndroidNetworking.get(url)
                .addQueryParameter( params as BaseRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onError(error: ANError) {
                        isLoading = false
                        // Only a load-more page marks the footer as failed; a first-page error
                        // leaves the footer as it was.
                        if (params.pageNo > 1) baseRecyclerAdapter.loadMoreFail()
                        swipeRefreshLayout.isRefreshing = false
                        baseRecyclerAdapter.notifyDataSetChanged() //刷新映射刷新UI
                        Logger.error(TAG, "接口错误:"+ "\n" +"error code:" + error.errorCode + "\n" + "error body:"+ "\n" + error.errorBody)
                        ToastUtils.show(this@BaseRecyclerFragment, R.string.network_error_hint)
                    }

                    override fun onResponse(response: JSONObject) {
                        swipeRefreshLayout.isRefreshing = false
                        isLoading = false
                        Logger.info(TAG, "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            response.optJSONObject("result")?.apply {
                                // Stored only on a successful result, so the next buildRequest
                                // call receives the last page that loaded.
                                pageNo = params.pageNo

                                val list = optJSONArray("list")
                                total = optInt("total")

                                onResultReceived(this)

                                list?.apply {
                                    // Page 1 replaces items, and pages above 1 close the footer's
                                    // loading state before appending. A page number of 0 or below
                                    // does neither and simply appends.
                                    if (params.pageNo == 1) {
                                        items.clear()
                                    } else if (params.pageNo > 1) {
                                        baseRecyclerAdapter.loadMoreComplete()
                                    }

                                    if (length() > 0) {
                                        for (i in 0 until length()) {
                                            // Each array element must be a JSON object, otherwise
                                            // the cast throws.
                                            val item : JSONObject = get(i) as JSONObject
                                            items.add(Gson().fromJson(item.toString(), getItemClass()))

                                        }
                                    }

                                    // For example, with total 12 and 10 items after page 1, 12 >
                                    // 10 keeps the footer and listener. Once page 2 brings items
                                    // to 12, load-more is disabled. A missing total reads as 0 and
                                    // disables it too.
                                    if (total > 0 && total > items.size) {
                                        baseRecyclerAdapter.setLoadMoreView(SimpleLoadMoreView())
                                        baseRecyclerAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                                            loadData()
                                        }, recyclerView)
                                    } else {
                                        baseRecyclerAdapter.setEnableLoadMore(false)
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(this@BaseRecyclerFragment, response.optString("message"))
                        }
                        // This runs for every response, including non-200 codes, so the list
                        // redraws from whatever items now hold.
                        baseRecyclerAdapter.notifyDataSetChanged()
                    }

                })
    }

    /**
     * 根据页码返回接口地址和请求参数
     */
    abstract fun buildRequest(pageNo: Int) : Pair<String, BaseRequest>


    /**
     * The adapter is an inner class so convert can reach the fragment's abstract convertItem.
     */
    inner class BaseRecyclerAdapter(layoutId: Int, data: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(layoutId, data) {

        override fun convert(helper: BaseViewHolder?, item: T) {
            convertItem(helper, item)
        }
    }

    /**
     * Called for each bound row. The holder is nullable to match the adapter's signature.
     */
    abstract fun convertItem(holder: BaseViewHolder?, item: T?)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
