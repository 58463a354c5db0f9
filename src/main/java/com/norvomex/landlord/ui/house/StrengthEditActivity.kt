/*
 * Lets the user edit a free-text strength entry and returns it to the caller as an activity
 * result. onCreate reads any existing text from the intent extra, then initViews sets up the title
 * bar, a live character counter and a demo dialog. The back button finishes without setting a
 * result, so the caller gets the default cancelled result. Save returns the field's text with
 * RESULT_OK. Callers should use getExtraKey both to send the starting text and to read the result
 * back.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment

class StrengthEditActivity : BaseActivity() {

    private var titleBarFragment: TitleBarFragment? = null
    private var strengthText: String? = null

    companion object {
        private val tag = "StrengthEditActivity"
        private val extraKey = "strength"

        /**
         * Exposes the private key so callers can put and read the extra with the same string.
         */
        fun getExtraKey() = extraKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_strength_editor)

        // When the extra is missing, strengthText stays null and nothing is prefilled.
        if (intent.hasExtra(extraKey)) {
            strengthText = intent?.getStringExtra(extraKey)
        }

        initViews()
    }

    private fun initViews() {
        //title bar
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.showLeftButton()
        titleBarFragment?.showRightButton()
        titleBarFragment?.setRightButtonForText(
            getString(R.string.btn_text_save),
            R.color.basic_black,
            13f
        )
        titleBarFragment!!.setTitleLabel("${resources.getString(R.string.house_strength)}")
        titleBarFragment?.getLeftButton()?.setOnClickListener {
            finish()
        }
        // The field is read at click time, so the saved value is whatever is typed then. The
        // keyboard is hidden before the activity finishes.
        titleBarFragment?.getRightButton()?.setOnClickListener { view ->
            val intent = Intent()
            val contentText = findViewById<EditText>(R.id.strengthEditText)
            val content = contentText.text.toString()
            intent.putExtra(StrengthEditActivity.getExtraKey(), if (content.isEmpty()) "" else content)
            this.setResult(Activity.RESULT_OK, intent)
            hideKeyboard(view)
            this.finish()
        }

        val editText = findViewById<EditText>(R.id.strengthEditText)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textView = findViewById<TextView>(R.id.lengthTextView)
                // For example, 12 typed characters show "12/500". A null sequence counts as 0.
                textView.text=String.format("%d/500", s?.length ?: 0)
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        val linearlayout = findViewById<LinearLayout>(R.id.demoLinearLayout)
        linearlayout.setOnClickListener {
            // Each tap creates and shows a new dialog instance.
            var inputOvewShowslider = ShowStrengthDemoDialog.newInstance()
            inputOvewShowslider.show(supportFragmentManager, ShowStrengthDemoDialog.dialogTag)


        }

        // The prefill runs after the watcher is attached, so setText triggers onTextChanged and
        // the counter starts at the existing text's length.
        if (!strengthText.isNullOrEmpty()) {
            editText.setText(strengthText)
        }
    }
}
