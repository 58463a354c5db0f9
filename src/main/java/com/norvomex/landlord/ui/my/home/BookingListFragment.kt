/*
 * Shows the current host's bookings in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom. setupViews binds an adapter to dataList and installs a listener whose
 * refresh and load-more handlers set requestParam.pageNo and then call loadBookings. Each response
 * or error ends in refreshListView, which stops the matching animation through stopRefreshing,
 * adds a placeholder row when the list is empty, and redraws the adapter. onDestroyView resets
 * initialized and loadingMore, so a rebuilt view is wired up again. The host must be
 * MyHomePageActivity, whose host info supplies the id sent with the requests.
 */
package com.norvomex.landlord.ui.my.home

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.data.network.model.Booking
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.model.request.BaseRequest
import kotlinx.android.synthetic.main.fragment_my_house_source_list.*
import org.json.JSONObject

/**
 * 租客信息页-##订单列表##
 * */
class BookingListFragment : BaseFragment() {

    companion object {
        /** 日志标签 */
        private val logTag = "BookingListFragment"

        /**
         * Called as Companion.getTag() below, because a bare getTag() inside the fragment resolves
         * to Fragment's own instance getTag(), which returns the fragment's tag and not this log
         * label.
         */
        fun getTag(): String{
            return logTag
        }
    }

    /**
     * Set by both onAttach overloads and read in setupViews and the network callbacks for host
     * info and toasts.
     */
    private lateinit var mActivity: MyHomePageActivity

    /** 控件是否已经初始化好 */
    private var initialized = false

    /** 是否已请求过数据（若请求过则不再动态刷新） */
    private var dataRequested = false

    /** 已经到了底部,正在加载更多 */
    private var loadingMore = false

    private lateinit var layoutManager: LinearLayoutManager

    /** 列表适配器 */
    private lateinit var adapter: BookingListAdapter

    /** 数据list */
    private lateinit var dataList: MutableList<Booking>

    /** 网络请求参数 */
    private var requestParam = RequestParam()

    /** 内部类,上拉下拉监听器的引用 */
    private lateinit var loadingListener: XRecyclerView.LoadingListener

    /**
     * The whole object is passed to addQueryParameter, so hostId is sent together with the paging
     * fields inherited from BaseRequest, such as pageNo.
     */
    inner class RequestParam: BaseRequest() {
        var hostId = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created once per fragment instance, so the rows outlive view rebuilds, and setupViews
        // hands this same list to each new adapter.
        initDataList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_house_source_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated can run again when the view is rebuilt; this flag is cleared in
        // onDestroyView, so a rebuilt view is set up again with its own adapter and listener.
        if (!initialized) {
            setupViews()
        }

        if (!dataRequested) {
            loadBookings()
        }
    }

    /**
     * 初始化View
     * */
    private fun setupViews() {
        //标记已经初始化完成
        initialized = true

        //给类成员请求参数设置查询房东id,也即当前房东的id
        requestParam.hostId = mActivity.getHostInfo().getHostId()

        // Kept in a field so that loadMore() can trigger the same load-more path from outside the
        // list.
        loadingListener = object : XRecyclerView.LoadingListener {
            /**
             * 下拉刷新
             * */
            override fun onRefresh() {
                //手动刷新
                houseListView.defaultRefreshHeaderView.setState(2)

                //从第一页重新请求数据
                requestParam.pageNo = 1
                loadBookings()
            }

            /**
             * 加载更多
             * */
            override fun onLoadMore() {
                // Guards against a second page request while one is pending; loadingMore is
                // cleared in stopRefreshing, when pageNo is not 1, and in onDestroyView.
                if (!loadingMore) {
                    // Set before the request goes out: pageNo 1 becomes 2, and further
                    // bottom-reached events are ignored until stopRefreshing sees pageNo 2 and
                    // clears the flag.
                    loadingMore = true
                    houseListView.defaultFootView.setState(0)

                    //增加页码数值,自动加载下一页的新数据
                    requestParam.pageNo++
                    loadBookings()
                }
            }
        }

        //为列表添加布局管理器
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        houseListView.layoutManager = layoutManager

        //设置item动画
        houseListView.itemAnimator = DefaultItemAnimator()
        houseListView.isNestedScrollingEnabled = false

        //为列表添加适配器
        adapter = BookingListAdapter(dataList, this)
        // The adapter reads dataList directly, so the callbacks only change the list and then call
        // notifyDataSetChanged.
        houseListView.adapter = adapter

        //设置开启下拉刷新
        houseListView.setPullRefreshEnabled(true)

        //设置开启上拉加载更多
        houseListView.setLoadingMoreEnabled(true)

        //设置加载更多文字提示
        houseListView.defaultFootView.setLoadingHint("正在加载更多房源...")

        //下拉刷新和上拉加载更多动作的监听器
        houseListView.setLoadingListener(loadingListener)
    }


