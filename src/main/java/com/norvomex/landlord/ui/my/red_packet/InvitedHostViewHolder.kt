/*
 * Looks up the avatar, nickname and earned-amount views of one invited-host row once, when the row
 * is created, so InvitedHostAdapter's binding only sets their content.
 */
package com.norvomex.landlord.ui.my.red_packet

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.landlord.R
import de.hdodenhof.circleimageview.CircleImageView

class InvitedHostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val hostIconView = itemView.findViewById(R.id.hostIconImageView) as CircleImageView
    val hostNicknameTextView = itemView.findViewById(R.id.hostNicknameTextView) as TextView
    val getMoneyTextView = itemView.findViewById(R.id.getMoneyTextView) as TextView

}
