/*
 * Shows a wheel dialog anchored to the bottom of the screen for choosing an hour, listed from 6:00
 * to 23:00 and then the next day's 0:00 to 5:00. newInstance stores the starting hour in the
 * fragment arguments. onCreateView reads that hour back and converts it to a wheel position, and
 * the wheel listener converts positions back to hours. Confirming passes the hour to the optional
 * onHourSelectedListener and closes the dialog.
 */
package com.norvomex.landlord.ui.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.landlord.R
import kotlinx.android.synthetic.main.dialog_hour_choose_picker.view.*

class HourChooseDialog : DialogFragment() {
    companion object {
        val logTag = "LayoutChooseDialog"

        val hourArgKey = "selector_data_hour"

        /**
         * A null hour leaves the arguments unset, so the wheel opens on the default hour 18.
         */
        fun newInstance(hour: Int?): HourChooseDialog {
            val dialog = HourChooseDialog()
            if (hour != null) {
                val data = Bundle()
                data.putInt(hourArgKey, hour)
                dialog.arguments = data
            }
            return dialog
        }
    }

    lateinit var attachedActivity: Activity
    // 统一标签
    private var label: String = ""
    // 参数
    private var selectedHour: Int = 18
    // 回调
    var onHourSelectedListener: HourSelectedListener? = null

    // There are 24 labels. Positions 0 to 17 hold hours 6 to 23, and positions 18 to 23 hold hours
    // 0 to 5, marked as the next day.
    private var hourItems: ArrayList<String> = ArrayList((6 until 24).map{"%d:00".format(it)} + (0 until 6).map{"次日凌晨%d:00".format(it)})


    /**
     *  读取arguments中的小时
     */
    fun readHourArgument() {
        arguments?.let {
            if (it.containsKey(hourArgKey)) {
                selectedHour = it.getInt(hourArgKey)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = inflater.inflate(R.layout.dialog_hour_choose_picker, container, false)

        // Read on every view creation, so a stored argument replaces the default 18 before the
        // wheel position is computed.
        readHourArgument()

        dialog.titleTextView.text = "请选择超出时间"

        dialog.hourWheelView.data = hourItems
        // Converts hour to position: hour 2 becomes position 20, and hour 18 becomes position 12.
        // Expects an hour from 0 to 23.
        dialog.hourWheelView.selectedItemPosition = if (selectedHour <= 5) selectedHour + 18  else selectedHour - 6
        dialog.hourWheelView.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, item: Any?, position: Int) {
                // The inverse conversion: position 20 gives hour 2, and position 12 gives hour 18.
                selectedHour = if (position <= 17) position + 6 else position - 18
            }
        })

        dialog.completedHourSelectedButton.setOnClickListener {
            // Without a listener the choice is dropped, but the dialog still closes.
            onHourSelectedListener?.onHourSelected(selectedHour)
            dismiss()
        }


        dialog.closeHourPickerButton.setOnClickListener { dismiss() }

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val dialog = dialog
        val window = dialog.window
        // The feature request must precede super, which installs the content view.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // 创建背景透明
        window.setBackgroundDrawable(ColorDrawable(0))
        // 设置宽高
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // 设置gravity
        window.attributes.gravity = Gravity.BOTTOM
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.attachedActivity = activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface HourSelectedListener {
        fun onHourSelected(hour: Int)
    }
}
