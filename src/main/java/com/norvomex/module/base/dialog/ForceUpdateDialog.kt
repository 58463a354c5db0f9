/*
 * Shows an HTML message with a single update button in a dialog the user cannot close. Call
 * setUpdateInfo before showing it. Both values are saved with the fragment's state, so a recreated
 * dialog shows the same text and link. Tapping the button opens ForceUpdateActivity through
 * ARouter with msg and apkUrl, then closes the dialog.
 */
package com.norvomex.module.base.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.R

/**
 * Tells the user that this version can no longer be used; the update button opens
 * ForceUpdateActivity, which downloads the new package.
 */
class ForceUpdateDialog : DialogFragment() {

    private var htmlTitle = ""
    private var url = ""

    fun setUpdateInfo(htmlTitle: String, url: String) {
        this.htmlTitle = htmlTitle
        this.url = url
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("htmlTitle", htmlTitle)
        outState.putString("url", url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A recreated fragment does not get setUpdateInfo again, so its fields start empty; the
        // saved values replace them, and the current values are the fallback.
        savedInstanceState?.let {
            htmlTitle = it.getString("htmlTitle", htmlTitle)
            url = it.getString("url", url)
        }
        // With this off, neither the back key nor a touch outside closes the dialog, so the update
        // button is the only way out.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_force_update, container, false)
        @Suppress("DEPRECATION")
        view.findViewById<TextView>(R.id.messageTextView).text = Html.fromHtml(htmlTitle)
        view.findViewById<View>(R.id.confirmButton).setOnClickListener {
            ARouter.getInstance().build("/base/ForceUpdateActivity")
                    .withString("msg", htmlTitle)
                    .withString("apkUrl", url)
                    .navigation()
            // Dismissed only after navigation is requested, so the dialog stays up until
            // ForceUpdateActivity has been asked to open.
            dismiss()
        }
        return view
    }
}
