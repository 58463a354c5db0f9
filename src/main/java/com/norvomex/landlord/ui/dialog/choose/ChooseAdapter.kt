/*
 * Shows each choice of the dialog's list as one row and sends row taps back to the dialog. The
 * adapter holds the dialog's own mutable list. After ChooseDialog.onItemSelected changes the
 * selection flags and calls notifyDataSetChanged, rebinding reads the new flags into each row's
 * check glyph.
 */
package com.norvomex.landlord.ui.dialog.choose

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.landlord.R

class ChooseAdapter(private val items: List<ChooseDialog.ChooseItem>, private val dialog: ChooseDialog): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {

        return this.items.size

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ic_item_choose, viewGroup, false)

        return ChooseViewHolder(view)

    }

    /**
     * Holders of any other type are left unbound. The click listener is replaced on every bind, so
     * a recycled row reports the item now at its position.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is ChooseViewHolder) {

            val item = this.items[position]

            val holder = viewHolder

            holder.getLabelView().text = item.getLabel()

            if (item.isSelected()) {

                holder.getCheckBox().text = this@ChooseAdapter.dialog.getString(R.string.app_icon_checked)

            } else {

                holder.getCheckBox().text = this@ChooseAdapter.dialog.getString(R.string.app_icon_select_empty)

            }

            holder.getButtonView().setOnClickListener(object: View.OnClickListener {

                override fun onClick(v: View?) {

                    this@ChooseAdapter.dialog.onItemSelected(item)

                }
            })

        }

    }

}
