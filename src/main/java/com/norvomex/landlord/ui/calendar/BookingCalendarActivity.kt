/*
 * Shows a listing's booking calendar. onCreate takes a BookingCalendar from the intent and
 * requests the full calendar for its bookingId. The response goes to bindCalendarData, which
 * splits the day list into one BookingCalendar per month and gives each reserved day a
 * background-shape code. It also swaps icon URLs for locally cached paths and loads a new
 * MonthCalendarFragment with the months. When the fragment reports a change, the calendar is
 * fetched again, and the month list becomes the activity result.
 */
package com.norvomex.landlord.ui.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.dao.ImageDbDao
import com.norvomex.landlord.data.model.ImageDb
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.LandLordApplication
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.DayCalendar
import org.json.JSONObject

/**
 * 房源日历
 */
class BookingCalendarActivity : BaseActivity() {

    /**
     * 月历碎片
     */
    lateinit var monthCalendarFragment: MonthCalendarFragment

    /**
     * TitleBar碎片
     */
    private var titleBarFragment: TitleBarFragment? = null

    lateinit var bookingCalendar: BookingCalendar

    /**
     * 缓存图片地址
     */
    lateinit var imageDbDao: ImageDbDao

    /**
     * 是否需要返回结果
     */
    var shouldReturnResult = false

    /**
     * 创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_calendar)
        initTitleBar()
        if (intent != null) {
            // Callers must put a BookingCalendar under INTNET_DATA_BOOK_CALENDAR whose bookingId
            // is non-null; a null bookingId throws at the `!!`.
            bookingCalendar = intent.getParcelableExtra(INTNET_DATA_BOOK_CALENDAR)
            if (bookingCalendar != null) {
                fetchCalendar(bookingCalendar.bookingId!!)
            } else {
                showDataError()
            }
        } else {
            showDataError()
        }

        val application = baseApplication as LandLordApplication
        // Assigned after the request starts, yet still in time: the response callback runs after
        // onCreate returns, and only then does bindCalendarData query imageDbDao.
        imageDbDao = application.getDaoSession().imageDbDao

        // The first load sets no result; only reloads triggered by the fragment's onDataChanged
        // set this to true.
        shouldReturnResult = false
    }

    /**
     * 房源数据异常
     */
    private fun showDataError() {
        Toast.makeText(applicationContext, "房源数据异常", Toast.LENGTH_LONG).show()
    }

    /**
     * 初始化TitleBar
     */
    private fun initTitleBar() {
        // The layout's R.id.titleBar must hold a TitleBarFragment, or this cast throws.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.showLeftButton()
        titleBarFragment!!.setTitleLabel("房源日历")
    }

