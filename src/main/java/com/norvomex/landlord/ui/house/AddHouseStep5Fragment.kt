/*
 * Shows the house rules as a toggle list and takes a free-text custom agreement for one step of
 * the add-or-edit flow, editing the house object of the host AddOrEditHouseActivity. onCreate
 * makes sure house.houseRules is a list before the view exists, and setupRulesList then hands that
 * same list to HouseRuleAdapter, so tapping a row changes the rule objects inside the house. Both
 * the agreement watcher and the row clicks call doCheckNextStop, which leaves the decision to
 * house.isRuleSured. The next button forwards the click to the host's onNextButtonClick.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.utils.ToastUtils
import com.norvomex.module.base.model.SelectItem
import com.norvomex.module.base.view.EditTextTouchListener
import kotlinx.android.synthetic.main.fragment_add_house_step5.*
import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 * Use the [AddHouseStep5Fragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class AddHouseStep5Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {

    /**
     * Set in onAttach, which runs before onCreate; ensureHouseRules and the adapter's typeface
     * loading depend on it being set.
     */
    lateinit var mActivity: AddOrEditHouseActivity

    /**
     * A single instance, attached to the custom agreement field in setupRulesList.
     */
    private val touchListener = EditTextTouchListener()

    lateinit var houseRoleAdapter: HouseRuleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after onAttach has set mActivity and before onViewCreated, so the !! in
        // setupRulesList finds a list.
        ensureHouseRules()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_house_step5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRulesList()
    }

    private fun setupRulesList() {
        // The adapter keeps this same list, not a copy, so row toggles write into
        // house.houseRules.
        houseRoleAdapter = HouseRuleAdapter(mActivity.house.houseRules!!)
        //创建并设置Layoutmanager
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        // Pull-to-refresh and load-more are both disabled, so the list only shows the rules
        // already in memory.
        houseRulesRecyclerView.setPullRefreshEnabled(false)
        houseRulesRecyclerView.setLoadingMoreEnabled(false)

        houseRulesRecyclerView.adapter = houseRoleAdapter
        houseRulesRecyclerView.layoutManager = layoutManager

        customAgreementEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter counts raw length, spaces included, against 1000.
                customAgreementLeftTextView.text = String.format("%d/1000", s?.length ?: 0)
                val customAgreement = s?.toString()?.trim() ?: ""
                // The trimmed text is stored, empty when blank, and the button is rechecked on
                // every change.
                mActivity.house.customAgreement = customAgreement
                doCheckNextStop()
            }

        })
        // setText fires the watcher, which stores the trimmed text; a null or empty saved
        // agreement is left untouched.
        if (!mActivity.house.customAgreement.isNullOrEmpty()) {
            customAgreementEditView.setText(mActivity.house.customAgreement)
        }
        // Needed because with no saved agreement no setText runs and the watcher never fires.
        doCheckNextStop()

        nextSetpButton.setOnClickListener { mActivity.onNextButtonClick(it) }
        customAgreementEditView.setOnTouchListener(touchListener)

    }

    /**
     * Gives the house an empty rule list when it has none, so the adapter is built on an empty
     * list rather than null.
     */
    fun ensureHouseRules() {
        if (mActivity.house.houseRules == null) {
            mActivity.house.houseRules = ArrayList<SelectItem>()
        }
    }

    /**
     * Recomputed after every agreement edit and every rule toggle, so the button follows
     * house.isRuleSured.
     */
    override fun doCheckNextStop() {
        if (mActivity.house.isRuleSured()) {
            nextSetpButton.isEnabled = true
            nextSetpButton.isClickable = true
        } else {
            nextSetpButton.isEnabled = false
            nextSetpButton.isClickable = false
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

    /**
     * Inner class, so it reaches mActivity, houseRulesRecyclerView and doCheckNextStop of the
     * fragment; mActivity must be attached when it is built because the typeface loads from its
     * assets.
     */
    inner class HouseRuleAdapter(dataList: List<SelectItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = dataList
        private val typeface = Typeface.createFromAsset(mActivity.assets, "iconfont/appicon.ttf")


        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Passes houseRulesRecyclerView with attachToRoot false, so the row gets the list's
            // layout params without being added twice.
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_add_house_role_item, houseRulesRecyclerView, false)
            return HouseRuleViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val selectItem = items[position]

            when (viewHolder) {
                is HouseRuleViewHolder -> {
                    viewHolder.showText.text = selectItem.show

                    // Toggles the rule between 0 and 1 and tints its icon accordingly
                    viewHolder.itemView.setOnClickListener {
                        // A null or 0 value becomes 1 and a 1 becomes 0; for example null to 1
                        // tints dark red, and a second tap gives 0 and gray.
                        selectItem.value = if (selectItem.value != null && selectItem.value == 1) 0 else 1
                        ToastUtils.tintIcon(viewHolder.iconView, mActivity,
                                if (selectItem.value == 0) R.color.gray_xf1 else R.color.dark_red)
                        // Rechecks the button because the toggle changed a rule inside
                        // house.houseRules.
                        doCheckNextStop()
                    }

                    // At bind, a null or negative value leaves the icon untinted; 0 tints gray and
                    // any positive value tints dark red.
                    if (selectItem.value != null && selectItem.value!! >= 0) {
                        ToastUtils.tintIcon(viewHolder.iconView, mActivity,
                                if (selectItem.value == 0) R.color.gray_xf1 else R.color.dark_red)
                    }
                }
            }
        }


        /**
         * Equals the size of house.houseRules, since the adapter holds that list.
         */
        override fun getItemCount(): Int {
            return items.size
        }

        inner class HouseRuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val showText: TextView = itemView.findViewById<View>(R.id.showTextView) as TextView
            val iconView: ImageView = itemView.findViewById<View>(R.id.icon) as ImageView

        }
    }

    companion object {

        private val TAG = "AddHouseStep5Fragment"

        private val HOUSE_ARG = "house"

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         *
         * @return A new instance of fragment AddHouseStep5Fragment.
         */
        fun newInstance(): AddHouseStep5Fragment {
            // Creates the fragment with an empty arguments bundle; the rules and agreement come
            // from the host's house.
            val args = Bundle()
            val fragment = AddHouseStep5Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
