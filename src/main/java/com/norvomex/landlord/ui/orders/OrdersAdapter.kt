/*
 * Shows a list of orders in a RecyclerView, either as one row per order or, when the first entry
 * is a sentinel, as a "no data" hint row. getItemViewType picks the kind of row and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills an OrderViewHolder from
 * its Orders entry and makes a tap open the detail screen. The host Fragment supplies the strings,
 * scopes the Glide loads and starts the detail activity.
 */
package com.norvomex.landlord.ui.orders

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.Orders
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.util.DateFormatter
import com.norvomex.module.base.util.DateUtil
import com.norvomex.module.base.view.HintViewHolder
import java.text.SimpleDateFormat

class OrdersAdapter(private var dataList: List<Orders>, private val context: Fragment)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // If the first entry's reservationId is -1, every position gets type -1, so the whole list
        // shows as hint rows. Any other data uses the default type.
        if (dataList.isNotEmpty() && dataList[0].reservationId != null && dataList[0].reservationId == -1) {
            return -1
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != -1) {
            return OrderViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_orders_list_item, viewGroup, false))
        } else {
            return HintViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "未找到相关订单"
        } else if (viewHolder is OrderViewHolder) {
            val order = dataList[position]

            val oriFormat = SimpleDateFormat("yyyy-MM-dd")

            // Requires area and city to be non-null and city to contain a "|". The second segment
            // is shown, e.g. "A|B|C" gives "B".
            viewHolder.orderCityTextView.text = order.area!!.city!!.split("|")[1]
            viewHolder.houseNameTextView.text = order.name
            viewHolder.orderMoneyTextView.text = context.getString(R.string.label_rmb) + " " + PriceFormatter.formatCents(order.price!!)
            // Both dates must be "yyyy-MM-dd" strings. Each is parsed, rewritten with the
            // "yyyy.MM.dd" pattern, and the two results are joined by "--".
            viewHolder.checkInDateTextView.text = DateUtil.format2(oriFormat.parse(order.checkInDate), "yyyy.MM.dd") + "--" + DateUtil.format2(oriFormat.parse(order.checkOutDate), "yyyy.MM.dd")

            val orderState = Orders.Companion.OrderStatus.getStatusText(order.status!!)
            viewHolder.orderStateTextView.text = orderState

            // The expiry line appears only for APPLYING or WAIT_PAY orders that have an expireAt.
            // Every other branch sets it GONE explicitly, because a recycled holder may still show
            // the line from an earlier order.
            if (order.status != null && (order.status == Orders.Companion.OrderStatus.APPLYING.getCode() || order.status == Orders.Companion.OrderStatus.WAIT_PAY.getCode())) {
                if (order.expireAt != null) {
                    viewHolder.validExpirationDateTextView.text = DateFormatter.formatTime(order.expireAt!!, "yyyy-MM-dd HH:mm:ss") + " 前有效"
                    viewHolder.validExpirationDateTextView.visibility = View.VISIBLE
                } else {
                    viewHolder.validExpirationDateTextView.visibility = View.GONE
                }
            } else {
                viewHolder.validExpirationDateTextView.visibility = View.GONE
            }

            viewHolder.houseInfoTextView.text = order.getLayoutInfo()

            Glide.with(context)
                    .load(order.coverPhoto).into(viewHolder.houseCoverImage)

            // The listener is replaced on each bind and captures this bind's order, so a recycled
            // row opens the right reservation id.
            viewHolder.itemButton.setOnClickListener {
                val intent = Intent(context.activity, OrdersDetailActivity::class.java)
                intent.putExtra(BundleKey.ID.name, order.reservationId)
                context.startActivity(intent)
            }
        }

    }
}
