/*
 * Edits the booking rules of the house being added or edited: minimum and maximum nights, the
 * same-day booking cutoff, the check-in window, the checkout hour, instant booking and whether
 * travel credit may pay the host fee. Every input writes straight into mActivity.house, which is
 * shared with the host activity. After each write, updateViews turns the stored hours back into
 * labels and doCheckNextStop enables the next button only when all required values are set. The
 * option lists are built once at construction, and the find*ByHour lookups map a stored hour back
 * to its entry. mActivity must be assigned in onAttach before any other callback runs.
 */
package com.norvomex.landlord.ui.house

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.dialog.BookTimeChooseDialog
import com.norvomex.landlord.ui.dialog.CancelPolicyDialog
import com.norvomex.landlord.ui.input.DecimalInputFilter
import com.norvomex.module.base.model.BookTime
import com.norvomex.module.base.model.CheckIn
import kotlinx.android.synthetic.main.fragment_add_house_step9.*

class AddHouseStep9Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {

    // 当天预订时间列表
    private val bookTimes: ArrayList<BookTime> = ArrayList<BookTime>()
    // 入住时间开始列表
    private val checkInTimes: ArrayList<BookTime> = ArrayList<BookTime>()
    // 入住时间结束列表
    private val checkInLatestTimes: ArrayList<BookTime> = ArrayList<BookTime>()
    // 退房时间列表
    private val checkOutTimes: ArrayList<BookTime> = ArrayList<BookTime>()
    lateinit var progressDialog : CancelPolicyDialog
    // Assigned in onAttach only when the host is an AddOrEditHouseActivity. Every handler reads
    // house through it, so if the host is anything else the first access throws
    // UninitializedPropertyAccessException.
    lateinit var mActivity: AddOrEditHouseActivity

    // These getters return the live lists, not copies, so a caller that changes them also changes
    // the dialog options and the hour lookups.
    fun getBookTimes(): ArrayList<BookTime> = bookTimes

    fun getCheckInTimes(): ArrayList<BookTime> = checkInTimes

    fun getCheckInLatestTimes(): ArrayList<BookTime> = checkInLatestTimes

    fun getCheckOutTimes(): ArrayList<BookTime> = checkOutTimes

    // Runs at construction, before attachment, so the lists are ready before any view exists.
    // bookTimes gets hour 0 for booking a day ahead, then hours 10 to 24, which is 16 entries.
    // Lookups match on hour alone, so each hour must appear only once in its list.
    init {
        // 初始化预定时间列表
        bookTimes.add(BookTime(0, "提前一天预订"))
        (10 .. 24).forEach { bookTimes.add(BookTime(it, "${it}:00前")) }
        // 初始化入住时间列表
        checkInTimes.add(BookTime(11, "11:00后"))
        checkInTimes.add(BookTime(12, "12:00后"))
        checkInTimes.add(BookTime(13, "13:00后"))
        checkInTimes.add(BookTime(14, "14:00后"))
        checkInTimes.add(BookTime(15, "15:00后"))
        checkInTimes.add(BookTime(16, "16:00后"))
        checkInTimes.add(BookTime(17, "17:00后"))
        checkInTimes.add(BookTime(18, "18:00后"))
        // 初始化入住截止时间列表
        checkInLatestTimes.add(BookTime(18, "18:00前"))
        checkInLatestTimes.add(BookTime(19, "19:00前"))
        checkInLatestTimes.add(BookTime(20, "20:00前"))
        checkInLatestTimes.add(BookTime(21, "21:00前"))
        checkInLatestTimes.add(BookTime(22, "22:00前"))
        checkInLatestTimes.add(BookTime(23, "23:00前"))
        checkInLatestTimes.add(BookTime(24, "24:00前"))
        // Hours 1 to 5 here mean the next morning, so in this list a larger hour is not always a
        // later time. Comparing these hours as numbers would put 次日1:00 before 18:00.
        checkInLatestTimes.add(BookTime(1, "次日1:00前"))
        checkInLatestTimes.add(BookTime(2, "次日2:00前"))
        checkInLatestTimes.add(BookTime(3, "次日3:00前"))
        checkInLatestTimes.add(BookTime(4, "次日4:00前"))
        checkInLatestTimes.add(BookTime(5, "次日5:00前"))
        // Integer.MAX_VALUE stands for no latest check-in hour and is matched like any other hour.
        checkInLatestTimes.add(BookTime(Integer.MAX_VALUE, "不限时间"))
        // 初始化退房时间列表
        checkOutTimes.add(BookTime(11, "11:00前"))
        checkOutTimes.add(BookTime(12, "12:00前"))
        checkOutTimes.add(BookTime(13, "13:00前"))
        checkOutTimes.add(BookTime(14, "14:00前"))
        checkOutTimes.add(BookTime(15, "15:00前"))
        checkOutTimes.add(BookTime(16, "16:00前"))
        checkOutTimes.add(BookTime(17, "17:00前"))
        checkOutTimes.add(BookTime(18, "18:00前"))
    }

