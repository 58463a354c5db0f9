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
import android.widget.Button
import android.widget.LinearLayout
import com.norvomex.landlord.R

/**
 * Bottom sheet to share the direct-selling code as a poster or as a mini-program link, or cancel;
 * every button dismisses after notifying the listener. setListener must be called first.
 */
class ShareSelectorDialog : DialogFragment() {

    private lateinit var listener: ShareSelectorDialogListener

    interface ShareSelectorDialogListener {

        fun onSharePoster(dialog: ShareSelectorDialog)

        fun onShareLink(dialog: ShareSelectorDialog)

        fun onCancel(dialog: ShareSelectorDialog) {
            dialog.dismiss()
        }
    }

    fun setListener(listener: ShareSelectorDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_share_poster_selector, container, false)
        view.findViewById<LinearLayout>(R.id.sharePosterButton).setOnClickListener {
            listener.onSharePoster(this)
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.shareLinkButton).setOnClickListener {
            listener.onShareLink(this)
            dismiss()
        }

        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            listener.onCancel(this)
            dismiss()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog.window
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.BOTTOM
    }
}
