/*
 * Shows a bottom-anchored picker dialog with one or two wheels for choosing a start and an end
 * BookTime, and reports the pair when the confirm button is pressed. newInstance packs the lists
 * and optional defaults into the fragment arguments. onCreateView calls readArguments to unpack
 * them and turns each default into a wheel position through findIndexByHour, matching on hour.
 * Each wheel then writes its position into startIndex or endIndex as the user scrolls. The confirm
 * button reads the items at those positions and passes them to the listener. A list that was not
 * given hides its wheel.
 */
package com.norvomex.landlord.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.house.AddHouseStep9Fragment
import com.norvomex.module.base.model.BookTime

class BookTimeChooseDialog : DialogFragment() {

    interface OnTimeSelectedListener {
        // A time is null when its list was not given to the dialog
        fun onTimeSelected(startTime: BookTime?, endTime: BookTime?)
    }

    /**
     * Items whose tips fill the start wheel; filled only by readArguments, and null when
     * newInstance received no start list.
     */
    var startList: ArrayList<BookTime>? = null
        private set
    var endList: ArrayList<BookTime>? = null
        private set
    private var defaultStart: BookTime? = null
    private var defaultEnd: BookTime? = null


    /**
     * Position in startList that the confirm button reads; set by setStartIndex, by a matching
     * default in readArguments, or by the start wheel's selection callback.
     */
    private var startIndex = 0
    private var endIndex = 0

    private var listener: OnTimeSelectedListener? = null
    /**
     * Read only inside onCreateView, so setTitle has to be called before the view is created to
     * have any effect.
     */
    private var titleText: String = "请选择超出时间"

    private var cachedViews: HashMap<Int, View>? = null
    @JvmField
    var activity: Activity? = null

    fun setStartIndex(startIndex: Int) {
        this.startIndex = startIndex
    }

    fun getStartIndex(): Int {
        return startIndex
    }

    fun setEndIndex(endIndex: Int) {
        this.endIndex = endIndex
    }

    fun getEndIndex(): Int {
        return endIndex
    }

    fun getListener(): OnTimeSelectedListener? {
        return listener
    }

    fun setListener(listener: OnTimeSelectedListener?) {
        this.listener = listener
    }

    /**
     * Returns the first index in the start list (type 0) or end list (type 1) whose hour equals
     * bookTime.hour; minutes and other fields are ignored. Any other type, a null or empty list,
     * or no match gives -1. Example: start hours [9, 10, 11] and a default with hour 10 give 1.
     */
    fun findIndexByHour(type: Int, bookTime: BookTime): Int {
        when (type) {
            0 -> {
                startList?.let {
                    if (it.size > 0) {
                        for (i in 0..(it.size - 1)) {
                            if (it[i].hour == bookTime.hour) {
                                return i
                            }
                        }
                    }
                }
            }
            1 -> {
                endList?.let {
                    if (it.size > 0) {
                        for (i in 0..(it.size - 1)) {
                            if (it[i].hour == bookTime.hour) {
                                return i
                            }
                        }
                    }
                }
            }
        }
        return -1
    }

