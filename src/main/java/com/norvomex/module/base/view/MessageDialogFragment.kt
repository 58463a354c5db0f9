/*
 * Centred single-button message dialog. setTexts stores the title, message and button label,
 * onCreateView shows them, and the button only closes the dialog. The three texts are written to
 * the instance state and read back when the fragment is recreated, so they survive configuration
 * changes.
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

class MessageDialogFragment : DialogFragment() {

    private var message = ""
    private var title: String? = ""
    private var buttonText = ""

    /**
     * Call this before showing the dialog. A null or empty title hides the title view.
     */
    fun setTexts(t: String?, msg: String, btn: String) {
        title = t
        message = msg
        buttonText = btn
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Non-null only after recreation. The saved values replace the fields, and a missing
        // message or button label becomes an empty string.
        savedInstanceState?.let {
            title = it.getString("title")
            message = it.getString("message") ?: ""
            buttonText = it.getString("buttonText") ?: ""
        }

        val dialogView = inflater.inflate(R.layout.dialog_message, container, false)

        if (title.isNullOrEmpty()) {
            dialogView.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            dialogView.findViewById<TextView>(R.id.title).text = title
        }

        dialogView.findViewById<TextView>(R.id.messageTextView).text = message
        dialogView.findViewById<Button>(R.id.confirmButton).text = buttonText
        dialogView.findViewById<Button>(R.id.confirmButton).setOnClickListener {
            dismiss()
        }

        return dialogView
    }

    override fun onActivityCreated(arguments: Bundle?) {
        // Request for no needed title

        dialog.window?.let {
            // Requested before super.onActivityCreated, because the feature must be set before the
            // dialog gets its content view.
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        super.onActivityCreated(arguments)

        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.attributes?.gravity = Gravity.CENTER
        }
    }

    /**
     * These keys must match the ones read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
        outState.putString("buttonText", buttonText)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
