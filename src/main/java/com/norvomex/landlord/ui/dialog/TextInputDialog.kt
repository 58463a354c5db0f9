/*
 * Simple input dialog whose title, starting text, hint, length limit and listener all come from
 * initialize, which has to run before the dialog is shown, because onCreateView reads those
 * fields. Confirm passes the dialog and the EditText itself to the listener. A cancel from the
 * system, such as back or a touch outside, reaches the listener's onCancel.
 */
package com.norvomex.landlord.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.norvomex.landlord.R

/**
 * One line of text to edit, with a title and at most maxLength characters. Confirm hands the
 * field to the listener, which closes the dialog when it has what it needs.
 */
class TextInputDialog : DialogFragment() {
    private var title = ""
    private var text: String? = null
    private var hint: String? = null
    private var maxLength = 0
    private var listener: TextInputListener? = null

    interface TextInputListener {
        fun onConfirm(dialog: TextInputDialog, inputText: EditText)
        fun onCancel()
    }

    fun initialize(title: String, text: String?, hint: String?, listener: TextInputListener, maxLength: Int) {
        this.title = title
        this.text = text
        this.hint = hint
        this.listener = listener
        this.maxLength = maxLength
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_base_simple_input, container, false)
        view.findViewById<TextView>(R.id.title).text = title
        val inputText = view.findViewById<EditText>(R.id.inputText)
        // A maxLength of 0 or below adds no length filter.
        if (maxLength > 0) inputText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        inputText.hint = hint
        inputText.setText(text)
        // The listener gets the EditText, so it can read the text or show an error and leave the
        // dialog open.
        view.findViewById<View>(R.id.confirmButton).setOnClickListener { listener?.onConfirm(this, inputText) }
        return view
    }

    /**
     * DialogFragment calls this when the dialog is cancelled, not when dismiss() closes it.
     */
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        listener?.onCancel()
    }
}
