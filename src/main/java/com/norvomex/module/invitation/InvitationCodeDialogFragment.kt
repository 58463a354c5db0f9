/*
 * Shows the invitation-code layout as a bottom dialog. The close icon dismisses it, and the
 * confirm button is wired to a shared, stateless listener object.
 */
package com.norvomex.module.invitation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.norvomex.module.base.view.BottomDialogFragment

class InvitationCodeDialogFragment : BottomDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_edit_invitation_code, null)
        // The ?. calls mean that if the layout lacks the close view, no handler is attached and
        // nothing throws.
        rootView?.findViewById<ImageView>(R.id.closeButton)?.setOnClickListener { dismiss() }
        rootView?.findViewById<Button>(R.id.sureButton)?.setOnClickListener(NoOpClickListener)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // 什么都不做
        }
    }
}
