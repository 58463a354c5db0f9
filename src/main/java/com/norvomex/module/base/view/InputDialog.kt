/*
 * Shows a centered single-line input dialog. Its title, hint, button label and listener come from
 * configure, which must run before the view is created because onCreateView reads those fields.
 * The confirm button is enabled only while the field holds text, tracked through a
 * TextPositionWatcher subclass. A click hands the trimmed input to the listener and dismisses. The
 * fields are not saved to instance state, so a dialog the system recreates shows the defaults and
 * has no listener.
 */
package com.norvomex.module.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.norvomex.module.base.R

class InputDialog : DialogFragment() {
    private var listener: InputCallback? = null
    private var hint:String = ""
    private var title:String? = ""
    private var buttonText:String = ""

    /**
     * 配置dialog
     */
    public fun configure(title:String?, msg: String, btn: String, listener: InputCallback){
        this.title = title
        this.hint = msg
        this.buttonText = btn
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_base_simple_input, container, false)
        view.findViewById<TextView>(R.id.title).let {
            // A null or empty title hides the header with GONE, so it takes no space in the
            // layout.
            if(title.isNullOrEmpty()){
                it.visibility=View.GONE
            } else{
                it.visibility = View.VISIBLE
                it.text = title
            }
        }
        val inputText = view.findViewById<EditText>(R.id.inputText)
        inputText.hint = hint

        view.findViewById<TextView>(R.id.confirmButton).let { confirmButton ->
            confirmButton.text = buttonText
            //根据输入内容设置确认按钮是否可用
            inputText.addTextChangedListener(object : TextPositionWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // This runs on every edit. Text made only of spaces still enables the button,
                    // yet trim turns it into an empty string for the listener.
                    confirmButton.isEnabled = s!!.length > 0
                }
            })

            confirmButton.setOnClickListener { _ ->
                listener?.onInputConfirmed(inputText.text.toString().trim())
                dismiss()
            }
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onActivityCreated, which sets the
        // dialog's content; requesting it afterwards throws.
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.attributes?.gravity = Gravity.CENTER
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface InputCallback {
        fun onInputConfirmed(value: String)
    }
}
