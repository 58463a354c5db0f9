/*
 * Renders month bill detail entries in a RecyclerView, and switches to a single hint row when the
 * list holds only the placeholder that MonthDetailListActivity inserts. The constructor keeps the
 * list object the activity passes in, so rows the activity clears or appends show up once it calls
 * notifyDataSetChanged. getItemViewType picks type -1 or the default type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills either the hint text or each field of a
 * MonthDetailViewHolder from the entry at that position.
 */
package com.norvomex.landlord.ui.my.bill.month_detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.MonthBillDetail
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.util.DateUtil
import com.norvomex.module.base.view.HintViewHolder
import java.text.SimpleDateFormat

class MonthDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private var dataList : List<MonthBillDetail>
    private val context : MonthDetailListActivity

    constructor(dataList: List<MonthBillDetail>, context: MonthDetailListActivity) {
        this.dataList = dataList
        this.context = context
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Only the first entry is checked, so while the placeholder is present every position gets
     * type -1.
     */
    override fun getItemViewType(position: Int): Int {

        // A first item with reservationId -1 marks an empty list
        if (!dataList.isEmpty()) {
            if (dataList[0].reservationId == -1) {
                return -1
            }
        }

        // The default type from the base class goes to the else branch of onCreateViewHolder,
        // which builds a detail row.
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
                HintViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_bill_month_detail_list_item, viewGroup, false)
                MonthDetailViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "无订单记录"
        } else if (viewHolder is MonthDetailViewHolder) {
            val info = dataList[position]
            val json = Gson().toJson(info)
            Logger.logDebug("---", json)
            // Glide is bound to the activity, so the cover image load follows the activity's
            // lifecycle.
            Glide.with(context).load(info.bookingCoverPhoto).into(viewHolder.houseCoverImageView)
            viewHolder.houseNameTextView.text = info.bookingName

            // checkInDate and checkOutDate must be in yyyy-MM-dd form, because a string that does
            // not match makes parse throw ParseException. Each parsed date is passed to
            // DateUtil.format2 with MM/dd, and the two results are joined by a dash after the
            // label.
            val simpleFormat = SimpleDateFormat("yyyy-MM-dd")
            viewHolder.checkInDateTextView.text = context.getString(R.string.bill_month_detail_ui_label_check_in_date) + ":" +
                    DateUtil.format2(simpleFormat.parse(info.checkInDate), "MM/dd") + "-" +
                    DateUtil.format2(simpleFormat.parse(info.checkOutDate), "MM/dd")
            viewHolder.settleMoneyTextView.text = context.getString(R.string.label_rmb) + PriceFormatter.formatCents(info.payoutPriceDirectSell!!)
            viewHolder.serviceFeeRateTextView.text = info.serviceFeeRatio
            // Only a positive estimatedIncome goes through PriceFormatter.formatCents, so a null,
            // zero or negative value shows the currency label followed by 0.
            if (info.estimatedIncome != null && info.estimatedIncome!! > 0) {
                Logger.logDebug("--", "预估收入:" + info.estimatedIncome)
                viewHolder.estimateMoneyTextView.text = context.getString(R.string.label_rmb) + PriceFormatter.formatCents(info.estimatedIncome!!)
            } else {
                viewHolder.estimateMoneyTextView.text = context.getString(R.string.label_rmb) + "0"
            }
            viewHolder.createDateTextView.text = info.createdAt + " " + context.getString(R.string.bill_month_detail_ui_label_create)
            // The settle date is the raw checkOutDate string, not the MM/dd form used in the
            // check-in range.
            viewHolder.settleDateTextView.text = info.checkOutDate + " " + context.getString(R.string.bill_month_detail_ui_label_settle)
        }
    }
}
