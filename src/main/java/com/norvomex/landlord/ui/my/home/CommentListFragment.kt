/*
 * Shows the host's reviews in a pull-to-refresh list that fetches further pages when scrolled to
 * the bottom. The inflated root is cached in rootView and returned by each onCreateView, so
 * setupViews and the first loadComments run once per fragment instance. RefreshLoadListener sets
 * request.pageNo and then calls loadComments, whose callbacks fill reviewList. refreshListView
 * then stops the matching animation, adds an empty row if the list is empty, and redraws. The host
 * must be MyHomePageActivity, which supplies the host id and the toasts.
 */
package com.norvomex.landlord.ui.my.home

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.data.model.ReviewDetail
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.model.request.BaseRequest
import kotlinx.android.synthetic.main.fragment_my_comment_list.*
import org.json.JSONObject

class CommentListFragment: BaseFragment() {

    private val logTag = "FlashOrderActivity"

    /** 列表 */
    private val reviewList: MutableList<ReviewDetail> = ArrayList()

    /** 内部类,上拉下拉监听器的引用 */
    private val loadingListener: RefreshLoadListener = RefreshLoadListener()

    /** 网络请求参数 */
    private var request = MyRequest()

    /** 列表适配器 */
    private lateinit var adapter: CommentListAdapter

    /** 列表布局管理器 */
    private lateinit var layoutManager: RecyclerView.LayoutManager

    /** fragment 的根 View 的引用 */
    private var rootView: View? = null

    /** 已经到了底部,正在加载更多 */
    private var loadingMore = false

    /**
     * Set by both onAttach overloads; loadComments reads the host id from it, and the callbacks
     * use it for toasts.
     */
    private lateinit var mActivity: MyHomePageActivity
    /**
     * Never cleared, because the cached root view keeps the adapter and listener it was given.
     */
    private var initialized = false
    private var dataRequested = false

    /**
     * Passed whole to addQueryParameter; hostId stays null until loadComments fills it just before
     * each request.
     */
    private inner class MyRequest: BaseRequest() {
        var hostId: Int? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // A later call returns the same view, which keeps its rows and scroll position; the
        // inflater is not used again.
        if (rootView != null) {
            return rootView
        }
        rootView = inflater.inflate(R.layout.fragment_my_comment_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialized is set once setupViews has run, so the adapter is built only once
        // while the cached root view is reused.
        if (!initialized) {
            setupViews()
            initialized = true
        }

        // dataRequested is set on the first call, so comments are requested only once here.
        if (!dataRequested) {
            // Set before the request, so even a failed first load is not repeated by a later
            // onViewCreated; pull-to-refresh requests it again.
            dataRequested = true
            loadComments()
        }
    }

    private fun setupViews() {
        //为列表添加布局管理器
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        //设置Item的默认动画
        recyclerView.itemAnimator = DefaultItemAnimator()

        //new一个适配器
        adapter = CommentListAdapter(reviewList, this)

        //将适配器添加进列表
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false

        //设置开启下拉刷新
        recyclerView.setPullRefreshEnabled(true)

        //设置开启上拉加载更多
        recyclerView.setLoadingMoreEnabled(true)

        //设置加载更多文字提示
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.my_home_comment_ui_hint_loading_more_data))

