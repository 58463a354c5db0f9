/*
 * Shows a paged list of system notices fetched over HTTP, with further pages added at the top.
 * onCreate injects the chat service, sets the receiver type from isGuest, builds the list and
 * fetches page 1; each pull-down raises the page number and fetches again. Responses are merged
 * into the shared notices list that the adapter reads, and refreshList redraws it, adding a
 * placeholder when nothing is held. Failed requests step the page number back, and on page 1 the
 * newest notice's time is saved to PreferenceCache.
 */
package com.norvomex.module.chat

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.SystemNotice
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.base.storage.PreferenceCache
import kotlinx.android.synthetic.main.activity_system_notices.*
import org.json.JSONObject

class SystemNoticesActivity : BaseActivity() {
    @Autowired
    lateinit var onChatService: OnChatService
    private lateinit var titleBarFragment: TitleBarFragment
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: SystemNoticesAdapter
    private val tag = "ChatActivity"
    private val loadingListener = NoticeLoadingListener()
    /**
     * This is the same list instance handed to the adapter, so it is changed in place and then
     * announced with notifyDataSetChanged rather than replaced.
     */
    private val notices = ArrayList<SystemNotice>()
    /**
     * Its fields are sent as the query of every fetch, so pageNo and receiverType must be set
     * before fetchNotices runs.
     */
    private val request = MyRequest()
    //客户端，1：房东端 2：房客端（咨询列表）

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because isGuest, on the next line, reads the injected
        // onChatService.
        ARouter.getInstance().inject(this)
        request.receiverType = if (isGuest()) 2 else 1
        setContentView(R.layout.activity_system_notices)
        initViews()
        fetchNotices()
    }

    private fun initViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel(getString(R.string.system_notice_ui_title))
        titleBarFragment.showLeftButton()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = SystemNoticesAdapter(notices, this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setLoadingListener(loadingListener)
    }

    /**
     *判断当前角色是否是房客
     */
    fun isGuest(): Boolean {
        return onChatService != null && onChatService.hasUnreadMessages()
    }

    /**
     *获取系统通知
     */
    private fun fetchNotices() {
        // Only the first page shows the progress dialog; later pages use the pull-to-refresh
        // header, and stopLoading clears both.
        if (request.pageNo == 1) {
            showProgress()
        }
        AndroidNetworking.get("https://rentals.example/public/systemNotices").addQueryParameter(request).build().getAsJSONObject(object : JSONObjectRequestListener {

            override fun onResponse(response: JSONObject) {
                Logger.debug(tag, "接口返回:${response.toString()}")
                if (response.optInt("code") == 200) {
                    val result = response.optJSONObject("result")
                    val list = result.optJSONArray("list")
                    val totalCount = result.optInt("total")
                    if (request.pageNo == 1) {
                        notices.clear()
                    }
                    if (list.length() > 0) {
                        // Each item is inserted at index 0, so the page lands reversed above what
                        // is already held: items A, B, C give C, B, A, followed by the earlier
                        // rows.
                        for (i in (0 until list.length())) {
                            val item = list.get(i) as JSONObject
                            notices.add(0, SystemNotice.fromJson(item))
                        }
                        Logger.debug(tag, "列表大小:${notices.size}")
                    }
                    if (request.pageNo > 1) {
                        //新数据插在顶部，保持原来可见的位置
                        (recyclerView.layoutManager as android.support.v7.widget.LinearLayoutManager).scrollToPositionWithOffset(list.length(), 0)
                    } else if (request.pageNo == 1 && notices.size > 0) {
                        // On the first page the last element is the newest shown notice; its
                        // createdAt is stored under a key built from
                        // PreferenceCache.lastNoticeRead, the user id and the role suffix.
                        val data = notices[notices.size - 1]
                        PreferenceCache.getInstance(this@SystemNoticesActivity).putString(PreferenceCache.lastNoticeRead + "${baseApplication.getUserId()}${if (isGuest()) "_guest" else "_landlord"}", data.createdAt)
                    }
                    // Pull-down stays on only while the server total exceeds what is held; for
                    // example, a total of 25 with 20 held keeps it on, while 25 held turns it off.
                    if (totalCount > 0 && totalCount > notices.size) {
                        recyclerView.setPullRefreshEnabled(true)
                    } else {
                        recyclerView.setPullRefreshEnabled(false)
                    }
                } else {
                    showToast(response.optString("message"))
                }
                // refreshList runs on every response, and a non-200 code steps the page back only
                // afterwards, so the page-1 scroll check still sees the requested page.
                refreshList()
                if (response.optInt("code") != 200) {
                    request.stepBackPage()
                }
            }

            override fun onError(anError: ANError) {
                refreshList()
                // This pairs with the pageNo increment in onRefresh, as in the non-200 branch of
                // onResponse.
                request.stepBackPage()
                Logger.error(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }
        })
    }

    /**
     *刷新列表
     */
    private fun refreshList() {
        stopLoading()
        // The placeholder has noticeId -1; a later page-1 response clears it along with the rest
        // of the list.
        if (notices.isEmpty()) {
            //空列表时的占位项
            val data = SystemNotice()
            data.noticeId = -1
            notices.add(data)
        }
        adapter.notifyDataSetChanged()
        if (request.pageNo == 1) {
            // notices.size is the last position, where the newest notice sits, so page 1 opens at
            // the bottom.
            recyclerView.scrollToPosition(notices.size)
        }
    }

    private fun stopLoading() {
        hideProgress()
        recyclerView.refreshComplete()
    }

    /**
     * Pulling down advances pageNo before fetching, so each refresh asks for the next page;
     * loading more is turned off in initViews.
     */
    private inner class NoticeLoadingListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            request.pageNo++
            fetchNotices()
        }

        override fun onLoadMore() {

        }
    }

    /**
     * receiverType stays null until onCreate sets it from isGuest.
     */
    inner class MyRequest : BaseRequest() {
        var receiverType: Int? = null
    }
}