    /**
     * The lists are read before the defaults because findIndexByHour searches the list fields,
     * which must already be filled. A default whose hour is not found leaves the current index
     * unchanged, so that wheel starts at 0 unless a setter changed it.
     */
    fun readArguments() {
        arguments?.let {
            if (it.containsKey(startListKey)) {
                startList = it.getParcelableArrayList(startListKey)
            }
            if (it.containsKey(endListKey)) {
                endList = it.getParcelableArrayList(endListKey)
            }
            if (it.containsKey(defaultStartKey)) {
                defaultStart = it.getParcelable(defaultStartKey)
                // newInstance only stores non-null defaults, so a present key holds a value here.
                val index = findIndexByHour(0, defaultStart!!)
                if (index != -1) {
                    startIndex = index
                }
            }
            if (it.containsKey(defaultEndKey)) {
                defaultEnd = it.getParcelable(defaultEndKey)
                val index = findIndexByHour(1, defaultEnd!!)
                if (index != -1) {
                    endIndex = index
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_book_time_picker, container, false)
        // Runs on every view creation, so a matching default overrides any index set earlier
        // through setStartIndex or setEndIndex.
        readArguments()
        Logger.logDebug(AddHouseStep9Fragment.getTag(), "start:"
                + Gson().toJson(startList) + ", end:"
                + Gson().toJson(endList))
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        titleTextView.text = titleText
        startList?.let {
            if (it.size > 0) {
                val startWheel = view.findViewById<WheelPicker>(R.id.startWheelView)
                // The wheel shows each item's tips in list order, so a wheel position is also an
                // index into startList.
                startWheel.data = it.map { it.tips }
                view.findViewById<WheelPicker>(R.id.startWheelView).setSelectedItemPosition(startIndex)
                view.findViewById<WheelPicker>(R.id.startWheelView).visibility = View.VISIBLE
                view.findViewById<WheelPicker>(R.id.startWheelView).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                    override fun onItemSelected(wheelPicker: WheelPicker, item: Any?, position: Int) {
                        setStartIndex(position)
                    }
                })
            } else {
                view.findViewById<WheelPicker>(R.id.startWheelView).visibility = View.GONE
            }
        } ?: run {
            view.findViewById<WheelPicker>(R.id.startWheelView).visibility = View.GONE
        }

        endList?.let {
            if (it.size > 0) {
                view.findViewById<WheelPicker>(R.id.endWheelView).data = it.map { it.tips }
                view.findViewById<WheelPicker>(R.id.endWheelView).setSelectedItemPosition(endIndex)
                view.findViewById<WheelPicker>(R.id.endWheelView).setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                    override fun onItemSelected(wheelPicker: WheelPicker, item: Any?, position: Int) {
                        setEndIndex(position)
                    }
                })
                view.findViewById<WheelPicker>(R.id.endWheelView).visibility = View.VISIBLE
            } else {
                view.findViewById<WheelPicker>(R.id.endWheelView).visibility = View.GONE
            }
        } ?: run {
            view.findViewById<WheelPicker>(R.id.endWheelView).visibility = View.GONE
        }

        // Confirm hands the listener the items at the last recorded positions, then closes the
        // dialog whether or not a listener is set.
        view.findViewById<Button>(R.id.completedHourSelectedButton).setOnClickListener {
            listener?.let {
                // A null list yields a null time, as the listener interface notes.
                val startTime = startList?.get(startIndex)
                val endTime = endList?.get(endIndex)
                it.onTimeSelected(startTime, endTime)
            }
            dismiss()
        }

        view.findViewById<Button>(R.id.closeHourPickerButton).setOnClickListener {
            dismiss()
        }
        return view
    }

    /**
     * Only stores the text; see titleText for when it is applied.
     */
    fun setTitle(titleStr: String) {
        titleText = titleStr
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog.window
        // Must come before super.onActivityCreated, which puts the inflated view into the dialog;
        // the window feature has to be requested before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // The transparent background replaces the default dialog background, so only the inflated
        // layout draws.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog spans the full width and is only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Set layout parameters based on the window of the dialog
        val attributes = window.attributes
        // The gravity is set on the window's attributes object before the dialog is shown.
        attributes.gravity = Gravity.BOTTOM
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    /**
     * The argument keys below are shared by newInstance, which writes them, and readArguments,
     * which reads them.
     */
    companion object {

        private val TAG = "BookTimeChooseDialog"

        private val startListKey = "selector_data_start_list"

        fun getTag(): String {
            return TAG
        }

        fun getStartListKey(): String {
            return startListKey
        }

        fun getEndListKey(): String {
            return endListKey
        }

        fun getDefaultStartKey(): String {
            return defaultStartKey
        }

        fun getDefaultEndKey(): String {
            return defaultEndKey
        }

        private val endListKey = "selector_data_end_list"

        private val defaultStartKey = "selector_data_default_start"

        private val defaultEndKey = "selector_data_default_end"

        /**
         * Null arguments are left out of the bundle rather than stored. Example: newInstance(list,
         * null) stores only the start list key, so the end wheel is hidden and the listener later
         * receives null as the end time.
         */
        fun newInstance(startList: ArrayList<BookTime>?,
                        endList: ArrayList<BookTime>?,
                        defaultStart: BookTime? = null,
                        defaultEnd: BookTime? = null): BookTimeChooseDialog {
            val timeSelect = BookTimeChooseDialog()
            val args = Bundle()
            startList?.let {
                args.putParcelableArrayList(startListKey, it)
            }
            endList?.let {
                args.putParcelableArrayList(endListKey, it)
            }
            defaultStart?.let {
                args.putParcelable(defaultStartKey, it)
            }
            defaultEnd?.let {
                args.putParcelable(defaultEndKey, it)
            }
            timeSelect.arguments = args
            return timeSelect
        }
    }
}
