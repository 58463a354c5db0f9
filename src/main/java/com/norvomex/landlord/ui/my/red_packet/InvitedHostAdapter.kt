/*
 * Feeds a RecyclerView with the hosts the user has invited, or with a hint row when the list
 * begins with the referralId -1 marker. The view type from getItemViewType picks the layout and
 * holder in onCreateViewHolder. onBindViewHolder then branches on the holder's class to fill
 * either the hint text or the host row.
 */
package com.norvomex.landlord.ui.my.red_packet

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.InvitedHost
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.module.base.view.HintViewHolder

class InvitedHostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by adapter position in onBindViewHolder; the list passed to the constructor is used
     * as it is.
     */
    private var hosts: List<InvitedHost>
    val context: InvitedListActivity


    constructor(dataList: List<InvitedHost>, context: InvitedListActivity) : super() {
        this.hosts = dataList
        this.context = context

    }

    override fun getItemCount() = hosts.size

    override fun getItemViewType(position: Int): Int {
        // a first entry with referralId -1 stands for "no invited hosts"
        if (hosts.isNotEmpty() && hosts[0].referralId  == -1)
            // Once the marker is first, every position gets type -1, so each row renders the hint
            // layout, not just position 0.
            return -1
        else
            return super.getItemViewType(position)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            -1 -> {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
                return HintViewHolder(itemView)
            }
            else -> {
                // Any type other than -1 gets a host row; the default from super is 0.
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_recommend_host_item, viewGroup, false)
                return InvitedHostViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder)
            viewHolder.hintTextView.text="您还没有成功推荐过好友成为房东"
        else if (viewHolder is InvitedHostViewHolder) {
            val host = hosts[position]
            Glide.with(context)
                    .load(host.profilePhotoUrl)
                    .placeholder(R.drawable.vector_guest_default)
                    .into(viewHolder.hostIconView)

            viewHolder.hostNicknameTextView.text = host.nickname!!
            // A missing referrer credit shows as +0元; otherwise the amount goes through
            // PriceFormatter.formatCents, between + and 元.
            if(host.referrerCreditHost!=null){
            viewHolder.getMoneyTextView.text = "+${PriceFormatter.formatCents(host.referrerCreditHost!!)}元"
            }else{
                viewHolder.getMoneyTextView.text ="+0元"
            }
        }
    }
}
