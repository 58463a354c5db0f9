/*
 * Lets the user edit the discount settings of the house held by the host AddOrEditHouseActivity: a
 * new-house discount (on/off switch, value, expiry in days), a tonight discount (value and start
 * hour), and constant and period discounts that are edited in separate activities.
 * setUpDiscountViews and updateDiscountViews fill the views from mActivity.house, and the
 * listeners write each edit straight back into that shared house object. After each edit,
 * doCheckNextStop decides whether the next button is enabled. mActivity must be set in onAttach
 * before onCreate runs, because onCreate already reads the house. Results from the two editor
 * activities come back through onActivityResult, which replaces the matching house field and
 * refreshes the views.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.dialog.CancelPolicyDialog
import com.norvomex.landlord.ui.dialog.HourChooseDialog
import com.norvomex.landlord.ui.input.DecimalInputFilter
import com.norvomex.module.base.model.ConstantDiscount
import com.norvomex.module.base.model.NewHouseDiscount
import com.norvomex.module.base.model.TonightDiscount
import com.norvomex.module.base.view.BottomChooseDialogFragment
import java.util.ArrayList

/**
 * Acts as a step of the activity's flow: the activity can ask it to recheck the next button and
 * can notify it of step changes.
 */
class AddHouseStep8Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop, AddOrEditHouseActivity.OnStepChangedListener {

    /**
     * Assigned in onAttach; every method reaches the house through it, so any access before attach
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AddOrEditHouseActivity


    lateinit var loadingDialog: CancelPolicyDialog
    /**
     * Filled from a string-array resource in initCancelPolicy, during onCreate.
     */
    lateinit var cancelPolicyTips: Array<String>

    /**
     * The two request codes tell apart the two editor activities whose results arrive in
     * onActivityResult.
     */
    val constantDiscountRequestCode = 999

    val periodDiscountRequestCode = 998

    // listener that ignores step changes
    val discountListener: AddOrEditHouseActivity.OnStepChangedListener = object : AddOrEditHouseActivity.OnStepChangedListener {
        override fun onStepChanged(currentStep: Int) {

        }
    }

