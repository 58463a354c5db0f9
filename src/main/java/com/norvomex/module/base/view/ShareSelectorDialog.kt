/*
 * Shows a bottom-anchored, full-width panel with share-to-friend, share-to-moments and cancel
 * actions. Each click calls the matching ShareCallback method when setCallback has run, then
 * dismisses. Without a callback the buttons only close the dialog.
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
import android.widget.LinearLayout
import com.norvomex.module.base.R

class ShareSelectorDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_share_selector, container, false)
        view.findViewById<LinearLayout>(R.id.shareToWeiXinFriendButton).setOnClickListener {
            if (::myCallback.isInitialized) myCallback.onShareToFriend(this)
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.shareToMomentsButton).setOnClickListener {
            if (::myCallback.isInitialized) myCallback.onShareToMoments(this)
            dismiss()
        }

        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            if (::myCallback.isInitialized) myCallback.onCancel(this)
            dismiss()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onActivityCreated, which sets the
        // dialog's content; requesting it later throws.
        val window = dialog.window
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.BOTTOM
    }

    fun setCallback(myCallback: ShareCallback){
        this.myCallback = myCallback
    }

    /**
     * This is lateinit and never saved, so a recreated dialog has no callback; every click handler
     * checks isInitialized before using it.
     */
    private lateinit var myCallback: ShareCallback
    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ShareCallback {

        fun onShareToFriend(dialog: ShareSelectorDialog)

        fun onShareToMoments(dialog: ShareSelectorDialog)

        /**
         * The default implementation dismisses the dialog, and the cancel click handler calls
         * dismiss again right after invoking it.
         */
        fun onCancel(dialog: ShareSelectorDialog) {
            dialog.dismiss()
        }
    }
}
