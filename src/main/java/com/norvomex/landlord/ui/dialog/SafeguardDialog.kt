/*
 * Dialog that shows the host guarantee layout without a title, at full width over a transparent
 * background. Its confirm button passes the dialog to the listener given to setListener.
 */
package com.norvomex.landlord.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.norvomex.landlord.R

/**
 * 房东保障: what the platform guarantees a host, with a confirm button that tells the listener.
 */
class SafeguardDialog : DialogFragment() {

    private var listener: SafeguardDialogListener? = null

    interface SafeguardDialogListener {
        fun onConfirm(dialog: SafeguardDialog)
    }

    fun setListener(listener: SafeguardDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_host_safeguard, container, false)
        (view.findViewById(R.id.confirmButton) as TextView).setOnClickListener {
            listener?.onConfirm(this)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = this.dialog.window
        // requestFeature has to run before super.onActivityCreated sets the dialog's content.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // ColorDrawable(0) is fully transparent.
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
