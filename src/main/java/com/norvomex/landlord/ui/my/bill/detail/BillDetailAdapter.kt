/*
 * Adapts the bill detail list owned by `BillDetailListActivity` for a RecyclerView, using two view
 * types. If the first element carries `billingId` -1 (the placeholder the activity adds when the
 * list is empty), every row uses the "no data" hint layout; otherwise each row is a bill entry.
 * Taps call back into the activity: the hint triggers `refresh`, and a bill row opens its month
 * detail by `billingId`.
 */
package com.norvomex.landlord.ui.my.bill.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.BillDetail
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.view.HintViewHolder

class BillDetailAdapter(dataList: MutableList<BillDetail>, private val activity:BillDetailListActivity)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds the caller's list reference, so additions and clears made by the activity show up
     * after it calls `notifyDataSetChanged`.
     */
    private var billDetails: MutableList<BillDetail> = dataList

    override fun getItemCount(): Int = billDetails.size

    override fun getItemViewType(position: Int): Int {
        // The type is decided by element 0 rather than by `position`, so the placeholder switches
        // the whole list. For example, the list `[placeholder]` gives type -1 at position 0.
        if(!billDetails.isEmpty()){
            val data = billDetails[0]
            if(data.billingId != null && data.billingId == -1){
                return -1
            }
        }
        // The default view type from `super` is 0, which `onCreateViewHolder` treats as a bill
        // row.
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any type other than -1 inflates the bill row layout.
        holder = if (viewType != -1 ) {
            val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.ic_bill_list_item, parent, false)
            BillDetailHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.ic_no_found_data_view, parent, false)
            HintViewHolder(v)
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            //没有数据
            viewHolder.hintTextView.text = "无帐单记录"
            // Tapping the empty hint reloads the first page through the activity.
            viewHolder.hintTextView.setOnClickListener( object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    activity.refresh()
                }
            })
        } else if (viewHolder is BillDetailHolder) {

            val billDetail   = billDetails[position]
            viewHolder.billDateTextView.text = "${billDetail.startDate}--${billDetail.endDate}"

            // A status of 1 shows the settled `income`. Any other or null status shows
            // `estimatedIncome` together with the `unclosedIncome` line.
            if(billDetail.status!=null && billDetail.status == 1){  //已结算
                viewHolder.incomeTextView.text = "${activity.getString(R.string.bill_list_ui_label_total_income)}: ${activity.getString(R.string.label_rmb)}${PriceFormatter.DEFAULT.formatCents(billDetail.income!!)}"
                // Visibility is set in both branches because holders are recycled, and a holder
                // last bound to an unsettled row would still show the extra line.
                viewHolder.waitConfirmTotalIncomeTextView.visibility = View.GONE
            }else{ //未结算
                viewHolder.incomeTextView.text = "${activity.getString(R.string.bill_list_ui_label_estimate_income)}: ${activity.getString(R.string.label_rmb)}${PriceFormatter.DEFAULT.formatCents(billDetail.estimatedIncome!!)}•"
                viewHolder.waitConfirmTotalIncomeTextView.text = "${activity.getString(R.string.bill_list_ui_label_wait_settle_income)}: ${activity.getString(R.string.label_rmb)}${PriceFormatter.DEFAULT.formatCents(billDetail.unclosedIncome!!)}"
                viewHolder.waitConfirmTotalIncomeTextView.visibility = View.VISIBLE
            }

            //点击事件
            viewHolder.itemButton.setOnClickListener( object  : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Passes the row's `billingId` to the month detail screen.
                    activity.openMonthDetail(billDetail.billingId!!)
                }
            })

        }
    }


}