    /**
     * initCancelPolicy reads mActivity.house, which works because onAttach runs before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = CancelPolicyDialog.newInstance()
        initCancelPolicy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_house_step8, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners and initial values need the inflated view, so setup happens here and not
        // in onCreate.
        setUpDiscountViews()
    }


    private fun setUpDiscountViews() {


        // A value of -1 marks the new-house discount as switched off. The switch is set here
        // before its listener is attached at the setup further down, so this assignment does not
        // reset the stored value.
        requireView().findViewById<Switch>(R.id.newHouseDiscountSwitchButton).isChecked = mActivity.house.newHouseDiscount?.let { discount ->
            discount.value != -1
        } ?: false

        // Runs before the new-house text watcher is attached, so filling the text field does not
        // write back into the house.
        updateDiscountViews()



        // Show any stored tonight discount before the watcher is attached, so the stored value is
        // not written back.
        mActivity.house.tonightDiscount?.let { discount ->
            discount.value?.let { value ->
                requireView().findViewById<EditText>(R.id.tonightDiscountEditText).setText((value.toFloat() / 10.0F).toString())
            }
            if (!discount.startTime.isNullOrEmpty()) {
                // startTime is kept as "H:00". For "22:00" this reads hour 22 and shows the label
                // for it; text that does not parse as a number is shown as it is.
                val hour = discount.startTime!!.split(":")[0].toIntOrNull()
                requireView().findViewById<TextView>(R.id.startTimeTextView).text = if (hour != null) startTimeLabel(hour) else discount.startTime
            }
        }

        // LengthFilter caps the input at three characters, enough for a value such as "9.9";
        // DecimalInputFilter is given the range 0.0 to 9.9.
        requireView().findViewById<EditText>(R.id.tonightDiscountEditText).filters = arrayOf(DecimalInputFilter(0.0, 9.9), InputFilter.LengthFilter(3))
        requireView().findViewById<EditText>(R.id.tonightDiscountEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty or unparseable text gives null, which clears the stored value.
                val value = s?.toString()?.toFloatOrNull()
                // The value may be typed before the start hour is picked.
                if (mActivity.house.tonightDiscount == null) mActivity.house.tonightDiscount = TonightDiscount()
                if (value == null) {
                    mActivity.house.tonightDiscount!!.value = null
                } else {
                    // Converts to tenths and truncates: "8.5" becomes 85.
                    mActivity.house.tonightDiscount!!.value = (value * 10).toInt()
                }
                doCheckNextStop()
            }
        })

        requireView().findViewById<TextView>(R.id.startTimeTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Pre-selects the stored hour in the dialog, or passes null when no start time is
                // stored yet.
                val startHour = if (mActivity.house.tonightDiscount != null && !mActivity.house.tonightDiscount!!.startTime.isNullOrEmpty()) {
                    mActivity.house.tonightDiscount!!.startTime!!.split(":")[0].toInt()
                } else {
                    null
                }

                val dialog = HourChooseDialog.newInstance(startHour)
                dialog.onHourSelectedListener = (object : HourChooseDialog.HourSelectedListener {
                    override fun onHourSelected(hour: Int) {
                        if (mActivity.house.tonightDiscount == null) {
                            mActivity.house.tonightDiscount = TonightDiscount()
                        }
                        // Stored in the same "H:00" form that is parsed above: hour 3 becomes
                        // "3:00".
                        mActivity.house.tonightDiscount!!.startTime = String.format("%d:00", hour)
                        requireView().findViewById<TextView>(R.id.startTimeTextView).text = startTimeLabel(hour)
                        doCheckNextStop()
                    }
                })
                dialog.show(mActivity.supportFragmentManager, HourChooseDialog.logTag)
            }

        })

        requireView().findViewById<EditText>(R.id.newHouseDiscountEditText).filters = arrayOf(DecimalInputFilter(0.0, 9.9), InputFilter.LengthFilter(3))
        requireView().findViewById<EditText>(R.id.newHouseDiscountEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s?.toString()?.toFloatOrNull()
                if (value == null) {
                    // The !! relies on a new-house discount object existing whenever this field
                    // can be edited; the switch listener and the house data create one before the
                    // row is shown.
                    mActivity.house.newHouseDiscount!!.value = null
                } else {
                    mActivity.house.newHouseDiscount!!.value = (value * 10).toInt()
                }
                doCheckNextStop()
            }
        })

        requireView().findViewById<Switch>(R.id.newHouseDiscountSwitchButton).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Turning the switch on sets value null, meaning "on but not entered yet", so the
                // button stays disabled. Turning it off stores the -1 marker and clears the
                // expiry.
                if (mActivity.house.newHouseDiscount == null) {
                    mActivity.house.newHouseDiscount = NewHouseDiscount()
                }
                if (isChecked) {
                    requireView().findViewById<LinearLayout>(R.id.newHouseDiscountLinearLayout).visibility = View.VISIBLE
                    mActivity.house.newHouseDiscount!!.value = null
                } else {
                    requireView().findViewById<LinearLayout>(R.id.newHouseDiscountLinearLayout).visibility = View.GONE
                    mActivity.house.newHouseDiscount!!.value = -1
                    mActivity.house.newHouseDiscount!!.expireDate = ""
                }
                // Refreshes the row; when the switch turns on this empties the text field, and the
                // watcher keeps the value null.
                updateDiscountViews()
                doCheckNextStop()
            }
        })

        requireView().findViewById<ImageView>(R.id.expireDateSelect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the chooser only when the app has loaded the list of allowed day counts.
                mActivity.baseApplication.getHouseFields()?.newhouseDiscountCutoffDays?.let {
                    BottomChooseDialogFragment<Int>()
                            .addItems(mActivity.baseApplication.getHouseFields()?.newhouseDiscountCutoffDays!!)
                            .setOnChooseListener(object : BottomChooseDialogFragment.OnChooseListener<Int> {
                                override fun onChoose(index: Int, item: Int) {
                                    val selectedOption = item
                                    if (mActivity.house.newHouseDiscount == null) {
                                        mActivity.house.newHouseDiscount = NewHouseDiscount()
                                    }
                                    // The expiry is stored as the chosen day count in text:
                                    // picking 7 stores "7", and the label shows the seven days
                                    // counted from going online.
                                    mActivity.house.newHouseDiscount!!.expireDate = selectedOption.toString()
                                    requireView().findViewById<TextView>(R.id.expireDateTextView).text = "上线后" + selectedOption + "天内"
                                    doCheckNextStop()
                                }

                                override fun getItemText(days: Int): String {
                                    return days.toString() + "天"
                                }
                            })
                            .show(mActivity.supportFragmentManager, "DateChooseDialog")
                }
            }
        })


        requireView().findViewById<LinearLayout>(R.id.constantDiscountLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap on the row edits only an existing list; the switch below handles the case
                // where there is none.
                if (mActivity.house.constantDiscount != null) {
                    val intent = Intent(mActivity, ConstantDiscountEditActivity::class.java)
                    // The list is copied into an ArrayList because putParcelableArrayListExtra
                    // takes that type.
                    intent.putParcelableArrayListExtra(ConstantDiscountEditActivity.listExtraKey, ArrayList(mActivity.house.constantDiscount!!))
                    startActivityForResult(intent, constantDiscountRequestCode)
                }
            }
        })
        // Turning the switch on opens the editor, passing the current list if there is one.
        // Turning it off removes all constant discounts.
        requireView().findViewById<Switch>(R.id.constantDiscountTextView).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    val intent = Intent(mActivity, ConstantDiscountEditActivity::class.java)
                    if (mActivity.house.constantDiscount != null) {
                        intent.putParcelableArrayListExtra(ConstantDiscountEditActivity.listExtraKey, ArrayList(mActivity.house.constantDiscount!!))
                    }
                    startActivityForResult(intent, constantDiscountRequestCode)
                } else {
                    mActivity.house.constantDiscount = null
                }
            }
        })

        requireView().findViewById<TextView>(R.id.periodDiscountTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mActivity, PeriodDiscountEditActivity::class.java)
                if (mActivity.house.periodDiscount != null) {
                    // Passing the current period discount lets the editor start from it; without
                    // it the editor opens empty.
                    intent.putExtra(PeriodDiscountEditActivity.periodDiscountKey, mActivity.house.periodDiscount!!)
                }
                startActivityForResult(intent, periodDiscountRequestCode)
            }
        })

        // Sets the initial button state from the values restored above, before the user edits
        // anything.
        doCheckNextStop()


        requireView().findViewById<Button>(R.id.nextSetpButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mActivity.onNextButtonClick(v)
            }
        })


    }

    /**
     * Prefixes hours 0 to 5 with a next-day label: 3 gives the prefixed "3:00", while 22 gives
     * plain "22:00".
     */
    private fun startTimeLabel(hour: Int) = String.format("${if (hour <= 5) "次日凌晨" else ""}%d:00", hour)

