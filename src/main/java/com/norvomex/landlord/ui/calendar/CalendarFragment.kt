/*
 * Loads the host's booking calendars from a server, splits each listing's days into month groups,
 * and shows one pager page per listing through CalendarPagerAdapter. onCreate builds the adapter
 * over calendarGroups and starts a fetch. A pull-to-refresh starts the same fetch again. Each
 * successful response refills bookingCalendars, and updateCalendarGrid rebuilds calendarGroups in
 * place, shifts the adapter's item ids and notifies it. mActivity is set in onAttach, which the
 * fragment lifecycle runs before onCreate.
 */
package com.norvomex.landlord.ui.calendar

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.dao.ImageDbDao
import com.norvomex.landlord.data.model.ImageDb
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.base.LandLordApplication
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.DayCalendar
import org.jetbrains.anko.dip
import org.json.JSONObject

class CalendarFragment : BaseFragment() {
    private val tag = "CalendarFragment"
    private lateinit var mActivity: MainActivity
    private lateinit var adapter: CalendarPagerAdapter
    private lateinit var viewPager: CalendarViewPager
    lateinit var imageDbDao: ImageDbDao

    /**
     * One entry per listing that has at least one day, each holding that listing's month groups,
     * and each entry backs one pager page.
     */
    private val calendarGroups = mutableListOf<ArrayList<BookingCalendar>>()
    private var bookingCalendars = mutableListOf<BookingCalendar>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter holds this exact list, so calendarGroups is cleared and refilled rather than
        // reassigned.
        adapter = CalendarPagerAdapter(childFragmentManager, calendarGroups)
        fetchBookings()
        imageDbDao = (mActivity.baseApplication as LandLordApplication).getDaoSession().imageDbDao
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_calendar, container, false)
        viewPager = view.findViewById(R.id.viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A state of 0 is ViewPager.SCROLL_STATE_IDLE, so refresh returns only once a swipe
            // has settled.
            override fun onPageScrollStateChanged(state: Int) {
                // Pull-to-refresh is enabled only while the pages are not being swiped.
                updateRefreshEnabled(state == 0)
            }

            override fun onPageSelected(position: Int) {
            }
        })
        viewPager.adapter = adapter
        viewPager.setPageMargin(activity!!.dip(10))
        // Keeps two pages on each side of the current one alive, so nearby listings are not
        // rebuilt on every swipe.
        viewPager.offscreenPageLimit = 2
        return view
    }

    private fun updateRefreshEnabled(enabled: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)?.let {
            it.isEnabled = enabled
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).setColorSchemeResources(R.color.colorPrimary)
        // Pull-to-refresh fetches without the progress dialog, leaving the refresh spinner as the
        // only indicator.
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).setOnRefreshListener { fetchBookings(false) }

        val titleFragment = childFragmentManager.findFragmentById(com.norvomex.lib.getui.R.id.titleBar) as TitleBarFragment
        val title = getString(R.string.calendar_ui_title)
        titleFragment.setTitleLabel(title)
    }

    /**
     * 获取 calendar 数据
     *
     */
    private fun fetchBookings(showLoading: Boolean = true) {
        if (showLoading)
            mActivity.showProgress()
        com.androidnetworking.AndroidNetworking.get("https://booking-host.example/host/bookingsCalendar").addQueryParameter("pageSize", "100").build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.logDebug(tag, "接口返回:$response")
                view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)?.let {
                    it.isRefreshing = false
                }
                // optInt gives 0 for a missing code, which takes the error branch; optString then
                // gives an empty message.
                if (response.optInt("code") == 200) {
                    val result = response.getJSONObject("result")
                    // The old list is cleared before the new one is checked, so only a non-empty
                    // list reaches updateCalendarGrid, which hides the progress itself.
                    bookingCalendars.clear()
                    if (result.has("list")) {
                        val bookingArray = result.optJSONArray("list")
                        if (bookingArray != null && bookingArray.length() > 0) {
                            // BookingListTypeToken carries the generic List<BookingCalendar> type
                            // that Gson needs to build typed elements.
                            val bookingResult: List<BookingCalendar> = Gson().fromJson(bookingArray.toString(), BookingListTypeToken().type)
                            bookingCalendars.addAll(bookingResult)
                            updateCalendarGrid()
                        } else {
                            mActivity.hideProgress()
                        }
                    } else {
                        mActivity.hideProgress()
                    }
                } else {
                    mActivity.hideProgress()
                    val msg = response.optString("message")
                    mActivity.showToast(msg)
                }
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                // Both indicators are stopped so neither keeps spinning; the log gets the code and
                // body, while the user sees only a generic message.
                mActivity.hideProgress()
                view?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)?.isRefreshing = false
                val errorBuilder = StringBuilder()
                errorBuilder.append("接口错误:\n")
                errorBuilder.append("error code:").append(error.errorCode).append("\n")
                errorBuilder.append("error body:").append("\n").append(error.errorBody)
                Logger.logError(tag, errorBuilder.toString())
                val msg = mActivity.getString(R.string.network_error_hint)
                mActivity.showToast(msg)
            }
        })
    }

    // 每个 BookingCalendar 按月份拆分成一个 BookingCalendar 列表, 每个列表对应一个 calendar page
    fun updateCalendarGrid() {
        Logger.logDebug(tag, Gson().toJson(bookingCalendars))
        // The page count before the rebuild, used below to move item ids past those handed out
        // earlier.
        val previousCount = calendarGroups.size
        calendarGroups.clear()
        if (bookingCalendars.size > 0) {
            for (index in bookingCalendars.indices) {
                val bookingCalendar = bookingCalendars[index]
                val builder = ArrayList<BookingCalendar>()
                var groupBooking: BookingCalendar? = null
                var bookingId = -1
                var lastDay: DayCalendar? = null
                // A listing with null or empty days leaves builder empty and gets no page.
                if (bookingCalendar.days != null && bookingCalendar.days!!.size > 0) {
                    for (j in bookingCalendar.days!!.indices) {
                        val day = bookingCalendar.days!![j]
                        day.initData()
                        day.let { currentDay ->
                            if (currentDay.reservationId > 0) {
                                if (bookingId == -1) {
                                    bookingId = currentDay.reservationId
                                    currentDay.bgLocation = if (j == bookingCalendar.days?.size?.minus(1)) 0 else 1
                                } else {
                                    if (bookingId == currentDay.reservationId) {
                                        currentDay.bgLocation = if (j == bookingCalendar.days?.size?.minus(1)) 3 else 2
                                    } else {
                                        // A different reservation straight after another closes
                                        // the previous run just as an unbooked day does.
                                        if (lastDay != null) {
                                            if (lastDay!!.bgLocation == 1)
                                                lastDay!!.bgLocation = 0
                                            else if (lastDay!!.bgLocation == 2)
                                                lastDay!!.bgLocation = 3
                                        }
                                        // A new reservation on the final day cannot continue, so
                                        // it is a one-day run.
                                        if (j == bookingCalendar.days?.size?.minus(1)) {
                                            currentDay.bgLocation = 0
                                        } else {
                                            bookingId = currentDay.reservationId
                                            currentDay.bgLocation = 1
                                        }
                                    }
                                }
                            } else {
                                if (lastDay != null) {
                                    if (lastDay!!.bgLocation == 1)
                                        lastDay!!.bgLocation = 0
                                    else if (lastDay!!.bgLocation == 2)
                                        lastDay!!.bgLocation = 3
                                }
                                // An unbooked day's own bgLocation is not set here; it only ends
                                // the current run.
                                bookingId = -1
                            }
                        }

                        // A new group starts whenever a day's month differs from the current
                        // group's, so only adjacent days of one month share a group. Runs still
                        // cross month boundaries because lastDay is not reset per group.
                        if (groupBooking == null || groupBooking.month != day.month) {
                            groupBooking = BookingCalendar(bookingCalendar.bookingId, bookingCalendar.name, bookingCalendar.coverPhoto, bookingCalendar.today, bookingCalendar.clusterCount, year = day.year, month = day.month)
                            builder.add(groupBooking)

                            if (groupBooking.days == null) {
                                groupBooking.days = mutableListOf()
                            }
                        }
                        if (!day.userIcon.isNullOrEmpty()) {
                            try {
                                // Swaps the icon URL for the local path of the first stored image;
                                // with no stored row, images[0] throws, the catch runs and the URL
                                // stays.
                                val images = queryImagesByUrl(day.userIcon!!)
                                day.userIcon = images[0].localPath
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The same day object sits in the group, so the lastDay fix-ups made for
                        // the next day still reach it.
                        groupBooking!!.days!!.add(day)
                        lastDay = day
                    }
                }
                Logger.logDebug(tag, Gson().toJson(builder))
                if (builder.size > 0) {
                    calendarGroups.add(builder)
                }
            }
        }
        // With 3 old pages and 2 new ones, the offset is max(1,3)=3, and advanceItemIdBase adds it
        // plus the new count 2, so the base grows by 5 and no old id is reused.
        // FragmentPagerAdapter therefore builds fresh pages instead of reusing fragments cached
        // under old ids.
        if (calendarGroups.size > 0)
            adapter.advanceItemIdBase(maxOf(calendarGroups.size - 1, previousCount))
        else
            adapter.advanceItemIdBase(previousCount)
        adapter.notifyDataSetChanged()
        mActivity.hideProgress()
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)
        // Icons are requested only when this fragment becomes hidden while its activity is still
        // alive.
        if (isHidden && activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            (activity as MainActivity).fetchCalendarIcons()
        }
    }

    fun queryImagesByUrl(url: String): MutableList<ImageDb> {
        // Returns every stored ImageDb row whose ImageUrl equals url exactly, or an empty list
        // when none match.
        return imageDbDao.queryBuilder().where(ImageDbDao.Properties.ImageUrl.eq(url)).build().list()
    }


    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Both onAttach overloads set mActivity, so it is ready whichever one runs; the cast
        // requires a MainActivity host.
        mActivity = activity as MainActivity
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
