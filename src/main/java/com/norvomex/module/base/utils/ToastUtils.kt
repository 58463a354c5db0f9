/*
 * Shows short toasts and holds small view helpers; every toast overload ends in the Context and
 * String form, with resource ids turned into text and fragments into their context first.
 */
package com.norvomex.module.base.utils

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

/**
 * Short toasts, and the small view helpers the screens share.
 */
object ToastUtils {

    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, @StringRes message: Int) {
        show(context, context.getString(message))
    }

    fun show(fragment: Fragment, message: String) {
        // A fragment with no context, such as one not attached, shows no toast and raises nothing.
        fragment.context?.let { show(it, message) }
    }

    fun show(fragment: Fragment, @StringRes message: Int) {
        fragment.context?.let { show(it, message) }
    }

    fun showToast(context: Context, message: String) = show(context, message)

    fun showToast(fragment: Fragment, message: String) = show(fragment, message)

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's status bar dimension by its name, and returns 0 when the
        // platform has no such resource, so callers get no offset.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Takes a color resource id, resolves it through the context, then sets the result as the text
     * color.
     */
    fun setIconColor(iconView: TextView, context: Context, @ColorRes color: Int) {
        setIconColor(iconView, ContextCompat.getColor(context, color))
    }

    fun setIconColor(iconView: TextView, @ColorInt color: Int) {
        iconView.setTextColor(color)
    }

    fun tintIcon(iconView: ImageView, context: Context, @ColorRes color: Int) {
        iconView.setColorFilter(ContextCompat.getColor(context, color))
    }
}
