/*
 * Runs the first step of adding or editing a house: the user picks a property type, a scenario
 * and, for hotel-like types, a unit count. All choices are written straight into the host
 * activity's house object, and fields are stored as "key|label" strings split on "|". The choice
 * lists come from the application's house fields. Every selection handler updates house, refreshes
 * the labels through bindHouseLabels and then calls doCheckNextStop, which enables or disables the
 * next-step button and settles clusterCount. mActivity must be assigned in onAttach before
 * onViewCreated, because initViews uses it at once.
 */
package com.norvomex.landlord.ui.house

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jmf.addsubutils.AddSubUtils
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.dialog.PropertyTypeDialog
import com.norvomex.module.base.model.SelectorItem
import com.norvomex.module.base.view.BottomChooseDialogFragment

class AddHouseStep1Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {

    /**
     * Assigned in onAttach only when the host is an AddOrEditHouseActivity; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AddOrEditHouseActivity

    /**
     * Cache of (key, label) pairs for the scenario chooser, built on the first click and reused
     * afterwards.
     */
    var scenaryList = ArrayList<Pair<String, String>>()
    lateinit var propertyTypeList: ArrayList<SelectorItem>
    /**
     * Outer and inner indices of the current property type within propertyTypeList, passed to the
     * dialog to preselect it; they stay null until a match is found.
     */
    var defaultFirstSelector: Int? = null
    var defaultSecondSelector: Int? = null

