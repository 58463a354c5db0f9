package com.norvomex.landlord.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R
import com.norvomex.module.base.view.BottomDialogFragment

/**
 * Bottom sheet to share the direct-selling code as a poster or as a mini-program link, or cancel;
 * every button dismisses after notifying the listener. setListener must be called first.
 */
class ShareSelectorDialog : BottomDialogFragment() {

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
        // A dialog that the system recreates has lost its listener, so it closes instead of showing.
        if (!::listener.isInitialized) {
            dismiss()
            return null
        }
        val view = inflater.inflate(R.layout.dialog_share_poster_selector, container, false)
        listOf(R.id.sharePosterButton to listener::onSharePoster, R.id.shareLinkButton to listener::onShareLink,
                R.id.cancelButton to listener::onCancel).forEach { (id, choice) ->
            view.findViewById<View>(id).setOnClickListener {
                choice(this)
                dismiss()
            }
        }
        return view
    }
}
