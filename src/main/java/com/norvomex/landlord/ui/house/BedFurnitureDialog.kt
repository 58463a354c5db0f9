/*
 * Dialog that edits how many beds and pieces of furniture of each kind a BedType holds.
 * newInstance puts the BedType into the arguments. onCreateView reads the kinds from the
 * application's house field dictionary and builds one row per kind, with a counter whose changes
 * are written back into that row's SelectItem. Confirm hands the listener only the items with a
 * count above 0 and closes. Cancel closes and drops the edits.
 */
package com.norvomex.landlord.ui.house

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.model.BedType
import com.norvomex.module.base.model.SelectItem
import com.norvomex.module.base.view.AddSubView

/**
 * The beds and furniture of one bedroom (or the common area): a count for each kind the house
 * field dictionary lists, starting from the room's current counts. Confirm hands the kinds with a
 * count above 0 to the listener.
 */
class BedFurnitureDialog : DialogFragment() {

    interface OnFurnitureSelectedListener {
        fun onSelected(items: List<SelectItem>)
    }

    private var listener: OnFurnitureSelectedListener? = null

    fun setListener(listener: OnFurnitureSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only drops the title.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bed_furniture, container, false)
        // Both !! require the argument that newInstance stores; a dialog built without it throws
        // here.
        val bedType = arguments!!.getParcelable<BedType>(BED_TYPE_KEY)!!
        view.findViewById<TextView>(R.id.titleTextView).text = bedType.name
        // With no dictionary loaded, there are no kinds and no rows.
        val kinds = (activity!!.application as BaseApplication).houseFields?.bedType.orEmpty()
        // Each kind's starting count comes from the BedType by the kind's show name, with "" used
        // when that name is null.
        val items = kinds.map { SelectItem(show = it.show, value = bedType.getFurnitureValue(it.show ?: "")) }
        val rows = view.findViewById<LinearLayout>(R.id.furnitureLinearLayout)
        for (item in items) {
            val row = inflater.inflate(R.layout.ic_bed_furniture_item, rows, false)
            row.findViewById<TextView>(R.id.nameTextView).text = item.show
            val countText = row.findViewById<TextView>(R.id.countTextView)
            countText.text = item.value.toString()
            val counter = row.findViewById<AddSubView>(R.id.countSubView)
            // Counts run from 0 to 99 in steps of 1. Each change is stored in item, which is what
            // confirm filters.
            counter.configure(0, 99, 1, object : AddSubView.OnChangeListener {
                override fun onValueChanged(value: Int) {
                    item.value = value
                    countText.text = value.toString()
                }
            })
            // A missing count starts at 0.
            counter.setCurrent(item.value ?: 0)
            rows.addView(row)
        }
        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            // Counts of bed 2 and sofa 0, for example, hand over only the bed item.
            listener?.onSelected(items.filter { (it.value ?: 0) > 0 })
            dismiss()
        }
        // The edited items live only in this view, so cancel leaves the BedType's counts as they
        // were.
        view.findViewById<View>(R.id.cancelButton).setOnClickListener { dismiss() }
        return view
    }

    companion object FACTORY {
        private const val BED_TYPE_KEY = "bed_type"

        fun dialogTag(): String = "BedFurnitureDialog"

        fun newInstance(bedType: BedType) = BedFurnitureDialog().apply {
            arguments = Bundle().apply { putParcelable(BED_TYPE_KEY, bedType) }
        }
    }
}
