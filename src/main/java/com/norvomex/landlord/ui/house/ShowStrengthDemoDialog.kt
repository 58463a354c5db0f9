/*
 * Displays dialog_show_strength_demo as a full-screen dialog over a translucent black background,
 * and its close button dismisses it. Callers create it through newInstance and can read its tag
 * string from dialogTag.
 */
package com.norvomex.landlord.ui.house

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.norvomex.landlord.R
import com.norvomex.module.base.view.AppIconFontTextView

class ShowStrengthDemoDialog: DialogFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.dialog_show_strength_demo, container, false)

        rootView.findViewById<AppIconFontTextView>(R.id.closeButton).setOnClickListener { dismiss() }

        return rootView

    }

    override fun onActivityCreated(bundle: Bundle?) {
        // Must come before super.onActivityCreated, which sets the dialog's content view;
        // requesting a window feature after that throws.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(bundle)
        // activity!! throws if the fragment has no host activity when this runs.
        dialog.window.setBackgroundDrawable(ColorDrawable(activity!!.resources!!.getColor(R.color.translucent_20_black)))
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.window.attributes.gravity= Gravity.TOP

    }

    companion object ShowStrengthDemoDialogCompanion {
        private const val TAG = "ShowStrengthDemoDialog"

        fun newInstance(): ShowStrengthDemoDialog {
            return ShowStrengthDemoDialog()
        }

        val dialogTag: String
            get() =  TAG
    }
}