        //下拉刷新和上拉加载更多动作的监听器
        recyclerView.setLoadingListener(loadingListener)
    }

    /**
     * 加载更多,由外部调用
     * */
    fun loadMore() {
        // loadingListener exists from construction, but onLoadMore touches recyclerView, so this
        // needs the view to have been created.
        loadingListener.onLoadMore()
    }

    /**
     * 去服务器加载评论列表数据
     * 稍后刷新页面
     * */
    private fun loadComments() {
        // Read before every request, so refresh and load-more use the host id that holds at that
        // moment.
        request.hostId = mActivity.getHostInfo().getHostId()

        AndroidNetworking.get("https://lodging.example/public/hostReviews")
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.debug(logTag, "接口返回:" + response.toString())

                        //如果接口查询成功
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val houseArr = result.optJSONArray("list")
                            //如果是第一页
                            if (request.pageNo == 1) {
                                // Page 1 replaces all rows, including an empty row added earlier;
                                // later pages append.
                                reviewList.clear()
                            }

                            if (houseArr.length() > 0) {
                                //若有查询结果,依次将内容添加入reviewList
                                for (i in 0 until houseArr.length()) {
                                    // Each array element must be a JSON object, otherwise the cast
                                    // throws.
                                    val reviewObj = houseArr.get(i) as JSONObject
                                    val review = ReviewDetail.fromJson(reviewObj)
                                    // Every parsed review is added, so an array of 10 objects adds
                                    // 10 rows.
                                    reviewList.add(review)
                                }

                                Logger.debug(logTag, "评价列表大小:" + reviewList.size)
                            }
                        } else {
                            //如果接口查询失败,显示查询失败消息
                            val msg = response.optString("message")
                            // On a non-200 code the rows stay as they are, and refreshListView
                            // still ends the animation.
                            mActivity.showToast(msg)
                        }

                        //刷新整个列表,显示更新后的评价
                        refreshListView()
                    }

                    // Errors still stop the animations; a failed load-more moves pageNo back
                    // so the same page is requested next time.
                    override fun onError(error: ANError) {
                        //刷新整个列表,显示更新后的评价
                        refreshListView()
                        // After the page step the error is only logged and, while attached, shown
                        // as a toast; reviewList is left unchanged.
                        request.stepBackPage()

                        Logger.error(logTag, "接口错误:\n"
                                + "error code:" + error.errorCode + "\n"
                                + "error body:\n" + error.errorBody)

                        //接口错误提示
                        if (isAdded) {
                            mActivity.showToast(getString(R.string.network_error_hint))
                        }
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

        // When no reviews remain, one default ReviewDetail is added so the adapter has a row to
        // show; the next successful page-1 response clears it.
        if (reviewList.isEmpty()) {
            val detail = ReviewDetail()
            detail.reviewId?.toInt() ?: -1
            reviewList.add(detail)
        }

        //最后再更新列表中的内容
        adapter.notifyDataSetChanged()
    }

    /**
     * 停止动画-刷新或加载更多
     * */
    private fun stopRefreshing() {
        // pageNo 1 means a refresh, so only the header stops, while a later page such as 2 ends
        // the footer and lets onLoadMore run again; the view checks drop calls that arrive after
        // the view is gone.
        if (request.pageNo == 1) {
            if (view != null) recyclerView.refreshComplete()
        } else {
            loadingMore = false
            if (view != null) recyclerView.loadMoreComplete()
        }
    }



    /**
     * 上拉刷新下拉加载监听器
     * */
    private inner class RefreshLoadListener: XRecyclerView.LoadingListener {
        /**
         * 下拉刷新
         * */
        override fun onRefresh() {

            //手动刷新
            recyclerView.defaultRefreshHeaderView.setState(2)

            //从第一页重新查询评价
            request.pageNo = 1
            loadComments()
        }

        /**
         * 加载更多
         * */
        override fun onLoadMore() {
            // Blocks a second load-more until stopRefreshing clears the flag: pageNo 2 becomes 3
            // only once, however often the bottom is reached in the meantime.
            if (!loadingMore) {
                loadingMore = true
                recyclerView.defaultFootView.setState(0)

                //若果滑动到底,需要增加页码数值,自动加载下一页新数据
                request.pageNo = request.pageNo + 1
                loadComments()
            }
        }
    } //内部类RefreshLoadListener结束


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be MyHomePageActivity, otherwise this cast throws ClassCastException.
        mActivity = context as MyHomePageActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mActivity = activity as MyHomePageActivity
    }

    override fun onDestroyView() {
        // Nothing is reset here, so rootView and initialized keep their values, and the next
        // onCreateView reuses the cached root without building the adapter again.
        super.onDestroyView()
    }
}
