/*
 * Presents a titled list of strings at the bottom of the screen and lets the user pick at most one
 * before confirming or cancelling. setup must run before the dialog is shown, because it stores
 * the context, title and callback and builds the ChooseItem entries that onCreateView hands to a
 * ChooseAdapter. Row taps come back through onItemSelected, which keeps the selection flags and
 * selectedText in step, and the buttons report to the Callback.
 */
package com.norvomex.landlord.ui.dialog.choose

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.norvomex.landlord.R

class ChooseDialog: DialogFragment() {

    private lateinit var myContext: Context

    private lateinit var titleText: String

    /**
     * Holds one row's state. index is the row's position in the list passed to setup, and
     * onItemSelected compares it to tell rows apart.
     */
    inner class ChooseItem {

        private var index: Int? = null

        private var label: String? = null

        private var selected = false

        fun getIndex(): Int? {
            return this.index
        }

        fun setIndex(itemIndex: Int?) {
            this.index = itemIndex
        }

        fun setLabel(text: String?) {
            this.label = text
        }

        fun getLabel(): String? {
            return this.label
        }

        fun setSelected(isSelect: Boolean) {
            this.selected = isSelect
        }

        fun isSelected(): Boolean {
            return this.selected
        }

    }

    interface Callback {

        fun onCancel(dialog: ChooseDialog)

        /**
         * label is the selected row's text, or an empty string when no row is selected.
         */
        fun onConfirm(dialog: ChooseDialog, label: String)

    }

    private lateinit var myCallback: Callback

    private var views: HashMap<Any, Any>? = null

    private var items: MutableList<ChooseItem> = mutableListOf()

    /**
     * Label of the selected row, kept in step with the flags by onItemSelected; it is empty while
     * nothing is selected.
     */
    private var selectedText: String = ""

    private lateinit var adapter: ChooseAdapter

    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A dialog that the system recreates has lost its setup, so it closes instead of showing.
        if (!this::myCallback.isInitialized) {

            this.dismiss()

            return null

        }

        val view = inflater.inflate(R.layout.dialog_list_item_choose, container, false)

        this.layoutManager = LinearLayoutManager(this.myContext, LinearLayoutManager.VERTICAL, false)

        view.findViewById<RecyclerView>(R.id.itemListView).apply {

            this.layoutManager = this@ChooseDialog.layoutManager

            this.itemAnimator = DefaultItemAnimator()

            this@ChooseDialog.adapter = ChooseAdapter(this@ChooseDialog.items, this@ChooseDialog)

            this.adapter = this@ChooseDialog.adapter

        }

        view.findViewById<TextView>(R.id.titleTextView).text = this.titleText

        view.findViewById<TextView>(R.id.cancelButton).setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {

                this@ChooseDialog.myCallback.onCancel(this@ChooseDialog)

                this@ChooseDialog.dismiss()

            }
        })

        // Confirm reports the current label, which may be empty, but leaves the dialog open, so
        // closing it is up to the callback.
        view.findViewById<TextView>(R.id.confirmButton).setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {

                this@ChooseDialog.myCallback.onConfirm(this@ChooseDialog, this@ChooseDialog.selectedText)

            }

        })

        return view

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        val dialog = getDialog()!!

        val window = dialog.getWindow()!!

        // The feature is requested before super because DialogFragment sets the dialog's content
        // view there, and features cannot be requested after that.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)

        // A transparent background, full width and bottom gravity make the dialog appear as a
        // sheet along the bottom edge.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val params = window.getAttributes()

        params.gravity = Gravity.BOTTOM

    }

    /**
     * Each string becomes an unselected item whose index is its position, and it is appended to
     * items. Call this before showing, since onCreateView closes the dialog when no callback is
     * set.
     */
    fun setup(context: Context, title: String, itemList: List<String>, myCallback: Callback) {

        this.myContext = context

        this.titleText = title

        this.myCallback = myCallback

        var item: ChooseItem

        for ((idx, label) in itemList.withIndex()) {

            item = ChooseItem()

            item.setIndex(idx)

            item.setSelected(false)

            item.setLabel(label)

            this.items.add(item)

        }

    }

    /**
     * Toggles the tapped item and clears every other item. With rows A (0) and B (1) and A
     * selected, tapping B selects B, sets selectedText to B and clears A. Tapping B again sets
     * selectedText to empty.
     */
    fun onItemSelected(data: ChooseItem) {

        this.selectedText = if (data.isSelected()) {

            data.setSelected(false)

            ""

        } else {

            data.setSelected(true)

            data.getLabel()!!

        }

        // Only one item may be selected at a time
        for (other in this.items) {

            if (data.getIndex() != other.getIndex()) {

                other.setSelected(false)

            }

        }

        // Any row may have changed, so the whole list is rebound.
        this.adapter.notifyDataSetChanged()

    }

    fun clearViews() {

        this.views?.clear()

    }

    override fun onDestroyView() {

        super.onDestroyView()

        this.clearViews()

    }

}
