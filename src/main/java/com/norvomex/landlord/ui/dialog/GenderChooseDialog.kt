/*
 * Shows a dialog anchored to the bottom of the screen with male, female and cancel buttons, and
 * reports the tapped choice to a GenderSelectedListener supplied through initialize before the
 * dialog is shown.
 */
package com.norvomex.landlord.ui.dialog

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
import kotlinx.android.synthetic.main.dialog_gender_choose.view.*

class GenderChooseDialog : DialogFragment() {
    // Set with initialize; a dialog restored without it simply closes when a button is tapped.
    private lateinit var myCallback: GenderSelectedListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = inflater.inflate(R.layout.dialog_gender_choose, container, false)

        dialog.maleButton.setOnClickListener {
            // Male and female taps leave the dialog open; the listener receives the dialog and
            // must close it itself.
            if (::myCallback.isInitialized) myCallback.onMaleSelected(this) else dismiss()
        }

        dialog.femaleButton.setOnClickListener {
            if (::myCallback.isInitialized) myCallback.onFemaleSelected(this) else dismiss()
        }

        dialog.cancelButton.setOnClickListener {
            // Cancel notifies the listener when one is set, and the dialog is then dismissed in
            // every case.
            if (::myCallback.isInitialized) myCallback.onCancelSelected(this)
            dismiss()
        }

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val dialog = dialog
        val window = dialog.window
        // The feature request must precede super, which installs the content view.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // 创建背景透明
        window.setBackgroundDrawable(ColorDrawable(0))
        // 设置宽高
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // 设置gravity
        window.attributes.gravity = Gravity.BOTTOM
    }

    // Must run before the dialog is shown. The listener lives only in this field, so a recreated
    // dialog has none.
    fun initialize(myCallback: GenderSelectedListener) {
        this.myCallback = myCallback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface GenderSelectedListener {
        fun onMaleSelected(dialog: GenderChooseDialog)
        fun onFemaleSelected(dialog: GenderChooseDialog)
        fun onCancelSelected(dialog: GenderChooseDialog)
    }
}