    companion object {
        private var TAG : String = "AddHouseStep9Fragment"
        private var HOUSE_KEY = "house"

        fun getTag(): String {
            return TAG
        }

        /**
         * The fragment gets an empty arguments Bundle and reads no arguments in this code.
         */
        fun newInstance():
                AddHouseStep9Fragment {
            val fragment = AddHouseStep9Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = CancelPolicyDialog.newInstance()
        // This reads mActivity, so it depends on onAttach having run before onCreate.
        logHouseJson()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_house_step9, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews uses the synthetic view properties, so it can only run once the layout has
        // been inflated.
        initViews()
    }

    private fun initViews() {
        // 最小入住天数
        minNightsSubView.filters = arrayOf(DecimalInputFilter(1, 15))
        minNightsSubView
            .addTextChangedListener(object : android.text.TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    val str = editable?.toString()
                    // toIntOrNull returns null for empty or non-numeric text. Clearing the field
                    // therefore sets minNights to null, and doCheckNextStop then disables the next
                    // button.
                    mActivity.house.minNights = str?.toIntOrNull() ?: null
                    doCheckNextStop()
                }

                override fun beforeTextChanged(sequence: CharSequence?, i1: Int,
                                               i2: Int, i3: Int) {
                }

                override fun onTextChanged(sequence: CharSequence?, i1: Int,
                                           i2: Int, i3: Int) {

                }
            })
        // The listener is registered before this setText, so the default is written into house as
        // well. For example, when minNights is null the field shows "1", afterTextChanged stores
        // 1, and the button state is rechecked.
        minNightsSubView.setText(mActivity.house.minNights?.toString() ?: 1.toString())

        // 最大入住天数
        maxNightsSubView.filters = arrayOf(DecimalInputFilter(1, 9999))
        maxNightsSubView
            .addTextChangedListener(object : android.text.TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    val str = editable?.toString()
                    mActivity.house.maxNights = str?.toIntOrNull() ?: null
                    doCheckNextStop()
                }

                override fun beforeTextChanged(sequence: CharSequence?, i1: Int,
                                               i2: Int, i3: Int) {
                }

