/*
 * Drives the third step of adding or editing a house, where the user picks a layout, enters an
 * area, chooses facilities and assigns furniture per bedroom. All edits are written straight into
 * the host activity's shared house object, and the Next button is re-enabled or disabled after
 * each one by doCheckNextStop. loadData prepares the bed type list and the facility option rows
 * from the house and from application-wide field definitions, and initViews then binds them to
 * views. mActivity must be set in onAttach before onCreate runs, because loadData reads the house
 * at that point. When the fragment is shown again, onHiddenChanged repeats both steps so the
 * screen reflects the current house.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.input.DecimalInputFilter
import com.norvomex.landlord.view.SpacingItemDecoration
import com.norvomex.module.base.model.BedType
import com.norvomex.module.base.model.Facility
import com.norvomex.module.base.model.HouseFields
import com.norvomex.module.base.model.Layout
import com.norvomex.module.base.model.SelectItem
import org.jetbrains.anko.dip

class AddHouseStep3Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {
    /**
     * Created in initViews from allFacilityItems, so it needs loadData to have run first.
     */
    private lateinit var houseFacilitySelector: FacilitySelectorFragment
    private lateinit var bedroomAdapter: BedroomAdapter
    /**
     * A single instance is kept so that initViews can remove it and add it again on each call
     * without stacking extra spacing.
     */
    private val bedroomSpacing = SpacingItemDecoration(20, 0)
    private lateinit var layoutChooseDialog: LayoutChooseDialog

    /**
     * The rows the bedroom list shows: the visible entries of house.bedType. The list instance is
     * shared with bedroomAdapter and refilled in place rather than replaced.
     */
    private val bedTypes = mutableListOf<BedType>()
    /**
     * Facility options whose value is above zero, rebuilt from house.facility by
     * updateSelectedFacilities.
     */
    private val selectedFacilityItems: MutableList<SelectItem> = mutableListOf()
    /**
     * Flat list for the facility selector: a title row for each facility group, followed by that
     * group's options.
     */
    private val allFacilityItems = ArrayList<SelectItem>()

    /**
     * Assigned only in onAttach when the host is an AddOrEditHouseActivity; any other host leaves
     * it unset, and the first read throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AddOrEditHouseActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_house_step3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {

        refreshLayoutText()

        // The dialog is seeded with the current layout. Choosing a layout rebuilds bed visibility
        // before the list and text are refreshed, because refreshBedTypes filters on the isShow
        // flags that updateBedTypes sets.
        layoutChooseDialog = LayoutChooseDialog.newInstance(mActivity.house.layout)
        layoutChooseDialog.layoutListener = (object : LayoutChooseDialog.OnLayoutSelectedListener {
            override fun onLayoutSelected(layout: Layout) {
                mActivity.house.layout = layout

                val bedrooms = layout.bedrooms
                // A null bedroom count leaves the bed types unchanged, but the list and the layout
                // text are still refreshed.
                if (bedrooms != null) updateBedTypes(bedrooms)

                refreshBedTypes()
                refreshLayoutText()
                doCheckNextStop()
            }

        })


        view!!.findViewById<LinearLayout>(R.id.layoutLayout).setOnClickListener {
            layoutChooseDialog.show(mActivity.supportFragmentManager, LayoutChooseDialog.layoutTag)
        }

        // 面积
        val acreageEditView = view!!.findViewById<EditText>(R.id.acreageEditView)
        // LengthFilter caps the field at three characters. The decimal filter's limits are passed
        // as 1 and 999.
        acreageEditView.filters = arrayOf(DecimalInputFilter(1, 999), InputFilter.LengthFilter(3))
        view!!.findViewById<EditText>(R.id.acreageEditView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Strips one leading zero when more text follows. The replace fires the watcher
                // again, so "005" becomes "05" and then "5", while a lone "0" is kept.
                if (null != s && s.length > 1 && s.startsWith("0")) {
                    s.replace(0, 1, "")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val house = mActivity.house

                // Empty text stores 0f, and 0 fails the squareMeter > 0 check, so clearing the
                // field disables Next.
                val squareMeter = if (null != s && s.isNotEmpty()) s.toString().toFloat() else 0f
                house.squareMeter = squareMeter

                doCheckNextStop()
            }
        })

        // This runs after the watcher is attached, so setText writes the truncated value back into
        // the house. For example, 45.7 is shown as "45" and stored again as 45f.
        val currentSquareMeter = mActivity.house.squareMeter
        if (null != currentSquareMeter) {
            view!!.findViewById<EditText>(R.id.acreageEditView).setText(currentSquareMeter.toInt().toString())
        }


        // 服务/设施
        houseFacilitySelector = FacilitySelectorFragment.newInstance(allFacilityItems)
        houseFacilitySelector.listener = (object : FacilitySelectorFragment.FacilitySelectListener {
            override fun onFacilitiesSelected(houseFacilitys: MutableList<Facility>) {

                // The selection replaces the house's facility list, and the summary is then
                // rebuilt from it rather than from the dialog's items.
                mActivity.house.facility = houseFacilitys

                updateSelectedFacilities()

                val textView = view!!.findViewById<TextView>(R.id.facilityTextView)

                if (selectedFacilityItems.isEmpty()) {
                    textView.text = "房间设施"
                } else {
                    // The summary shows the first selected option followed by "..." when there are
                    // more, so two selections such as A and B display as "A...".
                    textView.text = selectedFacilityItems[0].show + if (selectedFacilityItems.size > 1) "..." else ""
                }

                doCheckNextStop()
            }
        })

        view!!.findViewById<LinearLayout>(R.id.facilityLinearLayout).setOnClickListener {
            houseFacilitySelector.show(mActivity.supportFragmentManager, FacilitySelectorFragment.logTag)
        }

        val textView = view!!.findViewById<TextView>(R.id.facilityTextView)

        if (selectedFacilityItems.isEmpty()) {
            textView.text = "房间设施"
        } else {
            textView.text = selectedFacilityItems[0].show + if (selectedFacilityItems.size > 1) "..." else ""
        }


        // 卧室区域
        val houseBedTypes = mActivity.house.bedType
        if (houseBedTypes != null) {
            // filter makes a new list but keeps the same BedType objects, so furniture edits made
            // through the adapter change the house's entries directly.
            if (houseBedTypes.size > 0) bedTypes.addAll(houseBedTypes.filter { it.isShow })
        }

        bedroomAdapter = BedroomAdapter(bedTypes)
        view!!.findViewById<RecyclerView>(R.id.bedroomRecylerView).adapter = bedroomAdapter
        // Removing the decoration before adding it keeps one copy when onHiddenChanged calls
        // initViews again.
        view!!.findViewById<RecyclerView>(R.id.bedroomRecylerView).removeItemDecoration(bedroomSpacing)
        view!!.findViewById<RecyclerView>(R.id.bedroomRecylerView).addItemDecoration(bedroomSpacing)
        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.bedroomRecylerView).layoutManager = linearLayoutManager


        // Runs once at bind time so the button matches data restored from the house before any
        // user edit.
        doCheckNextStop()

        view!!.findViewById<Button>(R.id.nextSetpButton).setOnClickListener {
            mActivity.onNextButtonClick(it)
        }

    }

    private fun refreshLayoutText() {
        val house = mActivity.house
        if (house.layout != null) {
            val view = view!!.findViewById<TextView>(R.id.layoutTextView)
            // For an existing layout, the text comes from the layout's own formatting with a space
            // separator. Otherwise a fixed placeholder is shown.
            view.text = house.layout?.toShowString(" ")
        } else {
            val view = view!!.findViewById<TextView>(R.id.layoutTextView)
            view.text = "整套户型"
        }
    }

    private fun refreshBedTypes() {
        // The list is cleared and refilled in place because bedroomAdapter holds this same list
        // instance.
        bedTypes.clear()

        val houseBedTypes = mActivity.house.bedType
        if (houseBedTypes != null) {
            if (houseBedTypes.size > 0) bedTypes.addAll(houseBedTypes.filter { it.isShow })
        }

        bedroomAdapter.notifyDataSetChanged()
    }

    /**
     * Next is enabled only when a layout is set, squareMeter is above 0, the room type check
     * passes, and facilities plus a bathroom type are present. For roomType 0 the house also needs
     * a bedroomType and a roomSquareMeter above 0. A null roomType, or any value other than 0 or
     * 1, never passes.
     */
    override fun doCheckNextStop() {
        Logger.logDebug(TAG, "checkNextButton, hosue:${Gson().toJson(mActivity.house)}")
        val house = mActivity.house

        val squareMeter = house.squareMeter

        val roomType = house.roomType

        var typeOk = false

        if (roomType == 1) {
            typeOk = true
        } else if (roomType == 0) {
            typeOk = (null != house.bedroomType) && null != house.roomSquareMeter && (house.roomSquareMeter!! > 0)
        }

        val facility = house.facility
        val facilityOk = !(facility.isNullOrEmpty()) && null != house.bathroomType

        // For example, with roomType 1, a layout, squareMeter 30 and one facility but no
        // bathroomType, the result is false.
        val ready = ((null != house.layout) && null != squareMeter && squareMeter > 0 && typeOk && facilityOk)

        val nextStepButton = view!!.findViewById<Button>(R.id.nextSetpButton)
        nextStepButton.isClickable = ready
        nextStepButton.isEnabled = ready
    }

    /**
     * The three lists are cleared first, so repeated calls from onHiddenChanged rebuild them
     * rather than append to them.
     */
    fun loadData() {
        selectedFacilityItems.clear()
        allFacilityItems.clear()
        bedTypes.clear()

        // roomType为1时固定卧室与卫生间类型，否则清除之前设置的bedroomType 0及卫生间类型
        val house = mActivity.house
        if (null != house.roomType && house.roomType == 1) {
            house.bedroomType = 0
            house.bathroomType = 1
        } else {
            if (house.bedroomType != null && house.bedroomType == 0) {
                house.bedroomType = null
                house.bathroomType = null
            }
        }


        // A layout with zero bedrooms skips updateBedTypes here. The layout listener, by contrast,
        // passes 0 through and hides all six bedrooms.
        if (house.layout != null) {
            val bedrooms = house.layout?.bedrooms
            if (bedrooms != null && bedrooms > 0) updateBedTypes(bedrooms)
        }


        val fields: HouseFields? = mActivity.baseApplication.houseFields
        val houseOptions: List<Facility>? = fields?.facility
        if (null != houseOptions) {
            for (facility in houseOptions) {
                // Each group contributes a title row, and then its options are tagged as items
                // that carry the group's title and valueType. Their checked state and value are
                // taken from the house, so earlier choices show as selected.
                allFacilityItems.add(SelectItem(title = facility.title, itemType = SelectItem.titleType, valueType = facility.valueType))
                for (option in facility.options!!) {
                    option.itemType = SelectItem.itemType2
                    option.title = facility.title
                    option.valueType = facility.valueType
                    option.isChecked = mActivity.house.isFacilitySelected(option)
                    option.value = mActivity.house.getFacilityItemValue(option)
                    allFacilityItems.add(option)
                }
            }
        }


        updateSelectedFacilities()
    }

    /**
     * Keeps house.bedType in the form of six bedroom entries followed by a public-area entry.
     * Visibility is set by the bedroom count.
     */
    private fun updateBedTypes(bedrooms: Int) {

        val house = mActivity.house
        var bedTypes = house.bedType
        if (null == bedTypes) {
            bedTypes = mutableListOf()
            house.bedType = bedTypes
            // A new list gets bedrooms 1 to 6, each named from bedRoomStr plus its number, and a
            // public area that is always shown.
            for (i in 1..6) {
                bedTypes.add(BedType(BedType.bedRoomStr + i.toString()))
            }
            // 添加公共区域
            bedTypes.add(BedType(BedType.publicAreaStr, isShow = true))
        } else {

            // A short list is padded. The public-area entry, found by the house's index lookup, is
            // taken out and marked shown. Bedrooms are appended up to six, and the public area
            // goes back at the end. For example, [room1, room2, public] becomes rooms 1 to 6
            // followed by public. When no public area is found, a new one is created.
            if (bedTypes.size < 7) {
                val index = house.getPublicAreaIndx()
                var publicBedType: BedType? = null
                if (index >= 0) {
                    publicBedType = bedTypes[index]
                    publicBedType.isShow = true
                    bedTypes.removeAt(index)
                }

                for (i in bedTypes.size + 1..6) bedTypes.add(BedType(BedType.bedRoomStr + i.toString()))

                bedTypes.add(publicBedType ?: BedType(BedType.publicAreaStr, isShow = true))
            }
        }

        // 按卧室数量指定是否显示
        for (i in 0..5) {
            bedTypes[i].isShow = i < bedrooms
        }

        Logger.logDebug(TAG, "bedtype:${Gson().toJson(bedTypes)}")
    }


    /**
     * Coming back into view reloads data from the house and rebinds every view, since earlier
     * steps may have changed the house.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            loadData()
            initViews()
        }
    }

    fun updateSelectedFacilities() {
        selectedFacilityItems.clear()

        val facility = mActivity.house.facility
        if (facility != null) {
            // Groups with null or empty options are skipped. A null option value counts as 0, so
            // only options with a positive value count as selected.
            for (facilityInnerField in facility.filter { it.options != null && it.options!!.isNotEmpty() }) {
                for (facilityOption in facilityInnerField.options!!) {
                    if ((facilityOption.value ?: 0) > 0) selectedFacilityItems.add(facilityOption)
                }
            }
        }
        Logger.logDebug(TAG, "${Gson().toJson(selectedFacilityItems)}")
    }

    /**
     * Shows one card per visible bed type. The card shows its name, an icon and one label per
     * furniture item with a positive count. Tapping a card opens a furniture dialog for that
     * entry.
     */
    inner class BedroomAdapter(private val dataList: List<BedType>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val itemLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The layout params are shared by every label TextView this adapter adds, so they all
            // get the same 2dp top margin.
            itemLayoutParams.topMargin = activity!!.dip(2)

            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_add_house_bedroom_item, viewGroup, false)
            return BedroomViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder !is BedroomViewHolder) return

            val bedType = dataList[position]

            viewHolder.nameTextView.text = bedType.name
            // The public area gets the single-bed icon, and every other entry gets the double-bed
            // icon.
            if (bedType.name.equals(BedType.publicAreaStr)) {
                viewHolder.iconImageView.setImageResource(R.drawable.vector_bed_single)
            } else {
                viewHolder.iconImageView.setImageResource(R.drawable.vector_bed_double)
            }

            val furnitureSelectedItems = bedType.furnitures
            if (null != furnitureSelectedItems && furnitureSelectedItems.size > 0) {
                // Clearing first matters because holders are recycled and would otherwise keep
                // labels from earlier bindings.
                viewHolder.textContainer.removeAllViews()

                for (selectedFurn in furnitureSelectedItems) {
                    val value = selectedFurn.value ?: 0

                    if (value > 0) {
                        // The "other furniture" entry is shown by its name alone. Any other entry
                        // is shown as its count, then the character 张, then its name; a value of 2
                        // gives "2张" followed by the name.
                        val bedShow = if (BedType.bedRoomOtherFurnitures == selectedFurn.show) {
                            BedType.bedRoomOtherFurnitures
                        } else {
                            "${selectedFurn.value}" + "张" + "${selectedFurn.show}"
                        }

                        val textView = TextView(activity)
                        textView.text = bedShow
                        textView.textSize = 12f
                        textView.setTextColor(activity!!.resources.getColor(R.color.gray_xa9))
                        viewHolder.textContainer.addView(textView, itemLayoutParams)
                    }
                }
                viewHolder.textContainer.requestLayout()
            } else {
                viewHolder.textContainer.removeAllViews()
            }

            viewHolder.itemView.setOnClickListener {
                val dialog = BedFurnitureDialog.FACTORY.newInstance(bedType)
                dialog.setListener(object : BedFurnitureDialog.OnFurnitureSelectedListener {
                    override fun onSelected(items: List<SelectItem>) {
                        // The furniture list is filled in place on the BedType the house holds, so
                        // the selection is kept on the house as well as shown.
                        if (null == bedType.furnitures) bedType.furnitures = mutableListOf()
                        bedType.furnitures!!.clear()

                        bedType.furnitures!!.addAll(items)

                        this@BedroomAdapter.notifyDataSetChanged()
                    }
                })
                dialog.show(mActivity.supportFragmentManager, BedFurnitureDialog.FACTORY.dialogTag())
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        inner class BedroomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameTextView = itemView.findViewById<View>(R.id.nameTextView) as TextView
            val iconImageView = itemView.findViewById<View>(R.id.iconTextView) as ImageView
            val textContainer: LinearLayout = itemView.findViewById(R.id.textContainer)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is AddOrEditHouseActivity) {
            mActivity = context
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this overload also assigns mActivity for an AddOrEditHouseActivity host.
        // From API 23 on, only the Context overload assigns it.
        if (Build.VERSION.SDK_INT < 23 && activity is AddOrEditHouseActivity) {
            mActivity = activity
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var TAG = "AddHouseStep3Fragment"
        private var HOUSE_KEY = "house"

        /**
         * Returns a fragment whose argument Bundle is attached but left empty. All its data comes
         * from the host activity's house.
         */
        fun newInstance(): AddHouseStep3Fragment {
            val fragment = AddHouseStep3Fragment()

            val args = Bundle()
            fragment.arguments = args

            return fragment
        }

    }
}