    /**
     * Validates the current house state and toggles the next-step button; on success it also
     * writes clusterCount.
     */
    override fun doCheckNextStop() {

        if (mActivity.house.propertyType.isNullOrEmpty() || mActivity.house.roomType == null) {

            requireView().findViewById<Button>(R.id.nextSetpButton).apply {
                isClickable = false
                isEnabled = false
            }

            return
        }

        // 酒店类型的房源数量需在1到999之间
        if (isHotelType()) {
            // For example, a count of 0 or 1000 disables the button, while 1 through 999 passes.
            val num = requireView().findViewById<AddSubUtils>(R.id.numbPickEditText).number

            if (num <= 0 || num > 999) {

                requireView().findViewById<Button>(R.id.nextSetpButton).apply {
                    isClickable = false
                    isEnabled = false
                }

                return
            }
        }

        // Non-hotel types always store a count of 1, whatever the picker shows.
        if (isHotelType()) {
            val num = requireView().findViewById<AddSubUtils>(R.id.numbPickEditText).number
            mActivity.house.clusterCount = num
        } else {
            mActivity.house.clusterCount = 1
        }


        requireView().findViewById<Button>(R.id.nextSetpButton).apply {
            isClickable = true
            isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_add_house_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {

        // Read before bindHouseLabels, which resets clusterCount to 1 for hotel types, so the
        // picker below still starts from the saved value: a saved 5 goes into the picker and is
        // written back by the check at the end.
        val storedClusterCount: Int = mActivity.house.clusterCount ?: 1

        bindHouseLabels()

        buildPropertyTypeList()

        // roomType is forced to 1 before the first check so that its null test cannot block the
        // button.
        setDefaultRoomType()

        doCheckNextStop()

        requireView().findViewById<LinearLayout>(R.id.houseTypeLinearLayout).setOnClickListener {
            val propertyTypeChildList = mActivity.baseApplication.getHouseFields()?.propertyType
            if (propertyTypeChildList != null) {
                // Rebuilds the list if it is empty, in case the house fields were not available
                // when the view was first built.
                if (!this::propertyTypeList.isInitialized || this.propertyTypeList.isEmpty()) {
                    buildPropertyTypeList()
                }
                PropertyTypeDialog.newInstance(propertyTypeList, defaultFirstSelector, defaultSecondSelector).apply {
                    this@apply.setOnSelectorConfirmListener(object : PropertyTypeDialog.OnSelectorConfirmListener {
                        override fun onConfirm(parmentItem: SelectorItem, childItem: SelectorItem) {
                            // Stores the child's key and label; the list is then rebuilt so the
                            // default indices point at this new choice the next time the dialog
                            // opens.
                            mActivity.house.propertyType = "${childItem.key}|${childItem.value}"
                            bindHouseLabels()
                            buildPropertyTypeList()
                            doCheckNextStop()
                            Logger.logDebug(TAG, "house propertyType:${mActivity.house.propertyType}")
                        }
                    })
                }.show(fragmentManager, PropertyTypeDialog.getTag())

            }
        }

        requireView().findViewById<LinearLayout>(R.id.houseScenaryLayout).setOnClickListener {

            val scenaryChild = mActivity.baseApplication.getHouseFields()?.scenary
            if (scenaryChild != null) {
                if (scenaryList.isEmpty()) {
                    scenaryList = ArrayList()
                    // Each "key|label" entry becomes Pair(key, label); the chooser shows the
                    // label.
                    mActivity.baseApplication.getHouseFields()?.scenary!!.forEach {
                        scenaryList.add(Pair(it.split("|")[0], it.split("|")[1]))
                    }
                }

                BottomChooseDialogFragment<Pair<String, String>>()
                    .addItems(scenaryList)
                    .setOnChooseListener(object: BottomChooseDialogFragment.OnChooseListener<Pair<String, String>>{
                        override fun getItemText(t: Pair<String, String>): String {
                            return t.second
                        }

                        override fun onChoose(i: Int, value: Pair<String, String>) {
                            mActivity.house.scenary = "${value.first}|${value.second}"
                            bindHouseLabels()
                            doCheckNextStop()
                        }
                    })
                    .show(mActivity.supportFragmentManager, "BottomSelectDialog")
            } else {
                // When the house fields have no scenarios, no chooser is shown and a placeholder
                // "key|label" value is stored instead.
                mActivity.house.scenary = "0000|无"
            }

        }

        // Each change in the picker is copied into clusterCount and revalidated, so the button
        // tracks the 1–999 limit live.
        requireView().findViewById<AddSubUtils>(R.id.numbPickEditText)
            .setCurrentNumber(storedClusterCount)
            .setOnChangeValueListener(object: AddSubUtils.OnChangeValueListener{
                override fun onChangeValue(num: Int, type: Int) {
                    mActivity.house.clusterCount = num
                    doCheckNextStop()
                }
            })

        // Runs again now that the picker holds the stored count, so the button state reflects it.
        doCheckNextStop()

        requireView().findViewById<Button>(R.id.nextSetpButton).apply {
            setOnClickListener {
                // Moving on to the next step is left to the host activity.
                mActivity.onNextButtonClick(it)
            }
        }

    }

    /**
     * 设置默认roomType=1
     */
    private fun setDefaultRoomType() {
        mActivity.house.roomType = 1
    }

    /**
     * 构建 PropertyType List
     */
    private fun buildPropertyTypeList() {

        // Rebuilt from scratch on every call. Top-level items get parent key "0", and each child
        // carries its parent's key.
        propertyTypeList = arrayListOf()

        if (mActivity.baseApplication.getHouseFields()?.propertyType != null && mActivity.baseApplication.getHouseFields()?.propertyType!!.size > 0) {
            mActivity.baseApplication.getHouseFields()?.propertyType?.forEach { firstItem ->
                val item = SelectorItem(firstItem.name.split("|")[0], firstItem.name.split("|")[1], "0")
                item.childList = arrayListOf()
                firstItem.children?.forEach {child ->
                    item.childList!!.add(SelectorItem(child.split("|")[0], child.split("|")[1], firstItem.name.split("|")[0]))
                }
                propertyTypeList.add(item)
            }
        }

        // 找出默认选择
        if (propertyTypeList.isNotEmpty() && !mActivity.house.propertyType.isNullOrEmpty()) {
            // Matches on the label part of house.propertyType, and the labelled break keeps the
            // first match. If nothing matches, the indices keep whatever values they held before.
            loop1@for (i1 in this.propertyTypeList.indices) {
                val childList = propertyTypeList[i1].childList
                if (childList != null && childList.size > 0) {
                    for (i2 in childList.indices) {
                        if (childList[i2].value == mActivity.house.propertyType!!.split("|")[1]) {
                            defaultFirstSelector = i1
                            defaultSecondSelector = i2
                            Logger.logDebug(TAG, "defaultFirstSelector:${defaultFirstSelector}, defaultSecondSelector${defaultSecondSelector}")
                            break@loop1
                        }
                    }
                }
            }
        }
    }

    private fun bindHouseLabels() {
        // PropertyType
        if (!mActivity.house.propertyType.isNullOrEmpty()) {

            if (isHotelType()) {
                mActivity.house.clusterCount = 1
            } else {
                mActivity.house.clusterCount // 默认1，不用管
            }

            // Shows only the label part of the stored "key|label" value.
            requireView().findViewById<TextView>(R.id.houseTypeNameTextView).text = "${mActivity.house.propertyType!!.split("|")[1]}"
        } else {
            requireView().findViewById<TextView>(R.id.houseTypeNameTextView).text = "选择"
        }

        // 选择场景
        if (!mActivity.house.scenary.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.houseScenaryTextView).apply {
                text = mActivity.house.scenary!!.split("|")[1]
            }
        } else {
            requireView().findViewById<TextView>(R.id.houseScenaryTextView).apply {
                text = "无"
            }
        }

    }


    /**
     * 检查是否为酒店类型
     */
    private fun isHotelType(): Boolean {
        return if (mActivity.house.propertyType.isNullOrEmpty()) {
            false
        } else {
            // Hotel-like types are recognised by an exact match on the label, not the key.
            val confirmList = arrayOf<String>("酒店式公寓", "精品酒店", "客栈")
            confirmList.contains(mActivity.house.propertyType!!.split("|")[1])
        }
    }

    override fun onAttach(activity: android.app.Activity) {
        super.onAttach(activity)

        // Below API 23 the mActivity reference is taken from this Activity overload; the Context
        // overload below handles newer versions, and assigning it twice is harmless.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            (activity as? AddOrEditHouseActivity)?.let {
                mActivity = it
            }
        }

    }

    /**
     * The safe cast leaves mActivity unassigned when the host is some other activity.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        (context as? AddOrEditHouseActivity)?.let {
            mActivity = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Used as the log tag and returned by getTag for callers that need a fragment tag.
         */
        private var TAG = "AddHouseStep1Fragment"
        private var HOUSE_KEY = "house"

        fun getTag(): String = TAG

        /**
         * The arguments bundle is empty, and initArguments reads nothing from it.
         */
        fun newInstance(): AddHouseStep1Fragment {
            val args = Bundle()
            val fragment = AddHouseStep1Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun initArguments() {
    }

}