                override fun onTextChanged(sequence: CharSequence?, i1: Int,
                                           i2: Int, i3: Int) {

                }
            })

        // This works like the minimum field: a null maxNights is shown as 365, and the listener
        // stores 365.
        maxNightsSubView.setText(mActivity.house.maxNights?.toString() ?: 365.toString())

        // 当天预订时间
        bookTimeSelectTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Preselects the stored cutoff. The value stays null when no hour is stored or the
                // hour is not in bookTimes.
                val start = if (mActivity.house.bookTimeHour == null) {
                    null
                } else {
                    mActivity.house.bookTimeHour?.let { findBookTimeByHour(it) }
                }

                // Only the second list and its selection are passed, with the first list and start
                // left null. The listener below therefore reads the chosen value from the end
                // argument.
                val dialog = BookTimeChooseDialog
                    .newInstance(null,  bookTimes, null, start)
                dialog.setListener(object : BookTimeChooseDialog.OnTimeSelectedListener {
                    override fun onTimeSelected(start: BookTime?, end: BookTime?) {
                        mActivity.house.bookTimeHour = end!!.hour
                        // doCheckNextStop tests the string bookTime, not bookTimeHour. The next
                        // button can only enable once setBookTime has left bookTime non-empty.
                        mActivity.house.setBookTime()

                        // updateViews runs before doCheckNextStop because it also turns a null
                        // instantBook into 0, and doCheckNextStop needs instantBook to be
                        // non-null.
                        updateViews()
                        doCheckNextStop()
                        Logger.logDebug(TAG, "start:${com.google.gson.Gson().toJson(start).toString()}, end:${com.google.gson.Gson().toJson(end).toString()}")
                    }
                })
                dialog.setTitle("请选择当天预订时间")
                dialog.show(mActivity.supportFragmentManager,
                    BookTimeChooseDialog.getStartListKey())
            }
        })

        // 入住时间
        checkInSelectTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each lookup yields null when checkIn is absent, when its hour is unset, or when
                // the hour is not in the matching list.
                val start = mActivity.house.checkIn?.checkInTimeHour?.let {
                    findCheckInTimeByHour(it) } ?: null
                val end = mActivity.house.checkIn?.checkInTimeLatestHour?.let {
                    findCheckInLatestTimeByHour(it) } ?: null

                val dialog = BookTimeChooseDialog
                    .newInstance(checkInTimes, checkInLatestTimes, start, end)
                dialog.setListener(object : BookTimeChooseDialog
                .OnTimeSelectedListener {
                    override fun onTimeSelected(start: BookTime?, end: BookTime?) {
                        // CheckIn is created on the first pick, so later code can assume checkIn
                        // is non-null.
                        if (mActivity.house.checkIn == null) {
                            mActivity.house.checkIn = CheckIn()
                        }

                        mActivity.house.checkIn!!.checkInTimeHour = start!!.hour
                        mActivity.house.checkIn!!.checkInTimeLatestHour = end!!.hour
                        // The next-step check reads the checkInTime and checkInTimeLatest strings,
                        // so both hours must be turned into text here before doCheckNextStop.
                        mActivity.house.setCheckInStr()

                        updateViews()
                        doCheckNextStop()
                        Logger.logDebug(TAG, "start:${com.google.gson.Gson().toJson(start).toString()}, end:${com.google.gson.Gson().toJson(end).toString()}")
                    }
                })
                dialog.setTitle("请选择入住时间")
                dialog.show(mActivity.supportFragmentManager,
                    BookTimeChooseDialog.getStartListKey())

            }
        })

        // 退房时间
        checkOutTimeSelectTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This follows the same preselect pattern as the booking cutoff, but uses
                // checkOutTimes.
                val start = if (mActivity.house.checkOutTimeHour == null) {
                    null
                } else {
                    mActivity.house.checkOutTimeHour?.let { findCheckOutTimeByHour(it) }
                }

                val dialog = BookTimeChooseDialog
                    .newInstance(null,  getCheckOutTimes(), null, start)
                dialog.setListener(object : BookTimeChooseDialog.OnTimeSelectedListener {
                    override fun onTimeSelected(start: BookTime?, end: BookTime?) {
                        mActivity.house.checkOutTimeHour = end!!.hour
                        mActivity.house.setCheckOut()

                        updateViews()
                        doCheckNextStop()
                        Logger.logDebug(TAG, "start:${com.google.gson.Gson().toJson(start).toString()}, end:${com.google.gson.Gson().toJson(end).toString()}")
                    }
                })
                dialog.setTitle("请选择退房时间")
                dialog.show(mActivity.supportFragmentManager,
                    BookTimeChooseDialog.getStartListKey())
            }
        })

        // 即时预订
        instantBookSwitchButton.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                // instantBook is stored as an int, 1 for on and 0 for off.
                val instBook = if (isChecked) {
                    1
                } else {
                    0
                }

                mActivity.house.instantBook = instBook
                // The travel-credit row is shown only while instant booking is on. Hiding it
                // leaves useTravelCreditForHostFee at whatever value it already had.
                useTravelLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                doCheckNextStop()
            }
        })

        // 是否启用旅游卡抵扣房费
        useTravelSwitchButton.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                // This value is not required by doCheckNextStop, so the button state is not
                // rechecked here.
                mActivity.house.useTravelCreditForHostFee = if (isChecked) 1 else 0
            }
        })

        // The switch listeners are already registered, so when updateViews changes isChecked they
        // fire and write the same values back into house.
        updateViews()
        doCheckNextStop()

        // 下一步
        nextSetpButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mActivity.onNextButtonClick(view)
            }
        })
    }

    // Copies house state into the labels and switches. It also replaces a null instantBook or
    // useTravelCreditForHostFee with 0, so it changes house as well as reading it.
    private fun updateViews() {
        // 当天预订时间
        if (mActivity.house.bookTimeHour == null) {
            bookTimeSelectTextView.text = "当天预订时间"
        } else {
            val startBookTime = mActivity.house.bookTimeHour?.let {
                findBookTimeByHour(it) }
            if (startBookTime != null) {
                // If the stored hour is not in bookTimes, the label keeps whatever text it had
                // before.
                bookTimeSelectTextView.text = startBookTime!!.tips
            }
        }

        // 入住时间
        if (mActivity.house.checkIn == null
            || mActivity.house.checkIn!!.checkInTimeHour == null
            || mActivity.house.checkIn!!.checkInTimeLatestHour == null) {
            checkInSelectTextView.text = "入住时间"
        } else {
            val start = findCheckInTimeByHour(mActivity.house.checkIn!!.checkInTimeHour!!)
            val end = findCheckInLatestTimeByHour(mActivity.house.checkIn!!.checkInTimeLatestHour!!)
            // For example, hours 14 and 1 give "14:00后至次日1:00前入住". If either hour is missing from
            // its list, String.format prints the null tip as "null".
            checkInSelectTextView.text = java.lang.String.format("%s至%s入住",
                start?.tips, end?.tips)
        }

        // 退房时间
        if (mActivity.house.checkOutTime.isNullOrEmpty()) {
            checkOutTimeSelectTextView.text = "退房时间"
        } else {
            val hour = mActivity.house.checkOutTimeHour!!
            val end = findCheckOutTimeByHour(hour)!!
            // For example, hour 12 gives "12:00前退房".
            checkOutTimeSelectTextView.text = end.tips + "退房"
        }

        // 即时预订
        if (mActivity.house.instantBook == null || mActivity.house.instantBook == 0) {
            // Writing 0 back makes instantBook non-null, which doCheckNextStop requires.
            mActivity.house.instantBook = 0
            instantBookSwitchButton.isChecked = false
            useTravelLayout.visibility = View.GONE
        } else {
            instantBookSwitchButton.isChecked = true
            useTravelLayout.visibility = View.VISIBLE
        }

        if (mActivity.house.useTravelCreditForHostFee == null ||
            mActivity.house.useTravelCreditForHostFee == 0) {
            mActivity.house.useTravelCreditForHostFee = 0
            useTravelSwitchButton.isChecked = false

        } else {
            useTravelSwitchButton.isChecked = true
        }
    }

    // This is a linear scan that returns the first entry with the same hour, or null when none
    // matches. The other three finders work the same way on their own lists.
    fun findBookTimeByHour(hour: Int) : BookTime? {
        for (bookTime in bookTimes) {
            if (bookTime.hour == hour) {
                return bookTime
            }
        }

        return null
    }

    fun findCheckInTimeByHour(hour: Int) : BookTime? {
        for (bookTime in checkInTimes) {
            if (bookTime.hour == hour) {
                return bookTime
            }
        }

        return null
    }

    // For example, Integer.MAX_VALUE finds "不限时间" and 1 finds "次日1:00前". An hour from another
    // list, such as 11, finds nothing here.
    fun findCheckInLatestTimeByHour(hour: Int) : BookTime? {
        for (bookTime in checkInLatestTimes) {
            if (bookTime.hour == hour) {
                return bookTime
            }
        }

        return null
    }

    fun findCheckOutTimeByHour(hour: Int) : BookTime? {
        for (bookTime in checkOutTimes) {
            if (bookTime.hour == hour) {
                return bookTime
            }
        }

        return null
    }

    fun logHouseJson()
    {
        Logger.logDebug(TAG, mActivity.house.toJSONString())
    }

    // The activity may also call this through DoCheckNextStop. Every listed field must be present.
    // maxNights is never compared with minNights, and useTravelCreditForHostFee is not required.
    override fun doCheckNextStop() {
        val house = mActivity.house
        if (house.maxNights == null
            || house.minNights == null
            || house.bookTime.isNullOrEmpty()
            || house.checkIn == null
            || house.checkIn!!.checkInTime.isNullOrEmpty()
            || house.checkIn!!.checkInTimeLatest.isNullOrEmpty()
            || house.checkOutTime.isNullOrEmpty()
            || house.instantBook == null) {
            // isEnabled and isClickable are always set together, so the button is either fully on
            // or fully off.
            nextSetpButton.isEnabled = false
            nextSetpButton.isClickable = false
        } else {
            nextSetpButton.isClickable = true
            nextSetpButton.isEnabled = true
        }
    }

    // house is shared with the activity, so the labels are refreshed each time the fragment is
    // shown again. The next button state is not rechecked here.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            updateViews()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The Context overload below assigns mActivity unconditionally, so this deprecated
        // overload only assigns it on API levels below 23.
        if(Build.VERSION.SDK_INT < 23) {
            if(activity is AddOrEditHouseActivity){
                this.mActivity = activity
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any other host leaves mActivity unassigned.
        if(context is AddOrEditHouseActivity){
            mActivity = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
