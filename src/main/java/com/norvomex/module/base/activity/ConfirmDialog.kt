package com.norvomex.module.base.activity

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * A message with a cancel and a confirm button; the listener gets 1 for confirm and 0 for cancel.
 */
class ConfirmDialog {

    class Builder(private val context: Context, private val listener: OnButtonClickListener) {

        private var message: String = ""

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * Each call builds a new dialog. Closing it by back or an outside touch reports nothing to
         * the listener, not even 0.
         */
        fun show(): AlertDialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消") { _, _ -> listener.onClick(0) }
                .setPositiveButton("确定") { _, _ -> listener.onClick(1) }
                .show()

        interface OnButtonClickListener {
            fun onClick(which: Int)
        }
    }
}
