/*
 * Base class for bottom-anchored dialogs. Subclasses supply the content, and this class removes
 * the title, clears the window background, and stretches the window to full width with content
 * height.
 */
package com.norvomex.module.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

open class BottomDialogFragment : DialogFragment() {


    override fun onActivityCreated(arguments: Bundle?) {
        // Must run before super.onActivityCreated, because a window feature has to be set before
        // the dialog gets its content view.
        dialog.window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }
        super.onActivityCreated(arguments)

        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.attributes?.gravity = Gravity.BOTTOM
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
