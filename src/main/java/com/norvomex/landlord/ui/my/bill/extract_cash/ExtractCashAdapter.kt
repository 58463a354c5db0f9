/*
 * Binds withdrawal records to list rows, or a single hint row when there are none. It reads the
 * activity's own list, so rows change after the activity updates that list and notifies the
 * adapter. Each record's status code picks its label, colour and whether the status can be tapped
 * to show why it failed.
 */
package com.norvomex.landlord.ui.my.bill.extract_cash

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.ExtractCash
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.view.HintViewHolder

class ExtractCashAdapter(private var dataList: List<ExtractCash>,
                         private val context: ExtractCashActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An empty list still yields one item, the hint row; 3 records give 3 rows.
     */
    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 1 else dataList.size
    }

    // 列表为空时用 -1 表示空数据提示项
    override fun getItemViewType(position: Int): Int {
        return if (dataList.isEmpty()) -1 else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Records use the default view type 0, so anything but -1 inflates a record row.
        return if (viewType != -1) {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.ic_extract_cash_list_item, parent, false)
            ExtractCashViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.ic_no_found_data_view, parent, false)
            HintViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HintViewHolder) {
            holder?.hintTextView?.text = "暂无提现记录"
            // Tapping the hint reloads page 1 through the activity.
            holder?.hintTextView?.setOnClickListener {
                context.refresh()
            }
        } else if (holder is ExtractCashViewHolder) {
            val cash = dataList[position]
            holder.applyTimeText.text = cash.withdrawTime
            // Amounts are stored in cents and formatted for display.
            holder.extractMoneyText.text = PriceFormatter.DEFAULT.formatCents(cash.money!!)
            // Statuses 1, 2 and 3 show grey labels with the status button not clickable and the
            // hint icon hidden.
            when (cash.status) {
                1 -> {
                    holder.stateText.text = "待处理"
                    holder.stateText.setTextColor(context.resources.getColor(R.color.gray_80))
                    holder.stateButton.isClickable = false
                    holder.hintIcon.visibility = View.GONE
                }
                2 -> {
                    holder.stateText.text = "已确认"
                    holder.stateText.setTextColor(context.resources.getColor(R.color.gray_80))
                    holder.stateButton.isClickable = false
                    holder.hintIcon.visibility = View.GONE
                }
                3 -> {
                    holder.stateText.text = "成功"
                    holder.stateText.setTextColor(context.resources.getColor(R.color.gray_80))
                    holder.stateButton.isClickable = false
                    holder.hintIcon.visibility = View.GONE
                }
                -1 -> {
                    holder.stateText.text = "失败"
                    holder.stateText.isClickable = true
                    holder.stateText.setTextColor(context.resources.getColor(R.color.colorPrimary))
                    // A failed record's status button opens a dialog with the server-supplied
                    // reason, and the hint icon marks it as tappable.
                    holder.stateButton.setOnClickListener {
                        val reason = cash.reason
                        context.showMessageDialog(reason!!)
                    }
                    holder.hintIcon.visibility = View.VISIBLE
                }
            }
        }
    }
}
