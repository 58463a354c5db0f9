package com.norvomex.landlord.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.norvomex.landlord.R

class ContactServiceDialog : DialogFragment() {

    /**
     * Not nullable, so setCallback must be called before the dialog is shown. Otherwise the dialog
     * closes instead of showing.
     */
    private lateinit var myCallback: ContactServiceCallback

    interface ContactServiceCallback {
        fun onContactClick(dialog: ContactServiceDialog)
        fun onCancelClick(dialog: ContactServiceDialog)
    }

    fun setCallback(myCallback: ContactServiceCallback) {
        this.myCallback = myCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog that the system recreates has lost its callback, so it closes instead of showing.
        if (!::myCallback.isInitialized) {
            this.dismiss()
            return null
        }
        val view = inflater.inflate(R.layout.dialog_contact_custom_service, container, false)
        val contactButton = view.findViewById(R.id.contactButton) as TextView
        // This click does not call dismiss() itself. The callback receives the dialog so it can decide
        // what happens to it.
        contactButton.setOnClickListener {
            myCallback.onContactClick(this)
        }

        val cancelButton = view.findViewById(R.id.cancelButton) as TextView
        cancelButton.setOnClickListener {
            myCallback.onCancelClick(this)
            // Runs after onCancelClick, so the callback still sees the dialog before dismiss() is
            // called.
            this.dismiss()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val dialog = this.dialog
        val window = dialog.window
        // Same ordering rule: request the feature before super.onActivityCreated sets the content
        // view.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        //去掉边框
        window.setBackgroundDrawable(ColorDrawable(0))
        //全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //从底部向上弹出
        window.attributes.gravity = Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
