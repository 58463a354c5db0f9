/*
 * Shows a bottom-anchored dialog with a wheel of discount options and reports the chosen
 * ConstantDiscount to a listener. newInstance puts the list into the fragment arguments. onAttach
 * keeps the activity for messages, then onCreateView calls initData, which reads the list and
 * builds one label per item in the same order. Because the order matches, a wheel position indexes
 * straight into discountDataList.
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
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.landlord.R
import com.norvomex.module.base.model.ConstantDiscount

class DiscountDaysDialog: DialogFragment() {
    //持有的Activity
    lateinit var mActivity: Activity

    //接收到的数据
    lateinit var discountDataList:ArrayList<ConstantDiscount>

    //优惠的文字描述
    lateinit var discountDataStrList: ArrayList<String>

    /**
     * Set to the middle item when the view is built, then updated by each wheel change, so confirm
     * always has a value.
     */
    private lateinit var selectItem: ConstantDiscount
    var listener: OnDiscountSelectedListener?=null
    private var defaultText: String = ""

    interface OnDiscountSelectedListener {
        fun onDiscountSelected(discount: ConstantDiscount)
    }

    fun initData(){
        val bundle=arguments
        // Without the key, neither list is assigned.
        if(bundle!=null && bundle.containsKey(DATA_KEY)){
            discountDataList=bundle.getParcelableArrayList<ConstantDiscount>(DATA_KEY)
            if(discountDataList.size==0) {
                Toast.makeText(mActivity, "优惠信息错误", Toast.LENGTH_LONG).show()
                this.dismiss()
                return

            }

            //数据转为字符串
            discountDataStrList=ArrayList()
            for(item in discountDataList){
                // Each label is the item's days number followed by the day suffix; for example,
                // days 7 gives a label starting with 7.
                val itemStr=String.format("%d天",item.days)
                discountDataStrList.add(itemStr)
            }
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.dialog_hour_choose_picker,container,false)

        //初始化数据
        initData()

        val titleView = view.findViewById(R.id.titleTextView) as TextView
        //设置标题
        titleView.text = "请选择优惠天数"

        val hourWheelView = view.findViewById(R.id.hourWheelView) as WheelPicker

        hourWheelView.setData(discountDataStrList)


        // Integer division picks the middle. With 5 items, 5/2 = 2, the third item. With 4 items,
        // 4/2 = 2, also the third.
        hourWheelView.setSelectedItemPosition(discountDataList.size/2)
        selectItem=discountDataList[discountDataList.size/2]
        hourWheelView.setOnItemSelectedListener { wheelPicker, data, position ->
            selectItem = discountDataList[position]
        }

        (view.findViewById(R.id.completedHourSelectedButton) as Button).setOnClickListener {
            // With no listener set, confirming only dismisses.
            listener?.onDiscountSelected(selectItem)
            this.dismiss()
        }
        (view.findViewById(R.id.closeHourPickerButton) as Button).setOnClickListener {
            this.dismiss()
        }



        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val dialog = this.dialog
        val window = dialog.window
        // Requested before super.onActivityCreated, because that call gives the dialog its content
        // view, and features must be requested before content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)


        super.onActivityCreated(savedInstanceState)
        //去掉边框
        window.setBackgroundDrawable(ColorDrawable(0))
        //全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //从底部向上弹出
        window.attributes.gravity = Gravity.BOTTOM
    }

    /**
     * Runs before onCreateView, so mActivity is ready for the Toast in initData.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        val TAG = "ConstantDiscountChooseDialog"
        val DATA_KEY = "selector_data_date"

        /**
         * The list travels in the arguments Bundle, so the system can restore it when it recreates
         * the fragment.
         */
        fun newInstance(constantDiscountList: ArrayList<ConstantDiscount>)
                = DiscountDaysDialog().apply {
            val bundle = Bundle()
            bundle.putParcelableArrayList(DATA_KEY, constantDiscountList)
            arguments = bundle
        }
    }

}
