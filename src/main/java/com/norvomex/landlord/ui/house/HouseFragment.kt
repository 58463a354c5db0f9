/*
 * Shows the host's houses in a pull-to-refresh, load-more XRecyclerView whose rows come from paged
 * GET requests driven by the shared requestParam. A refresh resets to page one and requests with
 * available 0. A successful available-0 reply clears the list and chains a request with available
 * 1 for the same page, so both result sets land in one list. Load-more bumps the page and requests
 * with available 1 only. The add-house screen is started for result, and a RESULT_OK reply replays
 * the refresh path.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.module.base.model.House
import com.norvomex.module.base.model.request.BaseRequest
import org.json.JSONObject

class HouseFragment : BaseFragment() {

    /**
     * Assigned in either onAttach overload; any host that is not a MainActivity fails the cast
     * there.
     */
    lateinit var mActivity: MainActivity

    companion object {}

    private var rootView: View? = null
    private var loading = false

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: HouseListAdapter
    lateinit var loadingListener: XRecyclerView.LoadingListener
    /**
     * Created in onCreate and kept across view re-creation; the adapter is built over this same
     * instance, so responses mutate it in place and then notify the adapter.
     */
    private lateinit var houseList: MutableList<House>
    /**
     * Paging state shared by refresh, load-more, the response handlers and finishLoading; its
     * pageNo decides which completion call finishLoading makes.
     */
    private var requestParam = RequestParam()

    private val TAG = "HouseFragment"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetHouseList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflated layout is cached, so a re-created view reuses it, while onViewCreated still
        // reruns setupViews and a fresh load.
        if (rootView != null) {
            return rootView
        }
        rootView = inflater.inflate(R.layout.fragment_house_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Starts the first load with available 0, which on success chains the available-1 request.
        loadHouses(0)
    }

    private fun setupViews() {
        view!!.findViewById<ImageView>(R.id.add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mActivity, AddOrEditHouseActivity::class.java)
                intent.putExtra(AddOrEditHouseActivity.editModeExtraKey, 0)
                intent.putExtra(AddOrEditHouseActivity.fromWhereExtraKey, true)
                // Request code 789 is matched again in onActivityResult to trigger a refresh after
                // a house is added.
                startActivityForResult(intent, 789)
            }

        })
        // Kept as a field so onActivityResult can call onRefresh directly; that works only after
        // setupViews has run, because the field is lateinit.
        loadingListener = object : XRecyclerView.LoadingListener {
            // pull to refresh: start again from the first page
            override fun onRefresh() {
                val header = requireView().findViewById<XRecyclerView>(R.id.houseListView).defaultRefreshHeaderView
                header.setState(2)
                requestParam.pageNo = 1
                loadHouses(0)
            }

            // load more: request the next page
            override fun onLoadMore() {
                val loadMoreFooter = requireView().findViewById<XRecyclerView>(R.id.houseListView)
                        .defaultFootView
                loadMoreFooter.setState(0)
                requestParam.pageNo = requestParam.pageNo + 1
                loadHouses(1)
            }
        }
        layoutManager = LinearLayoutManager(mActivity, android.support.v7.widget.
            RecyclerView.VERTICAL, false)
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
                .layoutManager = layoutManager
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
                .itemAnimator = DefaultItemAnimator()
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
            .setPullRefreshEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
            .setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
            .defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
            .defaultFootView.setLoadingDoneHint(getString(R.string.label_load_more_compete))

        // Copies the footer's current layout params and adds top and bottom margins of 50 and 20
        // pixels.
        val lp = LinearLayout.LayoutParams(requireView().findViewById<XRecyclerView>(R.id.houseListView)
                    .defaultFootView.layoutParams)
        lp.setMargins(0, 50, 0, 20)
        requireView().findViewById<XRecyclerView>(R.id.houseListView)
                    .defaultFootView.layoutParams = lp

        requireView().findViewById<XRecyclerView>(R.id.houseListView).setLoadingListener(loadingListener)
        adapter = HouseListAdapter(houseList, this)
        requireView().findViewById<XRecyclerView>(R.id.houseListView).adapter = adapter
    }

    /**
     * available is stored on requestParam before the call, and the callbacks also capture it. 0
     * means the first leg of a refresh, and 1 means the second leg or a load-more page.
     */
    private fun loadHouses(available: Int) {
        requestParam.available = available
        Logger.logDebug("HouseListFragment", "参数:" + com.google.gson.Gson().toJson(requestParam))
        AndroidNetworking
            .get("https://lodging.example/host/bookings")
            .addQueryParameter(requestParam)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.logDebug(TAG, "接口返回:" + response.toString())
                    // Replies can arrive after the view is destroyed; returning here keeps the
                    // requireView calls below from throwing.
                    if (view == null) return
                    finishLoading()
                    if (response.optInt("code") == 200) {
                        // Only the available-0 leg clears the list, so load-more pages append, and
                        // it immediately queues the available-1 request with the same pageNo.
                        if (available == 0) {
                            houseList.clear()
                            loadHouses(1)
                        }
                        val result = response.optJSONObject("result")
                        val list = result.optJSONArray("list")
                        if (list.length() > 0) {
                            for (i in 0 until list.length()) {
                                val jsonObject = list.get(i) as JSONObject
                                val house = House.fromJson(jsonObject)
                                // The first item of each section is tagged with viewType 0 and the
                                // section total; viewState 0 marks the available-0 section, and
                                // viewState 1 marks the available-1 section on page one only.
                                if (available == 0 && i == 0) {
                                    house.viewType = 0
                                    house.viewState = 0
                                    house.total = result.optInt("total")
                                }
                                if (available == 1 && i == 0 && result.optInt("pageNo") == 1) {
                                    house.viewType = 0
                                    house.viewState = 1
                                    house.total = result.optInt("total")
                                }
                                houseList.add(house)

                                // no further loading once the last page has been reached
                                if (result.optInt("pageNo") > result.optInt("total")/result.optInt("pageSize")){
                                        // Worked example: with total 25 and pageSize 10, the
                                        // quotient is 2, so page 3 disables loading more while
                                        // page 2 keeps it enabled; the check runs once per
                                        // received item.
                                        requireView().findViewById<XRecyclerView>(R.id.houseListView).setLoadingMoreEnabled( false)
                                    } else {
                                    requireView().findViewById<XRecyclerView>(R.id.houseListView).setLoadingMoreEnabled(true)
                                }
                            }
                            adapter.notifyDataSetChanged()
                        } else {
                            // An empty available-1 page shows a no-more hint in the footer, with
                            // one text when pageNo is 1 and another for later pages, then sets
                            // footer state 2 and turns load-more off.
                            if (available == 1) {
                                if (requestParam.pageNo == 1) {
                                    requireView().findViewById<XRecyclerView>(R.id.houseListView).defaultFootView.setNoMoreHint("您还没有发布过房源")
                                } else {
                                    requireView().findViewById<XRecyclerView>(R.id.houseListView).defaultFootView.setNoMoreHint("没有更多房源了")
                                }

                                requireView().findViewById<XRecyclerView>(R.id.houseListView).defaultFootView.setState(2)
                                requireView().findViewById<XRecyclerView>(R.id.houseListView).setLoadingMoreEnabled(false)
                            }
                        }
                        adapter.notifyDataSetChanged()
						return
                    }
                    // Any code other than 200 shows the server's message, leaves the list
                    // untouched and does not notify the adapter.
                    mActivity.showToast(response.optString("message"))
                }

                override fun onError(error: ANError) {
                    if (view == null) return

                    finishLoading()
                    // A failed request calls stepBackPage on the shared params after the spinner
                    // is stopped, then reports a generic network error.
                    requestParam.stepBackPage()
                    Logger.logError(TAG, "接口错误:\n" + "error code:" + error.errorCode + "\n"
                        + "error body:\n" + error.errorBody)
                    mActivity.showToast(getString(R.string.network_error_hint))
                }

            })
    }

    /**
     * Page one means a refresh is in flight, so only the header is completed. Any other page
     * completes the footer and clears the loading flag.
     */
    private fun finishLoading() {
        if (requestParam.pageNo == 1) {
            requireView().findViewById<XRecyclerView>(R.id.houseListView)
                    .refreshComplete()
        } else {
            loading = false
            requireView().findViewById<XRecyclerView>(R.id.houseListView)
                    .loadMoreComplete()
        }
    }

    /**
     * Replaces the list object rather than clearing it; an adapter already built keeps pointing at
     * the old list.
     */
    fun resetHouseList() {
        houseList = ArrayList()
    }

    /**
     * Query parameters sent with every list request; available selects which of the two listing
     * requests is made.
     */
    class RequestParam : BaseRequest() {
        var available = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logDebug(TAG, "on activity result: requestCode: 789, result code: $resultCode")
        // Only the add-house request with RESULT_OK reloads, and it goes through the same path as
        // a manual pull-to-refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 789) {
            Logger.logDebug(TAG, "on activity result: 789")
            loadingListener.onRefresh()
        }
    }

    /**
     * Both attach overloads set mActivity by casting the host, so the fragment must live in a
     * MainActivity.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.mActivity = context as MainActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.mActivity = activity as MainActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