    /**
     * Brings the views in line with the house. The new-house row is shown only when a discount
     * exists and its value is not -1, and the expiry label falls back to the text without a
     * number. The period text shows whether a period discount is set, and the constant switch is
     * checked only for a non-empty list.
     */
    private fun updateDiscountViews() {
        if (mActivity.house.newHouseDiscount != null && mActivity.house.newHouseDiscount!!.value != -1) {
            requireView().findViewById<LinearLayout>(R.id.newHouseDiscountLinearLayout).visibility = View.VISIBLE

            if (!mActivity.house.newHouseDiscount!!.expireDate.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.expireDateTextView).text = "上线后" + mActivity.house.newHouseDiscount!!.expireDate + "天内"
            } else {
                requireView().findViewById<TextView>(R.id.expireDateTextView).text = "上线后天内"
            }

            if (mActivity.house.newHouseDiscount!!.value != null) {
                requireView().findViewById<EditText>(R.id.newHouseDiscountEditText).setText(((mActivity.house.newHouseDiscount!!.value!!).toFloat() / 10.0F).toString())
            } else {
                requireView().findViewById<EditText>(R.id.newHouseDiscountEditText).setText("")
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.newHouseDiscountLinearLayout).visibility = View.GONE
        }

        if (mActivity.house.periodDiscount != null) {
            requireView().findViewById<TextView>(R.id.periodDiscountTextView).text = "已设置>"
        } else {
            requireView().findViewById<TextView>(R.id.periodDiscountTextView).text = "设置>"
        }


