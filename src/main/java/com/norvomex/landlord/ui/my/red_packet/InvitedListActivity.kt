/*
 * Shows a paged list of invited hosts with pull-to-refresh and load-more. All pages are requested
 * through one shared BaseRequest whose pageNo the LoadingListener sets: 1 on refresh, one higher
 * on load-more. Page 1 replaces the hosts list, later pages append to it, and the server's total
 * decides whether load-more stays enabled. Every response ends in finishLoading, which stops the
 * active animation and adds a placeholder row when the list is empty.
 */
package com.norvomex.landlord.ui.my.red_packet

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.InvitedHost
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import kotlinx.android.synthetic.main.activity_recommend_host_list.*
import org.json.JSONObject

class InvitedListActivity : BaseActivity() {
    private var titleBarFragment: TitleBarFragment? = null
    private val loadingListener: LoadingListener = LoadingListener()
    /**
     * True while a pull-to-refresh or load-more is running, so fetchInvitedHosts skips the
     * progress dialog and relies on the list's own indicator; only the first load from onCreate
     * shows it.
     */
    private var loading:Boolean=false
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private val tag: String = "FlashOrderActivity"
    private val hosts:MutableList<InvitedHost> = mutableListOf()
    private lateinit var adapter: InvitedHostAdapter

    /**
     * Shared by every fetch; its pageNo selects which page the query asks for.
     */
    private  var request: BaseRequest = BaseRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_host_list)
        initViews()
        fetchInvitedHosts()
    }

    private fun initViews(){
        titleBarFragment=supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel("已推荐房东")
        titleBarFragment!!.showLeftButton()
        layoutManager= LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator= DefaultItemAnimator()
        adapter= InvitedHostAdapter(hosts,this)
        recyclerView.adapter=adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(loadingListener)
    }

    private  fun fetchInvitedHosts(){
        if (!loading) showProgress()
        AndroidNetworking.get("https://rental.example/host/inviteHosts")
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object:JSONObjectRequestListener{
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(tag,"接口返回:"+response.toString())
                        if (response.optInt("code")==200){
                            val result=response.optJSONObject("result")
                            val array=result.optJSONArray("list")
                            val total=result.optInt("total")
                            // Page 1 replaces the list and later pages append.
                            if (request.pageNo==1) {
                                hosts.clear()

                            }
                            hosts.removeAll { it.referralId == -1 }
                            if (array.length()>0) {
                                (0 until array.length()).mapTo(hosts) { InvitedHost.fromJson(array.get(it) as JSONObject) }
                            }
                            // Load-more stays on only while the server reports more rows than are
                            // held. For example, total 25 with 20 loaded keeps it on, while 25
                            // loaded or a total of 0 turns it off.
                            if (total>0&&total>hosts.size) recyclerView.setLoadingMoreEnabled(true) else recyclerView.setLoadingMoreEnabled(false)

                        }else{
                            val errorMessage= response.optString("message")
                            showToast(errorMessage)
                        }
                        finishLoading()
                    }

                    // finishLoading runs before stepBackPage, so stopPullRefresh still sees the
                    // failed page number: a failed page 2 ends the load-more footer and a failed
                    // page 1 ends the refresh.
                    override fun onError(error: ANError) {
                        finishLoading()
                        request.stepBackPage()
                        Logger.logError(tag,"接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))

                    }

                })
    }

    /**
     * Runs after every response, whether the code is 200 or not.
     */
    private  fun finishLoading(){
        loading=false
        stopPullRefresh()
        if (hosts.isEmpty()) {
            // A referralId of -1 is a placeholder row so the adapter can show an empty state;
            // it is removed from the list before later rows are appended.
            hosts.add(InvitedHost().apply { referralId=-1 })
        }
        adapter.notifyDataSetChanged()
    }

    private  fun stopPullRefresh(){
        hideProgress()
        // Page 1 ends the refresh animation and later pages end the load-more footer.
        if (request.pageNo==1) recyclerView.refreshComplete() else recyclerView.loadMoreComplete()
    }

    override fun onDestroy() {
        // Releases the list widget before the activity is torn down.
        if (recyclerView!=null) recyclerView.destroy()
        super.onDestroy()
    }

    private inner class LoadingListener:XRecyclerView.LoadingListener{
        override fun onRefresh() {
            loading=true
            request.pageNo=1
            fetchInvitedHosts()
        }

        override fun onLoadMore() {
            loading=true
            // No upper bound is checked here; the end of the list is enforced only by disabling
            // load-more in onResponse.
            request.pageNo+=1
            fetchInvitedHosts()
        }

    }
}
