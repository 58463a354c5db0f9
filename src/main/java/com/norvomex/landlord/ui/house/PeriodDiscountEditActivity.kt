/*
 * Lets a host edit one time-limited discount held as a PeriodDiscount. The discount arrives in the
 * launching intent and is edited in place through the discount field and two date-hour pickers. It
 * goes back to the caller only through setResult. Two pieces of state, the view/edit toggle and
 * whether periodDiscount is null, decide which layouts updateViews shows, so every handler that
 * changes either must then call updateViews or flipEditMode. Saving must pass isInputValid first;
 * deleting clears the object and returns only a delete flag, and the activity stays open after
 * both, so the caller gets the last result set.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.dialog.DatePickerDialog
import com.norvomex.landlord.ui.input.DecimalInputFilter
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.PeriodDiscount
import com.norvomex.module.base.view.ConfirmDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PeriodDiscountEditActivity : BaseActivity() {

    companion object {
        private var periodDiscountExtra = "period_discount"
        private var deletePeriodDiscountExtra = "delete_period_discount"

        private var TAG = "PeriodDiscountEditActivity"

        /**
         * Read-only accessors for the extra names that callers use both to pass the discount in
         * and to read the result intent.
         */
        val periodDiscountKey: String
            get() = periodDiscountExtra
        val deletePeriodDiscountKey: String
            get() = deletePeriodDiscountExtra
    }

    /**
     * Null means no discount is set, and updateViews then shows only the add button; the handlers
     * below dereference it with !!.
     */
    var periodDiscount: PeriodDiscount? = null
    // 0: viewing, 1: editing
    private var editMode = 0
    private var titleBarFragment: TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_period_discount_editor)
        // Without this extra periodDiscount stays null and the screen opens in viewing mode with
        // just the add button.
        if (intent.hasExtra(periodDiscountExtra)) {
            periodDiscount = intent.getParcelableExtra(periodDiscountExtra)
        }
        setupViews()
    }

    private fun setupViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.showLeftButton()
        titleBarFragment?.setRightButtonForText(getString(R.string.house_add_quit), R.color.gray_130, 13f)
        titleBarFragment!!.setTitleLabel(resources.getString(R.string.title_period_discount))
        titleBarFragment?.getLeftButton()?.setOnClickListener {
            val resultIntent: Intent = Intent()
            finish()
        }

        val discountEditText = findViewById<EditText>(R.id.discountEditText)
        // LengthFilter(3) caps the text at three characters, enough for one digit, a point and one
        // decimal such as "9.9".
        discountEditText.filters = arrayOf(
            DecimalInputFilter(0.0, 9.9),
            InputFilter.LengthFilter(3)
        )
        discountEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val value = p0?.toString()?.toFloatOrNull()
                if (value == null) {
                    periodDiscount!!.value = null
                } else {
                    // Stored in tenths: typing "8.5" gives 85 and "9" gives 90, with toInt
                    // truncating toward zero. This listener also fires when updateViews calls
                    // setText, so the shown text writes back the same value: 85 becomes "8.5"
                    // becomes 85.
                    periodDiscount!!.value = (value * 10).toInt()
                }
            }
        })

        updateViews()

        val startTimeLinearLayout = findViewById<LinearLayout>(R.id.startTimeLinearLayout)
        startTimeLinearLayout.setOnClickListener {
            val dateDialogFragment = DatePickerDialog()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // An unset start opens the picker at the current moment; otherwise the stored string
            // must match this pattern, which is the shape the picker writes, for parse to succeed.
            val date = if (periodDiscount!!.bookStart.isNullOrEmpty()) {
                Date()
            } else {
                sdf.parse(periodDiscount!!.bookStart)
            }
            val calendar = Calendar.getInstance()
            calendar.time = date
            val y = calendar.get(Calendar.YEAR)
            // Calendar months are zero-based, so one is added to give the dialog a month from 1 to
            // 12, e.g. Calendar month 0 becomes 1.
            val m = calendar.get(Calendar.MONTH) + 1
            val d = calendar.get(Calendar.DAY_OF_MONTH)
            val h = calendar.get(Calendar.HOUR_OF_DAY)
            val title = getString(R.string.edit_period_discount_start_time)
            dateDialogFragment.initialize(
                title, y, m, d, h, true,
                object : DatePickerDialog.DateSelectedListener {
                    override fun onDateSelected(
                        dialog: DatePickerDialog,
                        selectedDateTimestamp: Long,
                        y: Int,
                        m: Int,
                        d: Int,
                        h: Int
                    ) {
                        // A selection at or before the current time is refused with a toast and
                        // the stored start stays as it was; the dialog is dismissed in both cases.
                        if (selectedDateTimestamp <= Date().time) {
                            showToast("限时折扣优惠时间不能为已过期时间")
                        } else {
                            // Rebuilds the value as year, zero-padded month, day and hour, with
                            // minutes fixed at 00, e.g. m=3, d=7, h=9 give the tail "03-07 09:00".
                            // The fixed width is what lets isInputValid order times by string
                            // comparison.
                            periodDiscount!!.bookStart = String.format("%s-%s-%s %s:00", y.toString(), String.format("%02d", m), String.format("%02d", d), String.format("%02d", h))
                            findViewById<TextView>(R.id.startTimeTextView).text = periodDiscount!!.bookStart
                        }
                        dialog.dismiss()
                    }
                })
            dateDialogFragment.show(supportFragmentManager, "DateChooseDialog")
        }

        val endTimeLinearLayout = findViewById<LinearLayout>(R.id.endTimeLinearLayout)
        // Same flow as the start picker but writes bookEnd and endTimeTextView; nothing here
        // compares it with the start, and that ordering is checked only when saving.
        endTimeLinearLayout.setOnClickListener {
            val dateDialogFragment = DatePickerDialog()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val date = if (periodDiscount!!.bookEnd.isNullOrEmpty()) {
                Date()
            } else {
                sdf.parse(periodDiscount!!.bookEnd)
            }
            val calendar = Calendar.getInstance()
            calendar.time = date
            val y = calendar.get(Calendar.YEAR)
            val m = calendar.get(Calendar.MONTH) + 1
            val d = calendar.get(Calendar.DAY_OF_MONTH)
            val h = calendar.get(Calendar.HOUR_OF_DAY)
            val title = getString(R.string.edit_period_discount_start_time)
            dateDialogFragment.initialize(
                title, y, m, d, h, true,
                object : DatePickerDialog.DateSelectedListener {
                    override fun onDateSelected(
                        dialog: DatePickerDialog,
                        selectedDateTimestamp: Long,
                        y: Int,
                        m: Int,
                        d: Int,
                        h: Int
                    ) {
                        if (selectedDateTimestamp <= Date().time) {
                            showToast("限时折扣优惠时间不能为已过期时间")
                        } else {
                            periodDiscount!!.bookEnd = String.format("%s-%s-%s %s:00", y.toString(), String.format("%02d", m), String.format("%02d", d), String.format("%02d", h))
                            findViewById<TextView>(R.id.endTimeTextView).text = periodDiscount!!.bookEnd
                        }
                        dialog.dismiss()
                    }
                })
            dateDialogFragment.show(supportFragmentManager, "DateChooseDialog")
        }

        // Replaces any current object with a fresh PeriodDiscount and flips from viewing into
        // editing.
        findViewById<Button>(R.id.addButton).setOnClickListener {
            periodDiscount = PeriodDiscount()
            flipEditMode()
        }
        findViewById<Button>(R.id.editButton).setOnClickListener {
            flipEditMode()
        }
        // Nothing is returned unless validation passes; on success the result carries the edited
        // object with the delete flag false.
        findViewById<Button>(R.id.saveEditButton).setOnClickListener {
            if (isInputValid()) {
                val resultIntent = Intent()
                resultIntent.putExtra(periodDiscountKey, periodDiscount)
                resultIntent.putExtra(deletePeriodDiscountKey, false)
                setResult(Activity.RESULT_OK, resultIntent)
                // After saving, the screen goes back to viewing mode showing the edited values.
                flipEditMode()
            }
        }
        findViewById<Button>(R.id.deleteButton).setOnClickListener {
            val confirmDialog = ConfirmDialogFragment()
            confirmDialog.setContent(
                "确认删除限时折扣优惠设置？",
                true,
                object : ConfirmDialogFragment.OnConfirmListener {
                    // The clearing and delete result run from onCancel, while onConfirm does
                    // nothing. editMode is left unchanged, and updateViews then hides the content
                    // and shows the add button.
                    override fun onCancel() {
                        periodDiscount = null
                        val resultIntent: Intent = Intent()
                        resultIntent.putExtra(deletePeriodDiscountKey, true)
                        setResult(Activity.RESULT_OK, resultIntent)
                        updateViews()
                    }

                    override fun onConfirm() {
                    }
                })
            confirmDialog.show(supportFragmentManager, "MyConfirmDialog")
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing one long toast: start set,
     * end set, start strictly before end, then discount of at least one tenth.
     */
    fun isInputValid(): Boolean {
        if (periodDiscount!!.bookStart.isNullOrEmpty()) {
            Toast.makeText(this, "请选择下单开始时间", Toast.LENGTH_LONG).show()
            return false
        } else if (periodDiscount!!.bookEnd.isNullOrEmpty()) {
            Toast.makeText(this, "请选择下单结束时间", Toast.LENGTH_LONG).show()
            return false
        } else if (periodDiscount!!.bookStart!! >= periodDiscount!!.bookEnd!!) {
            Toast.makeText(this, "下单开始时间必须早于下单结束时间", Toast.LENGTH_LONG).show()
            return false
        } else if (periodDiscount!!.value == null || periodDiscount!!.value!! < 1) {
            Toast.makeText(this, "折扣必须大于0.1", Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    /**
     * editMode only ever alternates between 0 and 1, and the views are refreshed after each flip.
     */
    private fun flipEditMode() {
        if (editMode == 0) {
            editMode = 1
        } else {
            editMode = 0
        }
        updateViews()
    }

    /**
     * The mode chooses between the edit and check layouts whether or not a discount exists; with
     * no discount the whole content block is hidden behind the add button.
     */
    private fun updateViews() {
        if (editMode == 0) {
            findViewById<LinearLayout>(R.id.editLinearLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.checkLinearLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.editLinearLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.checkLinearLayout).visibility = View.GONE
        }

        if (periodDiscount == null) {
            findViewById<Button>(R.id.addButton).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.contentLinearLayout).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.addButton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.contentLinearLayout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.orderDateTextView).text = String.format("房客下单时间：%s ~ %s", periodDiscount!!.bookStart, periodDiscount!!.bookEnd)
            // When value is set, both the read-only label and the edit field show value / 10, e.g.
            // 85 shows "8.5".
            if (periodDiscount!!.value == null) {
                findViewById<EditText>(R.id.discountEditText).setText("")
            } else {
                findViewById<TextView>(R.id.periodDiscountTextView).text = String.format("折扣：%s折", (periodDiscount!!.value!! / 10f).toString())
                findViewById<EditText>(R.id.discountEditText).setText((periodDiscount!!.value!! / 10f).toString())
            }
            // Unset start or end times show a placeholder prompt instead of a time.
            if (periodDiscount!!.bookStart.isNullOrEmpty()) {
                findViewById<TextView>(R.id.startTimeTextView).text = "请选择>"
            } else {
                findViewById<TextView>(R.id.startTimeTextView).text = periodDiscount!!.bookStart
            }
            if (periodDiscount!!.bookEnd.isNullOrEmpty()) {
                findViewById<TextView>(R.id.endTimeTextView).text = "请选择>"
            } else {
                findViewById<TextView>(R.id.endTimeTextView).text = periodDiscount!!.bookEnd
            }
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle; a null focus or any other view type returns false, so the keyboard is left alone.
     */
    private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        if (view is EditText) {
            val l = intArrayOf(0, 0)
            view.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + view.height
            val right = left + view.width

            // getLocationInWindow gives window coordinates, which are compared with the event's x
            // and y; the strict comparisons make a touch exactly on an edge count as outside.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    // Hides the keyboard when a touch lands outside the focused EditText
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the first press of a gesture is checked, so a drag that starts inside the field is
        // not later treated as outside.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view: View? = this.currentFocus
            if (this.isTouchOutsideEditText(view, event)) {
                this.hideKeyboard(view)
            }

            return super.dispatchTouchEvent(event)
        } else {
            // Other actions skip super.dispatchTouchEvent: they go straight to the window and fall
            // back to onTouchEvent when no view consumes them.
            return if (this.window.superDispatchTouchEvent(event)) {
                true
            } else this.onTouchEvent(event)
        }
    }
}
