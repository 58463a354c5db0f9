/*
 * Shows a bottom-anchored, full-screen dialog listing the house-editing steps, grouped under
 * headers, and sends the user back to a chosen step. The stage list arrives through fragment
 * arguments. onCreate copies it into dataList, adding a header row before every third stage.
 * onCreateView binds that list to a RecyclerView through StepAdapter. A tap on an enabled step
 * calls goToStep on the host AddOrEditHouseActivity with the stage's original index, then closes
 * the dialog.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.CompleteStage

/**
 * Create it through newInstance so the arguments hold the stage list. onCreate reads that list
 * before any view is built.
 */
class HouseStepSelectorFragment : DialogFragment() {

    /**
     * The stages exactly as passed in; each one is annotated in place by buildDataList.
     */
    lateinit var reciveData: List<CompleteStage>
    /**
     * The rows shown by the adapter: header rows and stage rows mixed together.
     */
    lateinit var dataList: MutableList<CompleteStage>
    /**
     * Set in onAttach. onCreateView reads it for editMode and the click handler uses it for
     * goToStep, so both depend on onAttach having run first.
     */
    lateinit var mActivity: AddOrEditHouseActivity

    companion object {

        val TAG = "AddHouseStepSelector"
        val INTENT_DATA_LIST = "selector_data_list"
        private val DEFAULT_FIRST_SELECTOR = "defaultFirstSelector"
        private val DEFAULT_SECOND_SELECTOR = "defaultSecondSelector"

        /**
         * Stores the list under INTENT_DATA_LIST, the same key that onCreate looks up.
         */
        fun newInstance(dataIList: ArrayList<CompleteStage>): HouseStepSelectorFragment {

            val fragment = HouseStepSelectorFragment()

            val args = Bundle()
            args.putParcelableArrayList(INTENT_DATA_LIST, dataIList)
            fragment.arguments = args


            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the list the dialog shows a toast and asks to close itself.
        if (arguments!!.containsKey(INTENT_DATA_LIST)) {
            reciveData = arguments!!.getParcelableArrayList<CompleteStage>(INTENT_DATA_LIST)
        } else {
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show()
            dismiss()
        }

        buildDataList()

    }

    /**
     * Rebuilds dataList from reciveData. For five stages where stages 0 and 3 have
     * addHouseProgress set, the result is H, s0, s1, s2, H, s3, s4, which is seven rows. A header
     * is added only when the stage at index 0, 3, 6 and so on has a non-null addHouseProgress.
     */
    fun buildDataList() {

        dataList = mutableListOf()

        reciveData.forEachIndexed { index, _ ->

            reciveData[index].initItemData()
            // Keeps the stage's place in reciveData, because header rows shift adapter positions
            // away from stage indexes.
            reciveData[index].stepIndexOfStage = index



            // 每三个步骤前插入一个分组标题
            if (index % 3 == 0){
                if (reciveData[index].addHouseProgress != null){
                    // isHeader = 1 matches the adapter's headerViewType, so this row gets the
                    // header layout.
                    dataList.add(CompleteStage(title = reciveData[index].addHouseProgress!!.title, isHeader = 1))
                }

            }
            dataList.add(reciveData[index])

        }

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val dialogView = inflater.inflate(R.layout.dialog_add_house_step_selector, container, false)

        val stepRecyclerView: RecyclerView = dialogView.findViewById(R.id.stepRecyclerView)
        val closeIcon: View = dialogView.findViewById(R.id.close)

        // The adapter gets the fragment so it can reach the activity for the font asset and
        // colors.
        val adapter =  StepAdapter(dataList,this@HouseStepSelectorFragment)
        Logger.logDebug(TAG,com.google.gson.Gson().toJson(dataList))
        stepRecyclerView.adapter = adapter
        stepRecyclerView.layoutManager = LinearLayoutManager(activity)

        closeIcon.setOnClickListener { dismiss() }

        // In editMode 2 the dialog closes only through the close icon or a step tap. Back presses
        // and outside touches do nothing.
        if (mActivity.editMode == 2){
            setCancelable(false)// 不允许用户“点击屏幕”或“按返回键”时取消此对话框
            dialog!!.setCanceledOnTouchOutside(false)
        }else{
            setCancelable(true)// 允许用户“点击屏幕”或“按返回键”时取消此对话框
            dialog!!.setCanceledOnTouchOutside(true)
        }

        return dialogView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is set, and DialogFragment sets the
        // dialog's content inside super.onActivityCreated, so this call has to come first.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // Changes the window's attributes object in place to pin the dialog to the bottom edge.
        val wlmp = dialog!!.window!!.attributes
        wlmp.gravity = Gravity.BOTTOM // 设置弹框在底部
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws ClassCastException if the host is any other activity type.
        this.mActivity = activity as AddOrEditHouseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class StepAdapter(private val dataList : List<CompleteStage>,
                               private val fragment: DialogFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * getItemViewType returns isHeader directly, so 1 selects the header layout and any other
         * value selects the step layout.
         */
        private val headerViewType = 1

        inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

            private val titleView:TextView = itemView.findViewById(R.id.headerTextView)

            fun getTitleView(): TextView {
                return titleView
            }

        }

        inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val titleView: TextView = itemView.findViewById(R.id.nameTextView)
            private val finishIcon: ImageView = itemView.findViewById(R.id.finishTextView)
            private var stepLayout : View = itemView.findViewById(R.id.stepLinearlayout)



            fun getTitleView(): TextView {
                return titleView
            }

            fun getFinishIcon(): ImageView {
                return finishIcon
            }

            fun getStepLayout(): View {
                return stepLayout
            }


        }



        private var typeface: Typeface = Typeface.createFromAsset(fragment.activity!!.assets, "iconfont/appicon.ttf")

        override fun getItemViewType(position: Int): Int {
            return dataList[position].isHeader
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == headerViewType) {
                val headerView = LayoutInflater.from(parent.context).inflate(R.layout.ic_add_house_step_header_item, parent, false)
                viewHolder = HeaderViewHolder(headerView)
            } else {
                val stepView = LayoutInflater.from(parent.context).inflate(R.layout.ic_add_house_step_item, parent, false)
                viewHolder = StepViewHolder(stepView)
            }
            return viewHolder
        }


