package com.norvomex.module.login

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.norvomex.module.base.view.TextPositionWatcher

/**
 * The SMS code entry of the verify-code screen: the code's six digits are typed into one field, and
 * the listener hears every change, with validate true once all six are there.
 */
class VerifyCodeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface InputListener {
        fun onInput(validate: Boolean, captcha: String)
    }

    private var inputListener: InputListener? = null

    private val codeEditText = EditText(context)

    init {
        codeEditText.inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter stops input at six characters, so validate turns true only when all
        // six are there.
        codeEditText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        codeEditText.hint = "6位短信验证码"
        addView(codeEditText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        codeEditText.addTextChangedListener(object : TextPositionWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val captcha = s.toString()
                // Runs on every change, deletions included, with validate false below six. Nothing
                // is sent until a listener is set.
                inputListener?.onInput(captcha.length == CODE_LENGTH, captcha)
            }
        })
    }

    fun setInputListener(listener: InputListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        inputListener = listener
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
