/*
 * Centred two-button dialog. setContent stores the message, the listener, an optional cancelable
 * flag and optional button labels. onCreateView copies these into the inflated layout and wires
 * each button to one listener call followed by dismiss. None of these values is written to the
 * instance state, so they last only as long as this fragment object.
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
import android.widget.Button
import android.widget.TextView
import com.norvomex.module.base.R

class ConfirmDialogFragment : DialogFragment() {

    /**
     * Stays empty unless setContent has set it.
     */
    private var message = ""
    private lateinit var callback: OnConfirmListener
    private var confirmText: String? = null
    private var cancelText: String? = null
    private lateinit var view: View

    /**
     * Call this before showing the dialog. A null cancelable keeps the current setting, and a null
     * or empty o or c keeps the label from the layout. The fragment is returned so the calls can
     * be chained.
     */
    fun setContent(msg: String, cancelable: Boolean? = null, myCallback: OnConfirmListener, o: String? = null, c: String? = null): ConfirmDialogFragment {
        message = msg
        callback = myCallback

        cancelable?.let {
            setCancelable(it)
        }

        if (!o.isNullOrEmpty()) {
            confirmText = o
        }

        if (!c.isNullOrEmpty()) {
            cancelText = c
        }

        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog that the system recreates has lost its callback, so it closes instead of showing.
        if (!::callback.isInitialized) {
            dismiss()
            return null
        }
        view = inflater.inflate(R.layout.dialog_confirm, container, false)

        // The message is always written, so an empty message gives an empty text view rather than
        // the layout's text.
        view.findViewById<TextView>(R.id.messageTextView).text = message

        if (!confirmText.isNullOrEmpty()) {
            view.findViewById<Button>(R.id.confirmButton).text = confirmText
        }

        if (!cancelText.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.cancelButton).text = cancelText
        }

        view.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            callback.onConfirm()
            dismiss()
        }

        view.findViewById<Button>(R.id.confirmButton).setOnClickListener {
            callback.onCancel()
            dismiss()
        }

        return view
    }

    override fun onActivityCreated(arguments: Bundle?) {

        // The title feature is dropped before super.onActivityCreated, which sets the dialog's
        // content view.
        dialog.window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        super.onActivityCreated(arguments)

        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // This dialog spans the full width like the bottom dialogs, but it is centred
            // vertically.
            it.attributes?.gravity = Gravity.CENTER
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnConfirmListener {
        fun onConfirm()

        fun onCancel()
    }

    companion object {

    }

}