    /**
     * 去服务器加载订单列表数据
     * 稍后刷新页面
     * */
    private fun loadBookings() {
        AndroidNetworking.get("https://lodging.example/public/bookings")
                .addQueryParameter(requestParam)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // The synthetic houseListView is looked up through the fragment's view, so
                        // a response that arrives after onDestroyView is dropped here instead of
                        // touching a list that is gone.
                        if (view == null) return
                        Logger.debug(Companion.getTag(), "接口返回:" + response.toString())

                        //如果接口查询成功
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val houseArr = result.optJSONArray("list")
                            //如果是第一页
                            if (requestParam.pageNo == 1) {
                                // On page 1 the old rows, including any placeholder, are removed
                                // before the new rows are added; later pages append.
                                dataList.clear()
                            }

                            // An empty array on page 1 leaves dataList empty, and refreshListView
                            // then adds the placeholder row; on later pages nothing is added.
                            if (houseArr.length() > 0) {
                                //若有查询结果,依次将内容添加入dataList
                                for (i in 0 until houseArr.length()) {
                                    val bookingObj = houseArr.get(i) as JSONObject
                                    val booking = Booking.fromJson(bookingObj)
                                    // Entries for which fromJson returns null are skipped, so the
                                    // rows added can be fewer than the array length.
                                    booking?.let { dataList.add(it) }
                                }

                                Logger.debug(Companion.getTag(), "列表大小:" + dataList.size)
                            }
                        } else {
                            //如果接口查询失败,显示查询失败消息
                            val msg = response.optString("message")
                            // On a non-200 code the rows stay as they are, and refreshListView
                            // below still stops the spinner.
                            mActivity.showToast(msg)
                        }

                        //刷新整个列表,显示更新后的数据
                        refreshListView()
                    }

                    // Network errors also stop the spinners and keep the current rows; pageNo is
                    // stepped back after a failed load-more, so the next load-more asks for the
                    // page that failed.
                    override fun onError(error: ANError) {
                        if (view == null) return
                        //刷新整个列表,显示更新后的数据
                        refreshListView()

                        requestParam.stepBackPage()

                        Logger.error(Companion.getTag(), "接口错误:\n"
                                + "error code:" + error.errorCode + "\n"
                                + "error body:\n" + error.errorBody)

                        //接口错误提示
                        mActivity.showToast(getString(R.string.network_error_hint))
                    }
                })
    }


    /**
     * 刷新整个列表显示内容
     * 数据改变后刷新
     * */
    private fun refreshListView() {
        //停止加载动画
        stopRefreshing()

        //若列表为空,添加一个空对象
        if (dataList.isEmpty()) {
            // Adds one row with bookingId -1 so the adapter has something to render when there are
            // no bookings; the next successful page-1 load clears it.
            val emptyHouse = Booking()
            emptyHouse.bookingId = -1
            dataList.add(emptyHouse)
        }

        //最后再更新列表中的内容
        adapter.notifyDataSetChanged()
    }

    /**
     * 停止动画-刷新或加载更多
     * */
    private fun stopRefreshing() {
        // The page number tells which animation is running: pageNo 1 means a pull-to-refresh, so
        // only the header stops, while any other page, such as 3, ends the footer and lets
        // onLoadMore run again.
        if (requestParam.pageNo == 1) {
            houseListView.refreshComplete()
        } else {
            loadingMore = false
            houseListView.loadMoreComplete()
        }
    }

    /**
     * 加载更多,由外部调用
     * */
    fun loadMore() {
        // Needs setupViews to have run, since loadingListener is lateinit and reading it earlier
        // throws UninitializedPropertyAccessException.
        loadingListener.onLoadMore()
    }

    /**
     * 初始化list
     * */
    fun initDataList() {
        dataList = ArrayList<Booking>()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be MyHomePageActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = context as MyHomePageActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mActivity = activity as MyHomePageActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the next onViewCreated runs setupViews again against the new view.
        initialized = false
        // Cleared because the old footer is gone; otherwise onLoadMore on the rebuilt list would
        // stay blocked.
        loadingMore = false
    }
}