        /**
         * Header rows show their title. Step rows show the stage's show text, and its value sets
         * the row's look and whether it responds to taps.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (holder is HeaderViewHolder) {

                holder.getTitleView().text = dataList[position].title

            } else if (holder is StepViewHolder) {

                val stepHolder = holder

                stepHolder.getTitleView().text = dataList[position].show

                // 0 gives gray_xa9 text and no finish icon. 1 gives gray_x45 text with the icon. 2
                // gives gray_x45 text without the icon.
                when {
                    dataList[position].value == 0 ->{
                        stepHolder.getFinishIcon().visibility = View.GONE
                        stepHolder.getTitleView().setTextColor(ContextCompat.getColor(fragment.activity!!,R.color.gray_xa9))
                    }
                    dataList[position].value == 1 ->{
                        stepHolder.getFinishIcon().visibility = View.VISIBLE
                        stepHolder.getTitleView().setTextColor(ContextCompat.getColor( fragment.activity!!,R.color.gray_x45))
                    }
                    dataList[position].value == 2 ->{
                        stepHolder.getFinishIcon().visibility = View.GONE
                        stepHolder.getTitleView().setTextColor(ContextCompat.getColor( fragment.activity!!,R.color.gray_x45))
                    }
                }

                // Only a value of 1 or more makes the row clickable. Null or 0 leaves it disabled,
                // so those stages cannot be jumped to.
                if (dataList[position].value == null){
                    stepHolder.getStepLayout().isClickable = false
                    stepHolder.getStepLayout().isEnabled = false
                }else if (dataList[position].value!!.toInt() >= 1){
                    stepHolder.getStepLayout().isClickable = true
                    stepHolder.getStepLayout().isEnabled = true
                }else{
                    stepHolder.getStepLayout().isClickable = false
                    stepHolder.getStepLayout().isEnabled = false
                }


                // Jumps using stepIndexOfStage, not the adapter position. For example, adapter
                // position 5 in the list above is stage 3.
                stepHolder.getStepLayout().setOnClickListener {

                    Logger.logDebug(TAG,"添加房源，选择位置：${dataList[position].stepIndexOfStage}")
                    mActivity.goToStep(dataList[position].stepIndexOfStage)
                    dismiss()

                }




            }


        }

        /**
         * Counts headers and steps together, so it is larger than reciveData whenever headers were
         * added.
         */
        override fun getItemCount(): Int {
            return dataList.size
        }

    }
}
