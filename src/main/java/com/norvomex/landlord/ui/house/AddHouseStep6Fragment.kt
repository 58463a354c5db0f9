/*
 * Collects three free-text house descriptions for one step of adding or editing a house: a detail
 * intro, a nearby intro and a leave-word note. Each edit is written straight into the house object
 * held by the host AddOrEditHouseActivity. The host is captured in onAttach, which runs before the
 * view exists, so mActivity is already set when setupEditTexts runs from onViewCreated. Text
 * watchers are attached first, and saved values are then written back into the fields. The next
 * button stays enabled on this step and hands control back to the activity's onNextButtonClick.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.view.EditTextTouchListener

class AddHouseStep6Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {
    /**
     * Set only in onAttach when the host is an AddOrEditHouseActivity. Under any other host it
     * stays unset, and the first access in setupEditTexts throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity : AddOrEditHouseActivity
    /**
     * A single listener instance is shared by all three edit texts.
     */
    private val touchListener = EditTextTouchListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_house_step6, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEditTexts()
        // This step checks no field contents, so the button is enabled right after setup.
        requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = true
        requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = true
    }

    private fun setupEditTexts() {
        requireView().findViewById<EditText>(R.id.detailIntroEditView).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter shows the untrimmed length of the current text. For example,
                    // typing "  ab " shows 5/1000 while "ab" is stored.
                    requireView().findViewById<TextView>(R.id.detailIntroLeftTextView)
                        .text = String.format("%d/1000", s?.length ?: 0)
                    // Text is written back trimmed. Typing "  ab " stores "ab".
                    // Input that is empty or all spaces stores an empty string.
                    if (s != null)
                        mActivity.house.detailIntro = s.toString().trim()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        requireView().findViewById<EditText>(R.id.nearbyEditView).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<TextView>(R.id.nearbyLeftTextView)
                        .text = String.format("%d/1000", s?.length ?: 0)
                    if (s != null)
                        mActivity.house.nearbyIntro = s.toString().trim()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        requireView().findViewById<EditText>(R.id.leaveWordEditView).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<TextView>(R.id.leaveWordLeftTextView)
                        .text = String.format("%d/1000", s?.length ?: 0)
                    if (s != null)
                        mActivity.house.leaveWord = s.toString().trim()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        // Saved values are restored after the watchers are added, so setText fires onTextChanged,
        // refreshes the counter and writes the trimmed text back to the house. Null or empty
        // values are skipped, and the counter keeps whatever text the layout gives it.
        if (!mActivity.house.detailIntro.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.detailIntroEditView).setText(mActivity.house.detailIntro)
        }

        if (!mActivity.house.nearbyIntro.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.nearbyEditView).setText(mActivity.house.nearbyIntro)
        }

        if (!mActivity.house.leaveWord.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.leaveWordEditView).setText(mActivity.house.leaveWord)
        }


        requireView().findViewById<EditText>(R.id.detailIntroEditView).setOnTouchListener(touchListener)
        requireView().findViewById<EditText>(R.id.nearbyEditView).setOnTouchListener(touchListener)
        requireView().findViewById<EditText>(R.id.leaveWordEditView).setOnTouchListener(touchListener)

        //next step button
        requireView().findViewById<Button>(R.id.nextSetpButton).setOnClickListener {
            // Step navigation is left to the activity. Nothing here checks field contents before
            // moving on.
            mActivity.onNextButtonClick(it)
        }
    }

    fun init() {

    }

    /**
     * The activity calls this through DoCheckNextStop, and it always leaves the button enabled
     * whatever the fields hold. requireView throws IllegalStateException if this is called while
     * the fragment has no view.
     */
    override fun doCheckNextStop() {
        requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = true
        requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On API levels below 23 this Activity overload also assigns the host. The Context
        // overload below assigns it on every level, so the same instance may be assigned twice,
        // which is harmless.
        if (Build.VERSION.SDK_INT < 23) {
            if (activity is AddOrEditHouseActivity) {
                mActivity = activity
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AddOrEditHouseActivity) {
            mActivity = context
        }
    }


    companion object {
        private var TAG = "AddHouseStep6Fragment"
        private var houseKey: String = "house"

        /**
         * The arguments bundle is empty, so no house data is passed in. The fields read their
         * values from the host activity instead.
         */
        fun newInstance(): AddHouseStep6Fragment {
            return AddHouseStep6Fragment().apply {
                arguments = Bundle()
            }
        }
    }

}
