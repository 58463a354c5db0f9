package com.norvomex.landlord.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 基础碎片
 */
open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { readArguments(it) }
    }

    /**
     * Reads the fragment's arguments, when it has any.
     */
    open fun readArguments(arguments: Bundle) {
    }

    /**
     * The fragment's view; only between onCreateView and onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")


    /**
     * 软键盘开关
     * @param edit 输入框
     */
    fun toggleKeyboard(edit: EditText) {
        val inputMethodManager = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput shows the keyboard if hidden and hides it if shown; the EditText only
        // supplies a context.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
