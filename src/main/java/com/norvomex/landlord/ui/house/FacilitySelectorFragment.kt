/*
 * A full-screen dialog that lists facility groups as title rows, each followed by its checkable
 * option rows, and lets distance-type options step through a fixed set of distances. onAttach must
 * run before onCreate, because initSelectItems reads the host activity's application fields and
 * house. onCreateView wraps that same mutable SelectItem list in a MultiTypeAdapter, so check-box
 * and distance edits change the items themselves. On save, the list is walked in order: each title
 * starts a new Facility, and each checked option after it joins that Facility before the result
 * goes to the listener.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.Facility
import com.norvomex.module.base.model.SelectItem
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class FacilitySelectorFragment : DialogFragment() {

    companion object {

        val logTag = "HouseFacilitySelector"

        val dataListKey = "selector_data_list"

        /**
         * Puts the given list into the arguments bundle under dataListKey and returns the new
         * dialog.
         */
        fun newInstance(dataIList: ArrayList<SelectItem>): FacilitySelectorFragment {
            return FacilitySelectorFragment().apply {
                val bundle = Bundle().apply {
                    putParcelableArrayList(FacilitySelectorFragment.dataListKey, dataIList)
                }
                arguments = bundle
            }
        }
    }

    /**
     * Gets the grouped result when save is pressed; the call goes through a safe call, so with no
     * listener set the result is dropped and the dialog still closes.
     */
    interface FacilitySelectListener {
        fun onFacilitiesSelected(facilities: MutableList<Facility>)
    }

    class FacilityAdapter(selectItems: List<SelectItem>) : MultiTypeAdapter(selectItems)

    /**
     * Distances in metres, given the "m" suffix shown on screen; plus and minus move one entry
     * along this ascending array.
     */
    val distanceOptions = arrayOf(100, 300, 500, 1000, 2000, 3000, 4000, 5000)
    val distanceOptionCount: Int = distanceOptions.size

    lateinit var selectItemAdapter: FacilityAdapter
    private var layoutManager: LinearLayoutManager? = null
    lateinit var mActivity: AddOrEditHouseActivity
    lateinit var selectItems: MutableList<SelectItem>
    var listener: FacilitySelectListener? = null

    /**
     * A row whose itemType equals itemType2 gets the option binder; every other row, including
     * titleType rows, gets the title binder.
     */
    internal class ItemTypeLinker : ClassLinker<SelectItem> {
        override fun index(position: Int, t: SelectItem): Class<out ItemViewBinder<SelectItem, *>> {
            return if (SelectItem.itemType2 == t.itemType) {
                OptionItemViewBinder::class.java
            } else {
                TitleItemViewBinder::class.java
            }
        }
    }

    inner class TitleItemViewBinder : ItemViewBinder<SelectItem, TitleItemViewBinder.TitleViewHolder>() {

        inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById<View>(com.norvomex.lib.getui.R.id.titleTextView) as TextView
            val lineView: View = itemView.findViewById(R.id.line)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
            val view = inflater.inflate(R.layout.ic_facility_selector_item_title, parent, false)
            return TitleViewHolder(view)
        }

        override fun onBindViewHolder(holder: TitleViewHolder, selectItem: SelectItem) {
            // The divider is hidden on the first row, so the list does not open with a separator
            // line.
            holder.lineView.visibility = if (holder.adapterPosition == 0) View.GONE else View.VISIBLE
            holder.titleView.text = selectItem.title
        }
    }

    inner class OptionItemViewBinder : ItemViewBinder<SelectItem, OptionItemViewBinder.OptionViewHolder>() {

        inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val showTextView: TextView = itemView.findViewById<View>(R.id.showTextView) as TextView
            val checkBox: CheckBox = itemView.findViewById<View>(R.id.selectorCheckBox) as CheckBox
            val distanceView: TextView = itemView.findViewById<View>(R.id.distance) as TextView
            val plusLayout: View = itemView.findViewById(R.id.plusLayout)
            val plusButton: View = itemView.findViewById(R.id.plusBtn)
            val minusButton: View = itemView.findViewById(R.id.minusBtn)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OptionViewHolder {
            val view = inflater.inflate(R.layout.ic_facility_selector_item, parent, false)
            return OptionViewHolder(view)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, selectItem: SelectItem) {
            Logger.logDebug(FacilitySelectorFragment.logTag, "selelct item:" + com.google.gson.Gson().toJson(selectItem))
            holder.showTextView.text = selectItem.show
            holder.checkBox.isChecked = selectItem.isChecked
            // The tag carries the bound item, so one shared click listener can update whichever
            // row was tapped.
            holder.checkBox.tag = selectItem
            holder.checkBox.setOnClickListener(OptionCheckedListener)

            // A null or negative value is first reset to 100. Below 5000 it then moves to the next
            // entry found by indexOf, so 300 (index 1) becomes 500. A value not in the array, such
            // as 250, has index -1 and becomes 100. At 5000 it stays 5000.
            holder.plusButton.setOnClickListener {
                if (selectItem.value == null || selectItem.value!! < 0) {
                    selectItem.value = distanceOptions[0]
                }
                if (selectItem.value!! < distanceOptions[distanceOptionCount - 1]) {
                    selectItem.value = distanceOptions[distanceOptions.indexOf(selectItem.value) + 1]
                }
                holder.distanceView.text = selectItem.value!!.toString() + "m"
            }

            // Like plus, a null or negative value is first reset to 100 before stepping down.
            holder.minusButton.setOnClickListener {
                if (selectItem.value == null || selectItem.value!! < 0) {
                    selectItem.value = distanceOptions[0]
                }
                // Steps to the previous entry; at the bottom (100) the value stays put. A value
                // not in the array steps to the largest option below it.
                if (selectItem.value!! > distanceOptions[0]) {
                    val current = selectItem.value!!
                    selectItem.value = distanceOptions.last { it < current }
                }
                holder.distanceView.text = selectItem.value!!.toString() + "m"
            }

            // 只有距离类型(valueType 2)显示距离调节
            val valueType = selectItem.valueType
            if (2 != valueType) {
                holder.distanceView.visibility = View.GONE
                holder.plusLayout.visibility = View.GONE
            } else {
                holder.plusLayout.visibility = View.VISIBLE
                // Writing 100 into the item here means a distance option saved without touching
                // plus or minus still carries 100.
                if (selectItem.value == null || selectItem.value!! < 0) {
                    selectItem.value = distanceOptions[0]
                    holder.distanceView.text = selectItem.value!!.toString() + "m"
                } else {
                    holder.distanceView.text = selectItem.value!!.toString() + "m"
                }
                holder.distanceView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A single shared instance, so it keeps no per-row state and reads the row's item from the
     * view's tag.
     */
    private object OptionCheckedListener : View.OnClickListener {
        override fun onClick(buttonView: View) {
            val item = buttonView.tag as SelectItem

            //选中状态改变
            item.isChecked = (buttonView as CheckBox).isChecked

            //更新数据结果 boolean 0, 1
            when (item.valueType) {
                // For valueType 1 the checked state is also stored as value 1 or 0. Other value
                // types keep their value unchanged.
                1 -> item.value = if (item.isChecked) 1 else 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSelectItems()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.dialog_house_facility_selector, container, false)

        // 初始化left corner按钮
        view.findViewById<View>(R.id.leftButtonIcon).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.saveBtnRight).setOnClickListener {
            //生成结果，回调
            val resultList = mutableListOf<Facility>()
            var parentFacility: Facility? = null
            // Titles are kept even when unchecked, because list order alone decides grouping. For
            // example, [TitleA, a1 checked, a2, TitleB, b1] gives A with [a1], and B is dropped
            // because none of its options is checked.
            selectItems.filter { item -> if (item.isChecked) true else SelectItem.titleType == item.itemType }.map { item ->
                if (SelectItem.titleType != item.itemType) {
                    // A checked option with no title before it is ignored.
                    if (parentFacility != null) {
                        // A null options list marks a Facility that has not been added yet. The
                        // first checked option creates the list and adds the Facility to the
                        // result, so each group is added once.
                        if (parentFacility!!.options == null) {
                            parentFacility!!.options = mutableListOf()
                            resultList.add(parentFacility!!)
                        }
                        parentFacility!!.options?.add(item)
                    }
                } else {
                    parentFacility = Facility(item.title, item.valueType)
                }
            }

            Logger.logDebug(logTag, "facilitys:" + com.google.gson.Gson().toJson(resultList))

            //回调
            listener?.onFacilitiesSelected(resultList)

            //结束
            dismiss()
        }

        // 初始化数据列表
        val interRefreshRecyclerView = view.findViewById<View>(R.id.facilityRecylerView) as RecyclerView

        // The adapter is given the same list that initSelectItems built, so no copying is needed
        // between edits and save.
        selectItemAdapter = FacilityAdapter(selectItems)
        selectItemAdapter.register(SelectItem::class.java)
                .to(OptionItemViewBinder(), TitleItemViewBinder())
                .withClassLinker(ItemTypeLinker())

        // mActivity is set in onAttach, which runs before this.
        layoutManager = LinearLayoutManager(mActivity.baseContext)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL

        interRefreshRecyclerView.layoutManager = layoutManager
        interRefreshRecyclerView.adapter = selectItemAdapter

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super, because the dialog's content view
        // is set inside super.onActivityCreated. Requesting it after that throws.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // A transparent background, full-screen size and top gravity let the inflated layout draw
        // the whole dialog area.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window!!.attributes.gravity = Gravity.TOP
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // The cast throws if the dialog is hosted by any other activity. initSelectItems depends
        // on this reference.
        this.mActivity = activity as AddOrEditHouseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initSelectItems() {
        // If houseFields or its facility list is null, selectItems stays empty and the dialog
        // shows no rows.
        val baseFields = mActivity.baseApplication.houseFields?.facility
        selectItems = mutableListOf()
        if (baseFields != null) {
            for (baseField in baseFields) {

                //添加标题到列表
                selectItems.add(SelectItem(valueType = baseField.valueType, title = baseField.title, itemType = SelectItem.titleType))

                // Each option from the application's field definitions is changed in place. It is
                // marked as an option row and given its group's title and valueType. Its checked
                // state and value come from the house being edited. A field with null options
                // throws here.
                baseField.options!!.map { item ->
                    item.itemType = SelectItem.itemType2
                    item.title = baseField.title
                    item.valueType = baseField.valueType
                    item.isChecked = mActivity.house.isFacilitySelected(item)
                    item.value = mActivity.house.getFacilityItemValue(item)
                    selectItems.add(item)
                }
            }
        }

        Logger.logDebug(logTag, "init facilitys:" + com.google.gson.Gson().toJson(selectItems))
    }
}
