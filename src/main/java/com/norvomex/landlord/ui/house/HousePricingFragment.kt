/*
 * Runs the pricing step of the house form: five money fields, two capacity steppers and a
 * cancel-policy picker, each writing straight into the host activity's shared house object.
 * onAttach captures the host, onCreate loads the policy tips and defaults the policy, and
 * onViewCreated attaches the watchers, restores saved values and then evaluates the next button,
 * in that order. Money is typed in whole units and stored multiplied by 100. Every money edit
 * re-runs doCheckNextStop, which enables the next button only when all required values are set.
 * The next button may show a dialog that offers to switch the policy to 1 before handing off to
 * the activity.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.dialog.CancelPolicyDialog
import com.norvomex.landlord.ui.input.DecimalInputFilter
import com.norvomex.module.base.view.AddSubView
import com.norvomex.module.base.view.ConfirmDialogFragment
import com.norvomex.module.base.view.TextPositionWatcher

class HousePricingFragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {
    /**
     * Holds the house model shared across steps; it must be assigned in onAttach before onCreate
     * reads it, otherwise the lateinit access throws.
     */
    lateinit var mActivity: AddOrEditHouseActivity

    /**
     * Filled in onCreate from a string array and indexed by policy minus one, so policy values are
     * 1-based: policy 1 reads index 0.
     */
    lateinit var cancelPolicyTips: Array<String>

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Only below SDK 23 does this overload take the host; a host of any other type leaves
        // mActivity unassigned.
        if (Build.VERSION.SDK_INT < 23) {
            if (activity is AddOrEditHouseActivity) {
                this.mActivity = activity
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Takes the host only when it is an AddOrEditHouseActivity.
        if (context != null && context is AddOrEditHouseActivity) {
            this.mActivity = context
        }
    }

    /**
     * Created once per fragment instance and reused on every picker click.
     */
    lateinit var cancelPolicySelector: CancelPolicyDialog

    companion object {

        private var tag = "AddHouseStep7Fragment"
        val fragmentTag: String
            get() = tag

        private var houseKey = "house"


        /**
         * Arguments stay empty; all state comes from the host's house object.
         */
        fun newInstance(): HousePricingFragment {
            val fragment = HousePricingFragment()

            val args = Bundle()
            fragment.setArguments(args)

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after onAttach in the fragment lifecycle, so initCancelPolicy can already use
        // mActivity.
        cancelPolicySelector = CancelPolicyDialog.newInstance()
        initCancelPolicy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_house_step7, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFormViews()
    }

    /**
     * Needs the inflated view, since every lookup goes through requireView.
     */
    private fun initFormViews() {
        //house price
        requireView().findViewById<EditText>(R.id.priceEditView).onFocusChangeListener = cursorToEndOnFocusListener

        // Pairs a DecimalInputFilter with a 5-character cap, so at most five digits reach the
        // watcher.
        requireView().findViewById<EditText>(R.id.priceEditView).filters = arrayOf(DecimalInputFilter(1, 50000), InputFilter.LengthFilter(5))
        requireView().findViewById<EditText>(R.id.priceEditView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Strips one leading zero when more characters follow: "05" becomes "5", while
                    // a lone "0" stays. Editing the Editable here fires the watchers again, so
                    // "007" is peeled to "07" and then "7".
                    if (s.length > 1 && s.startsWith("0")) {
                        s.replace(0, 1, "")
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field sets price to null, which disables the next button.
                if (s == null || s.isEmpty()) {
                    mActivity.house.price = null
                } else {
                    try {
                        // Stores whole units times 100: typing "120" stores 12000.
                        mActivity.house.price = s.toString().toLong() * 100
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        // Clearing the text re-enters this method with empty input, which sets
                        // price to null.
                        requireView().findViewById<EditText>(R.id.priceEditView).setText("")
                    }

                }
                doCheckNextStop()
            }

        })

        //priceForHoliday
        requireView().findViewById<EditText>(R.id.priceForHolidayEditView).onFocusChangeListener = cursorToEndOnFocusListener2

        requireView().findViewById<EditText>(R.id.priceForHolidayEditView).filters = arrayOf(DecimalInputFilter(1, 50000), InputFilter.LengthFilter(5))
        requireView().findViewById<EditText>(R.id.priceForHolidayEditView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 1 && s.startsWith("0")) {
                        s.replace(0, 1, "")
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    mActivity.house.priceForHoliday = null
                } else {
                    // Same conversion as price: "80" becomes 8000.
                    mActivity.house.priceForHoliday = s.toString().toLong() * 100
                }
                doCheckNextStop()
            }

        })

        //priceForEctraPerson
        requireView().findViewById<EditText>(R.id.priceForExtraPersonEditView).onFocusChangeListener = cursorToEndOnFocusListener3

        // Zero is allowed here with a 4-character cap; the extra-person stepper writes "0" into
        // this field when it drops to 0.
        requireView().findViewById<EditText>(R.id.priceForExtraPersonEditView).filters = arrayOf(DecimalInputFilter(0, 9999), InputFilter.LengthFilter(4))
        requireView().findViewById<EditText>(R.id.priceForExtraPersonEditView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 1 && s.startsWith("0")) {
                        s.replace(0, 1, "")
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    mActivity.house.priceForExtraPerson = null
                } else {
                    mActivity.house.priceForExtraPerson = s.toString().toLong() * 100
                }
                doCheckNextStop()
            }

        })

        //cleanUpFee
        requireView().findViewById<EditText>(R.id.cleanupFeeEditView).onFocusChangeListener = cursorToEndOnFocusListener4

        // Cleanup fee allows up to three characters.
        requireView().findViewById<EditText>(R.id.cleanupFeeEditView).filters = arrayOf(DecimalInputFilter(0, 999), InputFilter.LengthFilter(3))
        requireView().findViewById<EditText>(R.id.cleanupFeeEditView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 1 && s.startsWith("0")) {
                        s.replace(0, 1, "")
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    mActivity.house.cleanupFee = null
                } else {
                    mActivity.house.cleanupFee = s.toString().toLong() * 100
                }
                doCheckNextStop()
            }

        })

        //sercurityDeposit
        requireView().findViewById<EditText>(R.id.securityDepositEditText).addTextChangedListener(object : TextPositionWatcher() {
            // Uses TextPositionWatcher and sets no filters or focus listener on this field.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 1 && s.startsWith("0")) {
                        s.replace(0, 1, "")
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // doCheckNextStop does not test securityDeposit, so an empty deposit still lets
                // the step continue.
                if (s == null || s.isEmpty()) {
                    mActivity.house.securityDeposit = null
                } else {
                    mActivity.house.securityDeposit = s.toString().toLong() * 100
                }
                doCheckNextStop()
            }

        })


        // Runs after the watchers are attached, so each setText fires onTextChanged, which stores
        // the value times 100 again and re-checks the button. A stored 12000 shows as "120" and is
        // written back as 12000.
        if (mActivity.house.price != null) {
            requireView().findViewById<EditText>(R.id.priceEditView).setText((mActivity.house.price!! / 100).toString())
        }
        if (mActivity.house.priceForHoliday != null) {
            requireView().findViewById<EditText>(R.id.priceForHolidayEditView).setText((mActivity.house.priceForHoliday!! / 100).toString())
        }
        if (mActivity.house.priceForExtraPerson != null) {
            requireView().findViewById<EditText>(R.id.priceForExtraPersonEditView).setText((mActivity.house.priceForExtraPerson!! / 100).toString())
        }
        if (mActivity.house.cleanupFee != null) {
            requireView().findViewById<EditText>(R.id.cleanupFeeEditView).setText((mActivity.house.cleanupFee!! / 100).toString())
        }
        if (mActivity.house.securityDeposit != null) {
            requireView().findViewById<EditText>(R.id.securityDepositEditText).setText((mActivity.house.securityDeposit!! / 100).toString())
        }

        //extra person capacity
        requireView().findViewById<AddSubView>(R.id.extraPersonCapacitySubView).configure(0, 99, 1, object : AddSubView.OnChangeListener {
            // Shows the extra-person price row only while extra capacity is above zero.
            override fun onValueChanged(value: Int) {
                mActivity.house.extraPersonCapacity = value
                requireView().findViewById<TextView>(R.id.extraPersonCapacityText).text = "额外可住$value" + "人"
                if (value == 0) {
                    requireView().findViewById<LinearLayout>(R.id.priceForExtraPersonLayout).visibility = View.GONE
                    // Writing "0" makes the watcher store 0, so priceForExtraPerson is non-null
                    // while the row is hidden and doCheckNextStop can pass.
                    requireView().findViewById<EditText>(R.id.priceForExtraPersonEditView).setText("0")
                } else {
                    requireView().findViewById<LinearLayout>(R.id.priceForExtraPersonLayout).visibility = View.VISIBLE
                }
            }

        })

        //person capacity
        requireView().findViewById<AddSubView>(R.id.personCapacitySubView).configure(1, 999, 1, object : AddSubView.OnChangeListener {
            // Stores the stepper value and refreshes the capacity label.
            override fun onValueChanged(value: Int) {
                mActivity.house.personCapacity = value
                requireView().findViewById<TextView>(R.id.personCapacityText).text = "可住$value" + "人"
            }

        })

        // A null capacity falls back to 0 for extra persons and 1 for persons, the lower bounds
        // passed to configure.
        requireView().findViewById<AddSubView>(R.id.extraPersonCapacitySubView).setCurrent(if (mActivity.house.extraPersonCapacity != null) mActivity.house.extraPersonCapacity!! else 0)
        requireView().findViewById<AddSubView>(R.id.personCapacitySubView).setCurrent(if (mActivity.house.personCapacity != null) mActivity.house.personCapacity!! else 1)

        //cancel policy
        if (mActivity.house.cancelPolicy != null) {
            // After initCancelPolicy the policy is already non-null, so this label is filled on
            // first display.
            requireView().findViewById<TextView>(R.id.cancelPolicyTextView).text = cancelPolicyTips[mActivity.house.cancelPolicy!! - 1]
        }
        requireView().findViewById<ImageView>(R.id.cancelPolicySelectTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new listener is set on every click, replacing the previous one before the
                // dialog is shown.
                cancelPolicySelector.setListener(object : CancelPolicyDialog.OnPolicySelectedListener {
                    override fun onPolicySelected(policy: Int) {
                        mActivity.house.cancelPolicy = policy
                        requireView().findViewById<TextView>(R.id.cancelPolicyTextView).text = cancelPolicyTips[policy - 1]
                        Logger.logDebug(fragmentTag, policy.toString())
                    }
                })
                cancelPolicySelector.show(mActivity.supportFragmentManager, CancelPolicyDialog.getTag())
            }
        })

        // Evaluates the button once after all restores, which covers a house whose fields were
        // already complete.
        doCheckNextStop()

        //next button
        requireView().findViewById<Button>(R.id.nextSetpButton).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Any policy other than 1 shows a confirm dialog first; policy 1 goes straight to
                // the next step.
                if(mActivity.house.cancelPolicy == null || mActivity.house.cancelPolicy != 1){
                    val dialog = ConfirmDialogFragment()
                    dialog.setContent("设置宽松的退款政策，会让更多的房客选择您的房子",false,object :ConfirmDialogFragment.OnConfirmListener{
                        // Switches the policy to 1, updates the label from index 0, then
                        // continues.
                        override fun onConfirm() {
                            mActivity.house.cancelPolicy = 1
                            requireView().findViewById<TextView>(R.id.cancelPolicyTextView).text = cancelPolicyTips[0]
                            dialog.dismiss()
                            mActivity.onNextButtonClick(v!!)
                        }

                        // Keeps the chosen policy and still continues to the next step.
                        override fun onCancel() {
                            dialog.dismiss()
                            mActivity.onNextButtonClick(v!!)
                        }

                    },"确认保存","设为宽松")
                    // Shown through the fragment's own manager, while the policy picker uses the
                    // activity's support manager.
                    dialog.show(fragmentManager,"MyConfirmDialog")
                }else{
                    mActivity.onNextButtonClick(v!!)
                }
            }

        })
    }

    /**
     * Must run after onAttach, because it reads mActivity, and before the view is built, so the
     * policy label and doCheckNextStop see a non-null policy.
     */
    fun initCancelPolicy(){
        cancelPolicyTips = resources.getStringArray(R.array.cancel_policy_tips)
        if(mActivity.house.cancelPolicy == null){
            mActivity.house.cancelPolicy = 1
        }
    }

    override fun doCheckNextStop() {
        // Requires both prices, extra-person price, cleanup fee, both capacities and a policy;
        // securityDeposit is not checked. Setting both isClickable and isEnabled keeps the button
        // fully inert while any of them is null.
        if (mActivity.house.price != null && mActivity.house.priceForHoliday != null && mActivity.house.priceForExtraPerson != null
                && mActivity.house.cleanupFee != null && mActivity.house.personCapacity != null && mActivity.house.extraPersonCapacity != null
                && mActivity.house.cancelPolicy != null) {
            requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = true
            requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = true
        } else {
            requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = false
            requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = false
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
