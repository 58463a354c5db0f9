/*
 * Shows a landlord's house listings in a RecyclerView and lets each row be edited, toggled online
 * or offline, deleted, or opened in its booking calendar. An empty list becomes a single hint row,
 * marked by view type -1, so getItemCount, getItemViewType and onCreateViewHolder must agree on
 * that case. onBindViewHolder fills a HouseViewHolder from one House and picks which action
 * buttons to show from its publishStatus. Toggle and delete clicks open a ConfirmDialogFragment
 * whose callback sends a PUT or DELETE request. On a response with code 200, the adapter calls the
 * owning HouseFragment's loadingListener.onRefresh().
 */
package com.norvomex.landlord.ui.house

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.landlord.R
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.calendar.BookingCalendarActivity
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.House
import com.norvomex.module.base.model.ListingStatus
import com.norvomex.module.base.view.ConfirmDialogFragment
import com.norvomex.module.base.view.HintViewHolder
import com.norvomex.module.base.view.MessageDialogFragment
import org.json.JSONObject

/**
 * The fragment is kept as `context` because it starts activities, shows dialogs through its
 * activity's fragment manager, reads resources and reaches mActivity for toasts and progress.
 */
class HouseListAdapter(dataList: List<House>, private val context: HouseFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Tag passed to Logger for the request and response lines written by the dialog callbacks.
     */
    val logTag = "HouseListAdapter"

    /**
     * Set once from the constructor argument, and no code here reassigns it.
     */
    private var houses = dataList

    override fun getItemCount(): Int {
        // Returns one row for an empty list so the hint view has a slot; for example, 0 houses
        // gives 1 row and 3 houses gives 3 rows.
        return if (houses.size > 0) houses.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // -1 marks the hint row; otherwise the base adapter's type, 0, is used for every house
        // row.
        return if (houses.size == 0) {
            -1
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        // Picks the layout from the view type chosen in getItemViewType, so the hint row and house
        // rows get different holder classes.
        if (viewType == -1) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            holder = HintViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_house_list_item, viewGroup, false)
            holder = HouseViewHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The hint row has no House behind it, and houses[position] would fail on an empty list,
        // so binding stops here.
        if (holder is HintViewHolder) {
            holder.hintTextView.text = ""
            return
        } else if (holder !is HouseViewHolder) {
            return
        }

        val house = houses[position]

        // Only rows whose viewType is 0 show a state header, read from viewState, with total as
        // the count; a null total shows as 0.
        if (house.viewType == 0) {

            holder.stateTextView.visibility = View.VISIBLE
            val total = house.total ?: 0

            // Any non-zero viewState picks the published label, and only 0 picks the unpublished
            // one.
            if(house.viewState != 0){
                holder.stateTextView.text = "已发布 ($total)"
            }else{
                holder.stateTextView.text = "未发布 ($total)"
            }

        } else {
            holder.stateTextView.visibility = View.GONE
        }


        // An empty or null name falls back to the not-yet-set title.
        if (!TextUtils.isEmpty(house.name)) {
            holder.titleTextView.text = house.name
        } else {
            holder.titleTextView.text = "暂未设置"
        }

        // The price row is shown only for a positive price, formatted by
        // PriceFormatter.DEFAULT.formatCents after a yuan sign. A null, zero or negative price
        // hides it.
        house.price?.let {

            if (it > 0) {
                holder.priceTextView.text = "¥" + PriceFormatter.DEFAULT.formatCents(it)
                holder.priceTextView.visibility = View.VISIBLE
            } else {
                holder.priceTextView.visibility = View.GONE
            }
        }
        ?: kotlin.run {
            holder.priceTextView.visibility = View.GONE
        }

        // Takes the second "|"-separated segment of the city field, so "Guangdong|Shenzhen" gives
        // "Shenzhen". A value with no "|" or a null area gives null.
        val city = house.area?.city?.split("|")
        val shi = if (city != null) {
            city.getOrNull(1)
        } else {
            null
        }

        // Builds a subtitle from that city segment plus a whole or not-whole room-type string;
        // roomType 1 picks the whole string and any other value the other.
        house.roomType?.let {

            var subTitle = if (!TextUtils.isEmpty(shi)) {
                shi + "•"
            } else {
                ""
            }

            subTitle += when (it) {
                1 -> {
                    context.resources.getString(R.string.house_type_whole)
                }
                else -> {
                    context.resources.getString(R.string.house_type_whole_not)
                }
            }

        }

        val publishStatus: Int? = house.publishStatus

        // A null publishStatus hides the status text and leaves the button visibilities as the
        // recycled holder last had them.
        publishStatus?.let {

            holder.publishStatusTextView.text = ListingStatus.getStatusText(publishStatus, house.available)
            holder.publishStatusTextView.visibility = View.VISIBLE

            // Every branch sets the visibility of all five buttons, since holders are reused
            // across rows with different statuses.
            when (publishStatus) {
                ListingStatus.UNFINISH.code -> {
                    holder.calendarButton.visibility = View.GONE
                    holder.editButton.visibility = View.VISIBLE
                    holder.onOffLineButton.visibility = View.GONE
                    holder.deleteButton.visibility = View.VISIBLE
                    holder.reasonButton.visibility = View.GONE
                    holder.buttonsLayout.visibility = View.VISIBLE
                    holder.editButton.setText(R.string.btn_house_edit_also)
                    holder.deleteButton.setText(R.string.btn_house_delete)
                }
                ListingStatus.VERFIFY.code -> {
                    holder.calendarButton.visibility = View.GONE
                    holder.editButton.visibility = View.GONE
                    holder.onOffLineButton.visibility = View.GONE
                    holder.deleteButton.visibility = View.GONE
                    holder.reasonButton.visibility = View.GONE
                }
                ListingStatus.ONLINE.code -> {
                    holder.calendarButton.visibility = View.VISIBLE
                    holder.editButton.visibility = View.VISIBLE
                    holder.onOffLineButton.visibility = View.VISIBLE
                    holder.deleteButton.visibility = View.GONE
                    holder.reasonButton.visibility = View.GONE
                    holder.buttonsLayout.visibility = View.VISIBLE
                    holder.editButton.setText(R.string.btn_house_edit)
                    // For an online listing the toggle button's label follows `available`: any
                    // value other than 1 shows the bring-online label, and 1 shows the
                    // take-offline label.
                    if (house.available != 1) {
                        holder.onOffLineButton.setText(R.string.btn_house_online)
                    } else {
                        holder.onOffLineButton.setText(R.string.btn_house_offline)

                    }
                }
                ListingStatus.OFFLINE.code -> {
                    holder.calendarButton.visibility = View.GONE
                    holder.editButton.visibility = View.GONE
                    holder.onOffLineButton.visibility = View.GONE
                    holder.deleteButton.visibility = View.GONE
                    holder.reasonButton.visibility = View.GONE
                    holder.buttonsLayout.visibility = View.VISIBLE
                    holder.editButton.setText(R.string.btn_house_edit)
                    holder.onOffLineButton.setText(R.string.btn_house_online)
                }
                ListingStatus.VERIFY_FAIL.code -> {
                    holder.calendarButton.visibility = View.GONE
                    holder.editButton.visibility = View.VISIBLE
                    holder.onOffLineButton.visibility = View.GONE
                    holder.deleteButton.visibility = View.GONE
                    holder.reasonButton.visibility = View.VISIBLE
                    holder.buttonsLayout.visibility = View.VISIBLE
                    holder.editButton.setText(R.string.btn_house_edit)
                    holder.reasonButton.setText(R.string.btn_house_reason)
                }
                else -> {
                    holder.calendarButton.visibility = View.GONE
                    holder.editButton.visibility = View.GONE
                    holder.onOffLineButton.visibility = View.GONE
                    holder.deleteButton.visibility = View.GONE
                    holder.reasonButton.visibility = View.GONE
                }
            }
        } ?: kotlin.run {
            holder.publishStatusTextView.visibility = View.GONE
        }

        // Glide loads the cover with center cropping and shows the app icon until the image
        // arrives.
        val request = Glide.with(context).load(house.coverPhoto).centerCrop().placeholder(R.mipmap.app_icon)
        request.into(holder.coverImageView)

        //编辑房源
        holder.editButton.setOnClickListener {
            val intent = Intent(context.activity, AddOrEditHouseActivity::class.java)
            // Online and offline listings open the editor in mode 2 and all other statuses in mode
            // 1. The whole House is passed as an extra.
            if (house.publishStatus == ListingStatus.ONLINE.code || house.publishStatus == ListingStatus.OFFLINE.code) {
                intent.putExtra(AddOrEditHouseActivity.editModeExtraKey, 2)
            } else {
                intent.putExtra(AddOrEditHouseActivity.editModeExtraKey, 1)
            }
            intent.putExtra(AddOrEditHouseActivity.fromWhereExtraKey, true)
            intent.putExtra(AddOrEditHouseActivity.houseExtraKey, house)
            // Started through the fragment, so the result returns to HouseFragment under request
            // code 789.
            context.startActivityForResult(intent, 789)
        }

        //显示未通过原因
        holder.reasonButton.setOnClickListener {
            // Reads the reason through houses[position] with the position captured at bind time; a
            // null or empty reason shows a placeholder text.
            val reason = if (houses[position].unavailableReason.isNullOrEmpty()) {
                "暂无"
            } else {
                houses[position].unavailableReason!!
            }
            val dialog = MessageDialogFragment()
            dialog.setTexts("", reason, "确定")
            dialog.show(context.activity!!.supportFragmentManager, "MyMessageDialog")
        }

        //修改房源的日历
        holder.calendarButton.setOnClickListener {

            val intent = Intent(context.activity, BookingCalendarActivity::class.java)
            // The calendar screen receives only a BookingCalendar built from the house's
            // bookingId.
            intent.putExtra(BookingCalendarActivity.INTNET_DATA_BOOK_CALENDAR, BookingCalendar(house.bookingId))

            context.startActivity(intent)
        }

        //修改房源上下线
        holder.onOffLineButton.setOnClickListener {

            // Only online listings can be toggled. The new value inverts `available`: 0 becomes 1,
            // and any other value, null included, becomes 0. For example, available 1 asks to take
            // the listing offline.
            if (house.publishStatus == ListingStatus.ONLINE.code) {
                val available = if (house.available != 0) {
                    0
                } else {
                    1
                }
                showToggleOnlineDialog(available, house)
            } else {
                context.mActivity.showToast("操作失败")
            }
        }

        //删除房源
        holder.deleteButton.setOnClickListener {
            // Deletion is offered only for unfinished listings, matching the branch that shows the
            // delete button; other statuses get a toast.
            if (house.publishStatus == ListingStatus.UNFINISH.code) {
                showDeleteDialog(house)
            } else {
                context.mActivity.showToast("该房源不能删除")
            }
        }
    }

    /**
     * 房源上下线弹窗
     */
    private fun showToggleOnlineDialog(onlineStatus: Int, house: House) {
        // onlineStatus 0 selects the offline wording and every other value the online wording, in
        // both the prompt and the success toast.
        val dialog = ConfirmDialogFragment()
        val status = when (onlineStatus) {//0  下线  1 在线
            0 -> "下线"
            else -> "上线"
        }
        dialog.setContent("您确定要${status}此房源吗？", true, object : ConfirmDialogFragment.OnConfirmListener {
            override fun onConfirm() {
                dialog.dismiss()
            }

            override fun onCancel() {
                // Progress is shown before the request, and both onResponse and onError hide it,
                // so neither path leaves the spinner up.
                context.mActivity.showProgress()
                // The body is a House carrying only bookingId and the new available value;
                // addBodyParameter sends its fields as form parameters.
                val saveHouse = House(house.bookingId, available = onlineStatus)
                Logger.logDebug(logTag, "save house:${saveHouse.toJSONString()}")
                //提交房源上下线状态
                AndroidNetworking.put("https://api.example/host/booking/onlineStatus")
                        .addBodyParameter(saveHouse)
                        .build()
                        .getAsJSONObject(object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject) {

                                context.mActivity.hideProgress()
                                Logger.logDebug(logTag, "上线返回：${response.toString()}")
                                // Success is read from the JSON "code" field and not the HTTP
                                // status. Any other code shows the server's "message" text and
                                // skips the refresh.
                                if (response.optInt("code") == 200) {
                                    Logger.logDebug(logTag, (if (onlineStatus == 1) "上线" else "下线") + "成功")
                                    context.mActivity.showToast(if (onlineStatus == 1) "上线成功" else "下线成功")
                                    context.loadingListener.onRefresh()
                                } else {
                                    context.mActivity.showToast(response.optString("message"))
                                }
                            }

                            override fun onError(error: ANError) {
                                context.mActivity.hideProgress()
                                // Transport errors log the library's error code and body, then
                                // show the shared network-error hint.
                                Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                                context.mActivity.showToast(context.getString(R.string.network_error_hint))
                            }
                        })
            }
        })
        dialog.show(context.activity!!.supportFragmentManager, "MyConfirmDialog")
    }

    /**
     * 删除房源弹窗
     */
    private fun showDeleteDialog(house: House) {
        val dialog = ConfirmDialogFragment()
        dialog.setContent("确认删除房源？", true, object : ConfirmDialogFragment.OnConfirmListener {
            override fun onConfirm() {

            }

            override fun onCancel() {
                //请求删除房源
                AndroidNetworking.delete("https://api.example/host/booking/" + house.bookingId)
                        .build()
                        .getAsJSONObject(object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject) {

                                Logger.logDebug(logTag, "删除房源返回：${response.toString()}")
                                // As with the toggle, success depends on the JSON "code" being
                                // 200, and only then is the list refresh requested.
                                if (response.optInt("code") == 200) {
                                    context.mActivity.showToast("房源删除成功")
                                    context.loadingListener.onRefresh()
                                } else {
                                    context.mActivity.showToast(response.optString("message"))
                                }

                            }

                            override fun onError(error: ANError) {

                                Logger.logError(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                                context.mActivity.showToast(context.getString(R.string.network_error_hint))
                            }
                        })
            }
        })
        dialog.show(context.activity!!.supportFragmentManager, "MyConfirmDialog")
    }

    /**
     * Looks up every view of a house row once, when the holder is created, so onBindViewHolder can
     * reuse the references on each rebind. All action buttons are TextViews, and buttonsLayout is
     * the container the status branches show.
     */
    class HouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val stateTextView: TextView = itemView.findViewById(R.id.stateItemTextView)
        val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        val publishStatusTextView: TextView = itemView.findViewById(R.id.publishStatusTextView)
        val calendarButton: TextView = itemView.findViewById(R.id.calendarButtonView)
        val editButton: TextView = itemView.findViewById(R.id.editButtonView)
        val onOffLineButton: TextView = itemView.findViewById(R.id.onOffLineButtonView)
        val deleteButton: TextView = itemView.findViewById(R.id.deleteButtonView)
        val reasonButton: TextView = itemView.findViewById(R.id.reasonButtonView)
        val coverImageView: ImageView = itemView.findViewById(R.id.houseIconImageView)
        val buttonsLayout: View = itemView.findViewById(R.id.buttonsLayout)
    }
}
