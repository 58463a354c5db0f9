/*
 * Base of the home page list adapters. A subclass supplies the row layout, the empty hint, which
 * entry counts as the placeholder, and how to bind a row. Placeholder entries get the no-data view
 * with the hint text, and every other entry gets an inflated row that bindItem fills.
 */
package com.norvomex.landlord.ui.my.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R
import com.norvomex.module.base.view.HintViewHolder

/**
 * 房东主页标签页的列表:列表为空时碎片放入的占位项显示为无数据提示,其余每项一行
 */
abstract class HomeListAdapter<T>(private val items: List<T>,
                                  private val itemLayoutId: Int,
                                  private val hint: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun isPlaceholder(item: T): Boolean

    abstract fun bindItem(view: View, item: T)

    override fun getItemCount(): Int = items.size

    /**
     * -1 marks the placeholder and 0 a normal row; onCreateViewHolder picks the layout by this
     * value.
     */
    override fun getItemViewType(position: Int): Int = if (isPlaceholder(items[position])) -1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == -1) {
            HintViewHolder(inflater.inflate(R.layout.ic_no_found_data_view, parent, false))
        } else {
            // A bare ViewHolder, because bindItem finds its views through itemView on every bind.
            object : RecyclerView.ViewHolder(inflater.inflate(itemLayoutId, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder shows only the hint text and never reaches bindItem.
        if (holder is HintViewHolder) holder.hintTextView.text = hint else bindItem(holder.itemView, items[position])
    }
}
