/*
 * Lists the host's bookings (the request always has available set to 1) and gives each row two
 * switches, one for instant booking and one for paying the host fee with travel credit. Each
 * switch sends a PUT request as soon as the user flips it. convertItem binds each recycled row
 * from its House and attaches listeners that call updateInstantBook or updateUseTravelCredit. On
 * success these write the new value into the House; on failure they restore the old value in both
 * the House and the switch. Rollbacks made in code set a view tag of 1 so the listener ignores the
 * change they cause instead of sending another request.
 */
package com.norvomex.landlord.ui.my.flash

import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import com.bumptech.glide.Glide
import com.androidnetworking.AndroidNetworking
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.request.FlashOrderRequest
import com.norvomex.landlord.data.network.request.GetOnlineHouseRequest
import com.norvomex.landlord.data.network.request.UseTravelCreditRequest
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseRecyclerActivity
import com.norvomex.module.base.network.JsonCallback
import com.norvomex.module.base.model.House
import com.norvomex.module.base.model.request.BaseRequest
import org.jetbrains.anko.dip
import org.json.JSONObject

class FlashOrderActivity : BaseRecyclerActivity<House>() {
    /**
     * Created on the first travel-credit toggle and reused for every later one, with its bookingId
     * and flag overwritten each time.
     */
    private var useTravelCreditRequest: UseTravelCreditRequest?=null
    private val tag: String = "FlashOrderActivity"
    private var getOnlineHouseRequest = GetOnlineHouseRequest()
    /**
     * One request object serves every row; updateInstantBook overwrites both of its fields before
     * each call.
     */
    private var flashOrderRequest = FlashOrderRequest()
    override fun getContentLayoutId(): Int {
        return R.layout.activity_flash_order
    }

    override fun getItemLayoutId(): Int
        { return R.layout.ic_flash_order_list_item }

    override fun getPageTitle(): String
        { return getString(R.string.flash_order_ui_title) }

    override fun getItemClass(): Class<House> {
        return House::class.java
    }

    /**
     * Sends the new travel-credit choice for one booking. On failure the House and the switch go
     * back to !checked, and the tag is set just before the switch is flipped so the listener
     * swallows that change. For example, turning the switch on and getting a failure stores 0,
     * sets the tag to 1 and unchecks the switch; the listener then resets the tag to 0 and returns
     * without a request.
     */
    private fun updateUseTravelCredit(button:CompoundButton,checked: Boolean,house: House){
        if (useTravelCreditRequest==null){
            useTravelCreditRequest= UseTravelCreditRequest()
        }
        val useTravelCreditRequest=useTravelCreditRequest!!;
        useTravelCreditRequest.bookingId=house.bookingId
        useTravelCreditRequest.useTravelCreditForHostFee=checked
        AndroidNetworking.put("https://rental.example/host/booking/useTravelCreditForHostFee")
                .addBodyParameter(useTravelCreditRequest)
                .build()
                .getAsJSONObject(object :JsonCallback(){
                    override fun onSuccess(response:JSONObject){

                        house.useTravelCreditForHostFee=if (checked) 1 else 0
                        // Only a real state change fires the listener that clears the tag again
                        if (button.isChecked != checked) {
                            button.setTag(R.id.useTravelCreditSwitch,1)
                            button.isChecked = checked
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        house.useTravelCreditForHostFee=if (!checked) 1 else 0
                        button.setTag(R.id.useTravelCreditSwitch,1)
                        button.isChecked = !checked
                        message?.let { showToast(it) }
                    }

                })
    }
    /**
     * Follows the same rollback pattern as updateUseTravelCredit for the instant-book flag, but
     * success only updates the House and leaves the switch where the user put it.
     */
    private  fun updateInstantBook(house: House,checked:Boolean,button:CompoundButton) {
        flashOrderRequest.bookingId = house.bookingId
        flashOrderRequest.instantBook = if (checked) 1 else 0
        Logger.logDebug(tag, BaseActivity.getGson().toJson(flashOrderRequest))
        AndroidNetworking.put("https://rental.example/host/booking/flashBook")
                .addBodyParameter(flashOrderRequest).build()
                .getAsJSONObject(object : JsonCallback() {
                    override fun onSuccess(response: JSONObject) {
                        house.instantBook = if (checked) 1 else 0
                    }

                    override fun onFailure(code: Int, message: String?) {
                        house.instantBook = if (!checked) 1 else 0
                        button.setTag(R.id.flashSwitchButton,1)
                        button.isChecked = !checked
                        message?.let { showToast(it) }
                    }

                })
    }

    /**
     * Nothing is bound unless both holder and house are non-null.
     */
    override fun convertItem(holder: BaseViewHolder?, house: House?) {
        holder?.let { holder ->
            house?.let {

                var flashSwitch: Switch
                with(holder) {
                 val position=adapterPosition
                    // Only the first row gets top padding, 16 converted through dip.
                    itemView.setPadding(0,if (position==0) this@FlashOrderActivity.dip(16) else 0,0,0)
                    Glide.with(this@FlashOrderActivity).load(it.coverPhoto)
                            .into(getView<ImageView>(com.norvomex.module.story.R.id.houseCoverImageView))
                    setText(com.norvomex.module.story.R.id.houseNameTextView, it.name)
                    flashSwitch = getView(R.id.flashSwitchButton)
                    // Cleared first because a recycled row still carries the previous row's
                    // listener, which would otherwise fire on this row's initial state and send a
                    // request for the wrong booking.
                    flashSwitch.setOnCheckedChangeListener(null)
                    // A null instantBook, or any value other than 1, shows the switch off.
                    flashSwitch.isChecked = it.instantBook != null && it.instantBook == 1

                }
                // The listener captures this row's House and switch, so a toggle updates the
                // booking bound in this call.
                flashSwitch!!.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // A tag of 1 marks a change made in code, which is skipped once
                        if (flashSwitch.getTag(R.id.flashSwitchButton)!=null&& flashSwitch.getTag(R.id.flashSwitchButton)==1){
                            flashSwitch.setTag(R.id.flashSwitchButton,0)
                            return
                        }
                        // The new value is the switch's own isChecked value, so quick repeated
                        // toggles each send the position the user sees.
                        val checked= isChecked
                            updateInstantBook(it,checked,flashSwitch)
                    }

                })
                val useTravelCredit=holder.getView<Switch>(R.id.useTravelCreditSwitch)
                // Set before the listener below is attached, so this initial state does not
                // trigger a request; the previous row's listener is detached first.
                useTravelCredit.setOnCheckedChangeListener(null)
                useTravelCredit.isChecked=it.useTravelCreditForHostFee!=null&&it.useTravelCreditForHostFee==1
                   useTravelCredit.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            // Uses the same one-shot tag check as the instant-book switch, keyed
                            // by this switch's own id.
                            if(useTravelCredit.getTag(R.id.useTravelCreditSwitch)!=null&&useTravelCredit.getTag(R.id.useTravelCreditSwitch)==1){
                                useTravelCredit.setTag(R.id.useTravelCreditSwitch,0)
                                return
                            }
                            // Like the instant-book switch, this passes the switch's own
                            // isChecked value.
                            updateUseTravelCredit(buttonView!!,isChecked,it)

                        }

                    })
                }
        }
    }

    /**
     * The position argument is not used: every call sets available to 1 on the same request object
     * and pairs it with the bookings URL.
     */
    override fun buildRequest(position: Int): Pair<String, BaseRequest> {
        getOnlineHouseRequest.available = 1

        return Pair("https://rental.example/host/bookings",getOnlineHouseRequest)
    }
}