        requireView().findViewById<Switch>(R.id.constantDiscountTextView).isChecked = mActivity.house.constantDiscount?.let { discounts -> discounts.size > 0 } ?: false

    }

    /**
     * Needs both resources and mActivity, so it can only run once the fragment is attached. A
     * missing cancel policy defaults to 1.
     */
    fun initCancelPolicy() {
        cancelPolicyTips = resources.getStringArray(R.array.cancel_policy_tips)
        if (mActivity.house.cancelPolicy == null) {
            // default cancel policy
            mActivity.house.cancelPolicy = 1
        }
    }

    /**
     * When the switch is off, the -1 marker is replaced with null so the house carries no
     * new-house discount at all.
     */
    override fun onStepChanged(currentStep: Int) {
        if (!requireView().findViewById<Switch>(R.id.newHouseDiscountSwitchButton).isChecked) {
            mActivity.house.newHouseDiscount = null
        }
    }

    /**
     * With the switch off, the button is always enabled. With it on, the button needs a non-empty
     * expiry and a value of at least 1, that is "0.1": "0.0" gives 0 and disables it, while "8.5"
     * with expiry "7" enables it. The tonight discount calls this method but does not affect the
     * result.
     */
    override fun doCheckNextStop() {
        if (requireView().findViewById<Switch>(R.id.newHouseDiscountSwitchButton).isChecked) {
            if (!mActivity.house.newHouseDiscount?.expireDate.isNullOrEmpty() && mActivity.house.newHouseDiscount?.value != null && mActivity.house.newHouseDiscount!!.value!! >= 1) {
            } else {
                requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = false
                requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = false
                return
            }
        }

        requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = true
        requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = true
    }

    /**
     * This Activity overload is handled only below API 23; the Context overload also assigns
     * mActivity. Either way mActivity stays unset if the host is not an AddOrEditHouseActivity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && activity is AddOrEditHouseActivity) {
            mActivity = activity
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AddOrEditHouseActivity) {
            mActivity = context
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result, such as a cancelled editor, leaves the house and the views unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == constantDiscountRequestCode) {
                if (data != null && data.hasExtra(ConstantDiscountEditActivity.selectListExtraKey)) {
                    // Replaces the whole list with the editor's selection instead of merging it
                    // into the old one.
                    mActivity.house.constantDiscount = mutableListOf<ConstantDiscount>()
                    mActivity.house.constantDiscount!!.addAll(data!!.extras!!.getParcelableArrayList(ConstantDiscountEditActivity.selectListExtraKey))
                }
            } else if (requestCode == periodDiscountRequestCode) {
                if (data != null && data.hasExtra(PeriodDiscountEditActivity.periodDiscountKey)) {
                    // A returned period discount replaces the current one; otherwise an explicit
                    // delete flag clears it. With neither extra, the current value is kept.
                    mActivity.house.periodDiscount = data!!.getParcelableExtra(PeriodDiscountEditActivity.periodDiscountKey)
                    Logger.logDebug(TAG, "period:" + com.google.gson.Gson().toJson(mActivity.house.periodDiscount).toString())
                } else if (data != null && data.hasExtra(PeriodDiscountEditActivity.deletePeriodDiscountKey) && data.getBooleanExtra(PeriodDiscountEditActivity.deletePeriodDiscountKey, false)) {
                    mActivity.house.periodDiscount = null
                }
            }

            // Refreshes the views so the constant switch and the period label match the new house
            // values.
            updateDiscountViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Tag passed to Logger calls in this class.
         */
        private var TAG = "AddHouseStep8Fragment"

        private var HOUSE_KEY = "house"

        /**
         * The arguments bundle stays empty; the fragment reads all house data from the host
         * activity.
         */
        fun newInstance(): AddHouseStep8Fragment {
            val args = Bundle()
            val fragment = AddHouseStep8Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
