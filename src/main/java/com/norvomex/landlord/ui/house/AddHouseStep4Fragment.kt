/*
 * Collects the house name and a strength text for one step of the add-or-edit flow, writing both
 * straight into the house object held by the host AddOrEditHouseActivity. The host is captured in
 * onAttach, so every listener and check here reads and writes mActivity.house rather than a local
 * copy. Text watchers trim each field, store it or null, and then call doCheckNextStop, which
 * enables the next button only when both fields are non-empty. The strength text can also be
 * edited in StrengthEditActivity, whose result is written back into the edit view so that the same
 * watcher stores it.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_add_house_step4.*

/**
 * A simple [Fragment] subclass.
 * Use the [AddHouseStep4Fragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class AddHouseStep4Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {

    // Set in onAttach, which runs before onCreate, so it is ready when views are bound; if the
    // host is not an AddOrEditHouseActivity it stays unset and any access throws.
    lateinit var mActivity: AddOrEditHouseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_house_step4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
    }

    private fun setupListeners() {
        nameTitleTextView.setOnClickListener {
            nameEditView.requestFocus()
            toggleKeyboard(nameEditView)
        }
        nameEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the raw length with spaces while the stored name is trimmed:
                // typing "  ab " shows 5/30 and stores "ab".
                nameLeftTextView.text = String.format("%d/30", s?.length ?: 0)
                if (!s.isNullOrEmpty()) {
                    val name = s.toString().trim()
                    // Text of only spaces trims to empty and clears the name to null, so the
                    // button check treats it as missing.
                    if (name.isNotEmpty()) {
                        mActivity.house.name = name
                    } else {
                        mActivity.house.name = null
                    }
                } else {
                    mActivity.house.name = null
                }
                doCheckNextStop()
            }

        })

        strengthTitleTextView.setOnClickListener {
            openStrengthEditor()
        }
        strengthEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same rule as the name field with a 500 counter: the trimmed strength is stored,
                // or null when blank.
                strengthLeftTextView.text = String.format("%d/500", s?.length ?: 0)
                if (!s.isNullOrEmpty()) {
                    val strength = s.toString().trim()
                    if (strength.isNotEmpty()) {
                        mActivity.house.strength = strength
                    } else {
                        mActivity.house.strength = null
                    }
                } else {
                    mActivity.house.strength = null
                }
                doCheckNextStop()
            }

        })


        // Restoring saved values goes through setText, which fires the watchers above and so
        // re-stores the trimmed value; the watchers must be added first for that to happen.
        if (!mActivity.house.name.isNullOrEmpty()) {
            nameEditView.setText(mActivity.house.name)
        }
        if (!mActivity.house.strength.isNullOrEmpty()) {
            strengthEditView.setText(mActivity.house.strength)
        }
        // Called explicitly because when both fields are empty no setText runs and no watcher
        // fires, so the button would keep its layout state.
        doCheckNextStop()

        nextSetpButton.setOnClickListener { mActivity.onNextButtonClick(it) }

    }


    // With name "ab" and strength null the button stays disabled; both fields must be non-empty.
    override fun doCheckNextStop() {
        if (!mActivity.house.name.isNullOrEmpty() && !mActivity.house.strength.isNullOrEmpty()) {
            nextSetpButton.isEnabled = true
            nextSetpButton.isClickable = true
        } else {
            nextSetpButton.isClickable = false
            nextSetpButton.isEnabled = false
        }
    }

    fun openStrengthEditor() {
        val intent = Intent(mActivity, StrengthEditActivity::class.java)
        // An existing strength is passed so the editor opens with the current text; with none, no
        // extra is sent.
        if (!mActivity.house.strength.isNullOrEmpty()) {
            intent.putExtra(StrengthEditActivity.getExtraKey(), mActivity.house.strength)
        }
        startActivityForResult(intent, REQUEST_CODE_STRENGTH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_STRENGTH) {
                // The returned text is set on the edit view, not on the house, so the strength
                // watcher trims it, stores it and rechecks the button.
                if (data != null && data.hasExtra(StrengthEditActivity.getExtraKey())) {
                    strengthEditView.setText(data.getStringExtra(StrengthEditActivity.getExtraKey()))
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {

        super.onAttach(activity)
        // API 23 之前 走此方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity is AddOrEditHouseActivity) {
                mActivity = activity
            }
        }
    }

    /**
     * 注意：版本要求：在api 23 之后走此方法  在23之前走 onAttach(Activity activity) 方法
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // API 23 走此方法
        if (context is AddOrEditHouseActivity) {
            mActivity = context
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initData() {

    }

    companion object {

        private val TAG = "AddHouseStep4Fragment"

        private val HOUSE_ARG = "house"

        private val REQUEST_CODE_STRENGTH = 999
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         *
         * @return A new instance of fragment AddHouseStep4Fragment.
         */
        fun newInstance(): AddHouseStep4Fragment {
            // Creates the fragment with an empty arguments bundle; all state comes from the host's
            // house.
            val args = Bundle()
            val fragment = AddHouseStep4Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
