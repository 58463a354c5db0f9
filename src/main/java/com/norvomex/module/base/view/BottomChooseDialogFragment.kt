/*
 * List dialog shown at the bottom of the screen. Callers add items and a listener. onCreateView
 * turns each item into a row label through getItemText, and a tap passes that row's position and
 * item back through onChoose before the dialog closes. The window has no title, a transparent
 * background, full width and content height.
 */
package com.norvomex.module.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.norvomex.module.base.R

class BottomChooseDialogFragment<T> : DialogFragment(), AdapterView.OnItemClickListener {

    private val items = ArrayList<T>()
    /**
     * Must be set before the dialog is shown, because onCreateView reads it to get every item's
     * label.
     */
    lateinit var chooseListener: OnChooseListener<T>

    fun addItem(item: T): BottomChooseDialogFragment<T> {
        items.add(item)
        return this
    }

    fun addItems(items: List<T>): BottomChooseDialogFragment<T> {
        this.items.addAll(items)
        return this
    }

    fun setOnChooseListener(listener: OnChooseListener<T>): BottomChooseDialogFragment<T> {
        this.chooseListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = inflater.inflate(R.layout.dialog_bottem_choose, container, false)

        // Labels are built in the same order as items, so the tapped list position indexes items
        // directly in onItemClick.
        var textList = ArrayList<String>()
        items.forEach {
            textList.add(chooseListener.getItemText(it))
        }

        dialogView.findViewById<ListView>(R.id.listView).adapter = ArrayAdapter<String>(activity, R.layout.dialog_bottom_choose_item, R.id.text, textList)
        dialogView.findViewById<ListView>(R.id.listView).onItemClickListener = this
        dialogView.findViewById<TextView>(R.id.cancelButton).setOnClickListener { dismiss() }

        // The cancel row is hidden, so the dialog closes only when an item is picked or the dialog
        // itself is cancelled.
        dialogView.findViewById<TextView>(R.id.cancelButton).visibility = View.GONE

        return dialogView
    }

    override fun onActivityCreated(arguments: Bundle?) {
        // The no-title feature is requested before super.onActivityCreated, because that call sets
        // the dialog's content view and a window feature cannot be requested after that.
        dialog.window.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }
        super.onActivityCreated(arguments)

        // Size, background and bottom gravity are applied after super, once the dialog holds the
        // fragment's view.
        dialog.window.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.attributes.gravity = Gravity.BOTTOM
        }
    }

    override fun onItemClick(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
        chooseListener.onChoose(position, items[position])
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnChooseListener<T> {
        fun getItemText(item: T): String

        fun onChoose(position: Int, item: T)
    }

}