    /**
     * 初始化月历
     */
    private fun initMonthCalendar() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // On a refresh a new fragment instance replaces the field, so it takes the old one's place
        // rather than being shown.
        if (!monthCalendarFragment.isAdded) {
            fragmentTransaction.replace(R.id.fragmentContainer, monthCalendarFragment, monthCalendarFragment.tag).commit()
        } else {
            fragmentTransaction.show(monthCalendarFragment).commit()
        }
        // On every data change, the whole calendar is fetched again and rebound.
        monthCalendarFragment.setListener(object : MonthCalendarFragment.DataChangeListener {
            override fun onDataChanged() {
                shouldReturnResult = true
                fetchCalendar(bookingCalendar.bookingId!!)
            }
        })
    }

    /**
     * 绑定月历数据
     * @param bookCalendar 月历数据
     */
    fun bindCalendarData(bookCalendar: BookingCalendar) {
        Logger.logDebug(TAG, Gson().toJson(bookCalendar))
        val bookCalendars = ArrayList<BookingCalendar>()
        var bc: BookingCalendar? = null
        var preDayCalendar: DayCalendar? = null
        // -1 means no reservation run is open. A positive id is the reservation whose consecutive
        // days are being merged into one background.
        var preReservationId = -1
        if (bookCalendar.days != null && bookCalendar.days!!.isNotEmpty()) {
            for (i in 0 until bookCalendar.days!!.size) {
                val dayCalendar = bookCalendar.days!![i]
                dayCalendar.initData()
                // Codes: 0 is both half circles (a one-day run), 1 is the left half circle (run
                // start), 2 is the middle (no ends), 3 is the right half circle (run end). For ids
                // [5,5,8,8], day 0 gets 1 and day 1 gets 2. Day 2 starts a new run, so day 1
                // becomes 3 and day 2 gets 1. Day 3 is the last day and gets 3.
                if (dayCalendar.reservationId > 0) {
                    when {
                        preReservationId == -1 -> {
                            // 第一个订单
                            preReservationId = dayCalendar.reservationId
                            // dayCalendar是否是最后一个数组元素? 左右半圆 : 左半圆
                            dayCalendar.bgLocation = if (i == bookCalendar.days!!.size - 1) 0 else 1
                        }
                        preReservationId == dayCalendar.reservationId -> {
                            // 有订单且合并
                            // dayCalendar是否是最后一个? 右半圆 : 不显示背景
                            dayCalendar.bgLocation = if (i == bookCalendar.days!!.size - 1) 3 else 2
                        }
                        else -> {
                            // 有订单且分开
                            if (preDayCalendar != null) {
                                // A run that ended on the previous day needs its end closed: a
                                // start becomes a one-day run (1 to 0), and a middle becomes the
                                // end (2 to 3).
                                if (preDayCalendar.bgLocation == 1) { // 前一个元素当作左半圆处理的情况
                                    preDayCalendar.bgLocation = 0
                                } else if (preDayCalendar.bgLocation == 2) { // 前一个元素当作中间处理的情况
                                    preDayCalendar.bgLocation = 3
                                }
                            }
                            // dayCalendar是否是最后一个? 左右半圆 : 左半圆
                            if (i == bookCalendar.days!!.size - 1) {
                                dayCalendar.bgLocation = 0
                            } else {
                                preReservationId = dayCalendar.reservationId
                                dayCalendar.bgLocation = 1
                            }
                        }
                    }
                } else {
                    // A free day closes the previous run the same way. For ids [0,7,0], day 1
                    // first gets 1 and then becomes 0 here.
                    if (preDayCalendar != null) { // 前一个元素当作左半圆处理的情况
                        if (preDayCalendar.bgLocation == 1) {
                            preDayCalendar.bgLocation = 0
                        } else if (preDayCalendar.bgLocation == 2) { // 前一个元素当作中间处理的情况
                            preDayCalendar.bgLocation = 3
                        }
                    }
                    preReservationId = -1
                }

                // A new month bucket starts whenever the month changes. Days of one month must be
                // contiguous in the list, or that month produces more than one bucket.
                if (bc == null || bc.month != dayCalendar.month) {
                    // Listing fields are copied from the response, and the bucket's year and month
                    // come from its first day.
                    bc = BookingCalendar(bookingId = bookCalendar.bookingId,
                            name = bookCalendar.name,
                            coverPhoto = bookCalendar.coverPhoto,
                            today = bookCalendar.today,
                            clusterCount = bookCalendar.clusterCount,
                            year = dayCalendar.year,
                            month = dayCalendar.month)
                    bookCalendars.add(bc)
                    if (bc.days == null) {
                        bc.days = ArrayList()
                    }
                }

                if (dayCalendar.userIcon == null || dayCalendar.userIcon!!.isEmpty()) {

                } else {
                    // If a cached row exists for the URL, the first row's localPath replaces the
                    // icon. With no row, indexing [0] throws; the exception is printed and the
                    // remote URL stays.
                    try {
                        val dayImagDbs = createHintDialog(dayCalendar.userIcon!!)
                        dayCalendar.userIcon = dayImagDbs[0].localPath
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                bc.days!!.add(dayCalendar)
                preDayCalendar = dayCalendar
            }
        }
        Logger.logDebug(TAG, Gson().toJson(bookCalendars))
        // A fresh fragment instance is built on every bind, so initMonthCalendar always sees one
        // that is not yet added.
        monthCalendarFragment = MonthCalendarFragment.newInstance(bookCalendars, MonthCalendarFragment.defaultMonthItems())
        if (shouldReturnResult) {
            val returnIntent = Intent()
            // The caller receives the regrouped month list, not the raw response.
            returnIntent.putParcelableArrayListExtra(EXTRA_BOOK_CALENDAR_S, bookCalendars)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        initMonthCalendar()
    }

    /**
     * 查找本地图片资源
     * @param url 网络url地址
     * @return dayImags
     */
    fun createHintDialog(url: String): MutableList<ImageDb> {
        // Returns every ImageDb row whose ImageUrl equals url, or an empty list when none match.
        val dayImags: MutableList<ImageDb> = imageDbDao.queryBuilder()
                .where(ImageDbDao.Properties.ImageUrl.eq(url))

                .build()
                .list()
        return dayImags
    }

    /**
     * 拉取月历数据
     */
    private fun fetchCalendar(bookingId: Int) {
        AndroidNetworking
                .get("https://backend.example/host/canlendars/" + bookingId)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(TAG, "接口返回:$response")
                        // Success is judged by the "code" field in the body, not the HTTP status.
                        // Any other code shows the server's "message".
                        if (response.optInt("code") == 200) {
                            val jsonObject = response.getJSONObject("result")
                            if (jsonObject != null) {
                                val cc = Gson().fromJson(jsonObject.toString(), BookingCalendar::class.java)
                                bindCalendarData(cc)
                            }
                        } else {
                            Toast.makeText(baseContext, response.optString("message"), Toast.LENGTH_LONG).show()
                        }
                    }

                    // Transport and HTTP errors are logged with code and body, and the user sees
                    // only the generic network hint.
                    override fun onError(error: ANError) {
                        Logger.logError(TAG, "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n${error.errorBody}")
                        Toast.makeText(baseContext, R.string.network_error_hint, Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Shared intent keys: callers send the listing under INTNET_DATA_BOOK_CALENDAR and read the
     * regrouped months back under EXTRA_BOOK_CALENDAR_S.
     */
    companion object {
        var TAG = "BookingCalendarActivity"
        /**
         * 房源日历
         */
        var INTNET_DATA_BOOK_CALENDAR = "bookCalendar"

        /**
         * 月历数据
         */
        var EXTRA_BOOK_CALENDAR_S = "bookCalendarS"
    }
}
