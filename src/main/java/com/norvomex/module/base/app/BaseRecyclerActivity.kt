/*
 * Loads a paged list from a JSON endpoint into a RecyclerView inside an activity with a title bar.
 * onCreate inflates the layout, initViews wires an adapter over the shared items list, and refresh
 * resets pageNo before loadData sends a GET built by the subclass's buildRequest. The response
 * callback parses result.list into items with Gson, records total and pageNo, and turns the
 * adapter's load-more footer on or off, so scrolling to the footer calls loadData again. The
 * loading flag is the only guard against overlapping requests, and both callbacks clear it.
 */
package com.norvomex.module.base.app

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.norvomex.module.base.R
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_base_recycler.*
import org.json.JSONObject

/**
 * 封装列表加载的基类 带标题栏
 */

abstract class BaseRecyclerActivity<T> : BaseActivity() {

    /**
     * 当前的页码
     */
    var pageNo = 0

    /**
     * 总记录数
     */
    var total = 0

    /**
     * 列表数据的适配器
     */
    lateinit var baseRecyclerAdapter: BaseRecyclerAdapter

    /**
     * 是否加载loading
     */
    var loading = false


    val TAG = "BaseRecyclerActivity"

    /**
     * 列表数据源
     */
    var items: ArrayList<T> = ArrayList()


    //页面初始化 可重写此方法进行控件初始化
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must provide recyclerView and swipeRefreshLayout for the synthetic properties
        // used in initViews, while the title bar fragment is optional because its cast is
        // nullable.
        setContentView(getContentLayoutId())
        initViews()
        // This runs after initViews so the adapter and swipeRefreshLayout exist before any network
        // callback touches them.
        refresh()
    }

    /**
     * 初始化
     */
    open fun initViews() {
        (supportFragmentManager.findFragmentById(R.id.titleBarView) as TitleBarFragment?)?.run {
            setTitleLabel(getPageTitle())
            if (hasTitleBarBack()) {
                showLeftButton()
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()

        swipeRefreshLayout.setOnRefreshListener {
            refresh()
        }

        // The adapter is built over items, which loadData later fills before notifying the
        // adapter.
        baseRecyclerAdapter = BaseRecyclerAdapter(getItemLayoutId(), items)
        recyclerView.adapter = baseRecyclerAdapter
        // If getEmptyLayoutId returns null, no empty view is set.
        getEmptyLayoutId()?.let {
            baseRecyclerAdapter.setEmptyView(it, recyclerView)
        }
    }

    //是否需要显示标题栏的返回按钮
    open fun hasTitleBarBack(): Boolean {
        return true
    }

    /**
     * 列表为空时的界面
     */
    open fun getEmptyLayoutId() : Int? {
        return R.layout.ic_no_found_data_view
    }

    //默认标题
    open fun getPageTitle(): String {
        return ""
    }

    //主界面layout
    open fun getContentLayoutId(): Int {
        return R.layout.activity_base_recycler
    }

    //当个Item的layout
    abstract fun getItemLayoutId() : Int

    //当个Item对应的实体类
    abstract fun getItemClass() : Class<T>

    /**
     * A refresh is ignored while a request is in flight. buildRequest gets pageNo 0, and items are
     * cleared only when the response's request has pageNo 1.
     */
    open fun refresh() {
        if (loading) {
            Logger.info(TAG, "refresh : already loading")
            return
        }
        pageNo = 0
        loadData()
    }

    //对接口返回的数据进行加工
    open fun onResultReceived(result: JSONObject) {

    }

    //数据加载完成
    open fun onLoadFinished() {

    }

    open fun loadData() {
        if (loading) {
            Logger.info(TAG, "already loading")
            return
        }
        // buildRequest receives the last page number stored on success (0 after refresh) and
        // decides which page to ask for. params.pageNo is what the response handler trusts
        // afterwards.
        val request : Pair<String, BaseRequest> = buildRequest(pageNo)

        val url = request.first
        val params = request.second

        // The flag is set only after buildRequest returns and is reset in both onError and
        // onResponse, so an exception thrown by buildRequest leaves loading false.
        loading = true
        AndroidNetworking.get(url)
                .addQueryParameter( params as BaseRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onError(error: ANError) {
                        // The flag is cleared first so a later pull or scroll can retry.
                        loading = false
                        swipeRefreshLayout.isRefreshing = false
                        baseRecyclerAdapter.loadMoreFail()
                        baseRecyclerAdapter.notifyDataSetChanged()
                        Logger.error(TAG, "接口错误:"+ "\n" +"error code:" + error.errorCode + "\n" + "error body:"+ "\n" + error.errorBody)
                        ToastUtils.show(this@BaseRecyclerActivity, R.string.network_error_hint)
                    }

                    override fun onResponse(response: JSONObject) {
                        swipeRefreshLayout.isRefreshing = false
                        loading = false
                        Logger.info(TAG, "接口返回:" + response.toString())
                        // Any code other than 200 shows the server message and leaves items, total
                        // and pageNo unchanged.
                        if (response.optInt("code") == 200) {
                            response.optJSONObject("result")?.apply {

                                // pageNo changes only when a result object arrives, so after a
                                // failure the next buildRequest call gets the same number again.
                                pageNo = params.pageNo

                                val list = optJSONArray("list")
                                total = optInt("total")

                                // This hook runs before items are updated, so an override sees the
                                // raw result while items still hold the previous contents.
                                onResultReceived(this)

                                list?.apply {
                                    // Page 1 replaces the list; any other page number appends to
                                    // it.
                                    if (params.pageNo == 1) {
                                        items.clear()
                                    }
                                    if (length() > 0) {
                                        for (i in 0 until length()) {
                                            // Each array element must be a JSON object, otherwise
                                            // the cast throws.
                                            val item : JSONObject = get(i) as JSONObject
                                            items.add(Gson().fromJson(item.toString(), getItemClass()))

                                        }
                                    }
                                    baseRecyclerAdapter.loadMoreComplete()
                                    // For example, with total 25 and 10 items after page 1, 25 >
                                    // 10 keeps load-more on. Once items reach 25, 25 > 25 is false
                                    // and load-more is turned off. A missing total reads as 0,
                                    // which also turns it off.
                                    if (total > 0 && total > items.size) {
                                        setLoadMoreEnabled(true)
                                    } else {
                                        setLoadMoreEnabled(false)
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(this@BaseRecyclerActivity, response.optString("message"))
                        }
                        // This runs for every response, including non-200 codes. onLoadFinished is
                        // called here but not from onError.
                        baseRecyclerAdapter.notifyDataSetChanged()
                        onLoadFinished()
                    }

                })
    }

    /**
     * 根据页码返回接口地址和请求参数
     */
    abstract fun buildRequest(pageNo: Int) : Pair<String, BaseRequest>

    /**
     * 加载更多
     */
    open fun setLoadMoreEnabled(enable: Boolean) {
        // Passing false turns load more off and removes the footer.
        if (enable) {
            // The listener is registered again each time a page leaves more records, and the
            // loading flag keeps the footer's calls to loadData from overlapping.
            baseRecyclerAdapter.setLoadMoreView(SimpleLoadMoreView())
            baseRecyclerAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                loadData()
            }, recyclerView)
        } else {
            baseRecyclerAdapter.setEnableLoadMore(false)
        }
    }

    /**
     * The adapter is an inner class so convert can reach the activity's abstract convertItem.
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

}
