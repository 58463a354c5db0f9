/*
 * Bottom-anchored dialog with two linked wheels. The left wheel holds the SelectorItem list from
 * the arguments and the right one holds the childList of the item chosen on the left. newInstance
 * stores the list and two start positions. onCreateView fills both wheels and refills the right
 * one each time the left changes. Confirm looks up both items by their wheel positions, passes
 * them to the listener given to setOnSelectorConfirmListener, and closes. onActivityCreated
 * removes the title and makes the window full width at the bottom of the screen.
 */
package com.norvomex.landlord.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.aigestudio.wheelpicker.WheelPicker
import com.norvomex.landlord.R
import com.norvomex.module.base.model.SelectorItem

/**
 * Two-level picker of a house's property type: the kinds in the left wheel, the types of the
 * chosen kind in the right one. Confirm hands both items to the listener.
 */
class PropertyTypeDialog : DialogFragment() {

    interface OnSelectorConfirmListener {
        fun onConfirm(parmentItem: SelectorItem, childItem: SelectorItem)
    }

    private var listener: OnSelectorConfirmListener? = null

    fun setOnSelectorConfirmListener(listener: OnSelectorConfirmListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_property_type_picker, container, false)
        // Without a list both wheels are empty, and confirm only closes the dialog.
        val items: List<SelectorItem> = arguments?.getParcelableArrayList<SelectorItem>(LIST_KEY) ?: arrayListOf()
        val firstWheel = view.findViewById<WheelPicker>(R.id.firstWheelView)
        val secondWheel = view.findViewById<WheelPicker>(R.id.secondWheelView)
        // A position outside the list gives an empty child list rather than an exception.
        fun children(first: Int) = items.getOrNull(first)?.childList.orEmpty()

        firstWheel.setData(items.map { it.value })
        // getInt gives 0 when the key is missing, so the first kind is the fallback.
        firstWheel.selectedItemPosition = arguments?.getInt(FIRST_KEY) ?: 0
        // The right wheel is filled from the kind selected at start before its own position is
        // set, so the second default indexes that kind's types.
        secondWheel.setData(children(firstWheel.selectedItemPosition).map { it.value })
        secondWheel.selectedItemPosition = arguments?.getInt(SECOND_KEY) ?: 0
        firstWheel.setOnItemSelectedListener { _, _, position ->
            secondWheel.setData(children(position).map { it.value })
            // Back to the first type, since the old index may not exist in the new kind's list.
            secondWheel.selectedItemPosition = 0
        }

        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            val parent = items.getOrNull(firstWheel.selectedItemPosition)
            val child = children(firstWheel.selectedItemPosition).getOrNull(secondWheel.selectedItemPosition)
            // If either lookup fails, the listener isn't called, but the dialog still closes.
            if (parent != null && child != null) listener?.onConfirm(parent, child)
            dismiss()
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener { dismiss() }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature must come before super.onActivityCreated, which sets the dialog's content.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // A transparent window background, so only the layout's own background shows.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full screen width, with a height that fits the content.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Anchors the window to the bottom of the screen.
        dialog.window.attributes.gravity = Gravity.BOTTOM
    }

    companion object {
        private const val LIST_KEY = "property_types"
        private const val FIRST_KEY = "default_first"
        private const val SECOND_KEY = "default_second"

        fun getTag(): String = "PropertyTypeDialog"

        /** Without defaults the wheels start at the first kind and its first type. */
        fun newInstance(list: ArrayList<SelectorItem>, defaultFirst: Int?, defaultSecond: Int?) = PropertyTypeDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(LIST_KEY, list)
                // A null default is stored as 0, the first entry.
                putInt(FIRST_KEY, defaultFirst ?: 0)
                putInt(SECOND_KEY, defaultSecond ?: 0)
            }
        }
    }
}
