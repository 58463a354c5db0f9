/*
 * Shows a bottom-anchored dialog listing three cancellation policy levels taken from a string
 * array resource. Tapping a level reports its number, from 1 to 3, to the optional listener and
 * closes the dialog. The window setup in onActivityCreated makes the dialog full width and
 * transparent behind its layout.
 */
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
import android.widget.TextView
import com.norvomex.landlord.R

class CancelPolicyDialog : DialogFragment(){

    companion object {
        private val TAG = "CancelPolicySelector"

        fun getTag(): String {
            return TAG
        }

        /**
         * Takes no arguments; the listener must be set separately through setListener.
         */
        fun newInstance(): CancelPolicyDialog {
            val dialog = CancelPolicyDialog()
            return dialog
        }
    }

    private var listener: OnPolicySelectedListener? = null

    private var cachedViews: HashMap<Int, View>? = null

    fun getListener(): OnPolicySelectedListener? {
        return listener
    }

    fun setListener(listener: OnPolicySelectedListener?) {
        this.listener = listener
    }

    interface OnPolicySelectedListener {
        fun onPolicySelected(policyLevel: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_cancel_policy_selector, container, false)
        val policyTextViews = ArrayList<TextView>()
        policyTextViews.add(view.findViewById(R.id.level1TextView))
        policyTextViews.add(view.findViewById(R.id.level2TextView))
        policyTextViews.add(view.findViewById(R.id.level3TextView))
        val policyTips = resources.getStringArray(R.array.cancel_policy_tips)
        // Exactly three text views are filled, so the cancel_policy_tips array needs at least
        // three entries. The first label also gets a fixed suffix appended.
        for (i in 0..2) {
            policyTextViews[i].text = if (i == 0) {
                policyTips[i] + "（推荐）" } else {
                policyTips[i] }
            policyTextViews[i].setOnClickListener {
                // Index 0 to 2 maps to level 1 to 3. With no listener, a tap only closes the
                // dialog.
                listener?.onPolicySelected(i + 1)
                dismiss()
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Requested before super.onActivityCreated, because that call places the content view and
        // features can't be requested afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        getDialog().getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Set layout parameters based on the window of the dialog
        val attributes = getDialog().getWindow().getAttributes()
        attributes.gravity = Gravity.BOTTOM
    }

    fun clearCachedViews(){
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
