/*
 * Adapts a flat list of Orders into a grouped order list in which each Orders object's
 * itemViewType picks its row kind. Codes 1 and 3 are section headers showing a count, 2 and 4 are
 * "nothing found" placeholders, and anything else is a full order row. getItemViewType turns the
 * stored code into a view type, onCreateViewHolder inflates the matching layout for it, and
 * onBindViewHolder fills the holder by its class. The list is read by reference, so the owner
 * refills it and then calls notifyDataSetChanged.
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
import com.norvomex.landlord.data.network.model.Orders.Companion.OrderStatus
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.util.DateFormatter
import com.norvomex.module.base.util.DateUtil
import com.norvomex.module.base.view.HintViewHolder
import java.text.SimpleDateFormat

class RecentOrdersAdapter(
    private var dataList: List<Orders>,
    private val context: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The numeric values must stay equal to the raw itemViewType codes that the owner writes into
     * marker rows, because getItemViewType matches on those raw numbers.
     */
    enum class ViewType(val value: Int) {
        ORDER_DATA_VIEW_TYPE(0),
        TODAY_ORDER_VIEW_TYPE(1),
        TODAY_NO_ORDER_VIEW_TYPE(2),
        FUTURE_ORDER_VIEW_TYPE(3),
        FUTURE_NO_ORDER_VIEW_TYPE(4)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Real orders fall into the else branch unless their itemViewType happens to be 1 to 4, so any
     * other code, including 0, becomes a full order row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dataList[position].itemViewType) {
            1 -> ViewType.TODAY_ORDER_VIEW_TYPE.value
            2 -> ViewType.TODAY_NO_ORDER_VIEW_TYPE.value
            3 -> ViewType.FUTURE_ORDER_VIEW_TYPE.value
            4 -> ViewType.FUTURE_NO_ORDER_VIEW_TYPE.value
            else -> ViewType.ORDER_DATA_VIEW_TYPE.value
        }
    }

    /**
     * Both placeholder types share the hint layout and both header types share the type-item
     * layout; the bind step then tells them apart.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1, ViewType.TODAY_NO_ORDER_VIEW_TYPE.value, ViewType.FUTURE_NO_ORDER_VIEW_TYPE.value -> HintViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            )
            ViewType.TODAY_ORDER_VIEW_TYPE.value, ViewType.FUTURE_ORDER_VIEW_TYPE.value -> OrdersTypeViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_orders_type_item, viewGroup, false)
            )
            else -> OrderViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_orders_list_item, viewGroup, false)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class rather than view type, so the headers' today/future wording
        // is chosen again from the stored itemViewType.
        when (viewHolder) {
            is HintViewHolder -> {
                viewHolder.hintTextView.text = context.getString(R.string.orders_ui_hint_no_found)
            }
            is OrdersTypeViewHolder -> {
                // Only codes 1 and 3 set a label. Any other code leaves whatever text a recycled
                // holder already had.
                val order = dataList[position]
                when (order.itemViewType) {
                    1 -> viewHolder.typeNameText.text = context.getString(R.string.recently_orders_ui_label_today)
                    3 -> viewHolder.typeNameText.text = context.getString(R.string.recently_orders_ui_label_future)
                }
                // Shows the section count in parentheses, for example "(3)" for three orders or
                // "(0)" for an empty section.
                viewHolder.totalText.text = "(${order.orderTotal})"
            }
            is OrderViewHolder -> {
                // 0000-00-01 示例
                val dateFormatter = SimpleDateFormat("yyyy-MM-dd")
                val order = dataList[position]
                // Shows only the part after the first "|" in the city string, so "A|B" displays as
                // "B".
                viewHolder.orderCityTextView.text = order.area!!.city!!.split("|")[1]
                viewHolder.houseNameTextView.text = order.name
                // The price goes through PriceFormatter.formatCents, so it is treated as an amount
                // in cents and prefixed with the currency label and a space.
                viewHolder.orderMoneyTextView.text = "${context.getString(R.string.label_rmb)} ${PriceFormatter.formatCents(order.price!!)}"
                // Both stay dates arrive as yyyy-MM-dd, are parsed with dateFormatter, rewritten
                // as yyyy.MM.dd and joined with "--".
                viewHolder.checkInDateTextView.text = "${ DateUtil.format2(dateFormatter.parse(order.checkInDate), "yyyy.MM.dd") }--${DateUtil.format2(dateFormatter.parse(order.checkOutDate), "yyyy.MM.dd")}"
                viewHolder.orderStateTextView.text = OrderStatus.getStatusText(order.status!!)
                // The expiry line is shown only while an order is applying or waiting for payment,
                // and only when expireAt is set.
                if ((order.status == OrderStatus.APPLYING.getCode() || order.status == OrderStatus.WAIT_PAY.getCode()) && order.expireAt != null) {
                    viewHolder.validExpirationDateTextView.text = "${DateFormatter.formatTime(order.expireAt!!, "yyyy-MM-dd HH:mm:ss")} 前有效"
                    viewHolder.validExpirationDateTextView.visibility = View.VISIBLE
                } else {
                    // GONE must be set explicitly here because holders are recycled and may still
                    // carry VISIBLE from an earlier applying or waiting order.
                    viewHolder.validExpirationDateTextView.visibility = View.GONE
                }
                viewHolder.houseInfoTextView.text = order.getLayoutInfo()
                // Glide is bound to the fragment, so the cover load follows the fragment's
                // lifecycle.
                Glide.with(context).load(order.coverPhoto).into(viewHolder.houseCoverImage)
                // 查看详情
                viewHolder.itemButton.setOnClickListener {
                    // The listener captures this position's order, and its reservationId is passed
                    // under the BundleKey.ID name for the detail screen to read.
                    val intent = Intent(context.activity, OrdersDetailActivity::class.java)
                    intent.putExtra(BundleKey.ID.name, order.reservationId)
                    context.startActivity(intent)
                }
            }
        }
    }
}
