/*
 * Shows a bottom-anchored dialog for setting or clearing the price of one house over a date range,
 * then posts that choice to a server. The caller builds it with newInstance, whose arguments
 * onCreate reads back into startDate, endDate and houseId before onCreateView uses the dates for
 * the title. The pricing switch sets priceEnabled, which both validatePrice and savePrice read, so
 * a save click posts only after validation passes. Results reach the caller through
 * SelectorCallback: onPriceSaved after a response with code 200, and onDismissed whenever the
 * dialog closes.
 */
package com.norvomex.landlord.ui.house

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import org.json.JSONObject

class BookingEditSelectorDialog : DialogFragment() {

    /**
     * Filled from the arguments in onCreate; being lateinit, reading either date before that
     * throws.
     */
    lateinit var startDate : String
    lateinit var endDate : String
    /**
     * Stays null until setListener is called; every callback goes through a safe call, so with no
     * listener the results are simply dropped.
     */
    private var listener : SelectorCallback ?= null

    /**
     * Starts true, so validation and a real price apply until the switch is turned off.
     */
    private var priceEnabled = true

    /**
     * A value of zero or less is treated as bad arguments in onCreate.
     */
    private var houseId : Int = 0

    companion object {

        fun getTag() = TAG

        private const val TAG = "BookingEditSelector"

        private const val INTENT_DATA_HOUSE_ID = "house_id"

        private const val INTENT_DATA_START_DATE = "start_date"

        fun getHouseIdKey() = INTENT_DATA_HOUSE_ID

        fun getStartDateKey() = INTENT_DATA_START_DATE

        private const val INTENT_DATA_END_DATE = "end_date"

        fun getEndDateKey() = INTENT_DATA_END_DATE


        /**
         * Arguments go into a Bundle rather than constructor parameters, so a fragment the
         * framework recreates still finds them under the same keys onCreate reads.
         */
        fun newInstance(houseId: Int, start : String , end : String) :
                BookingEditSelectorDialog {

            val args = Bundle()
            val fragment = BookingEditSelectorDialog()
            args.putString(getStartDateKey(), start)
            args.putString(getEndDateKey(), end)
            args.putInt(getHouseIdKey(), houseId)

            fragment.arguments = args
            return fragment
        }

    }

    fun setListener(selectorCallback: SelectorCallback) {
        this.listener = selectorCallback
    }

    fun getListener() = this.listener

    fun setPriceEnabled(enabled: Boolean) {
        priceEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startDate = arguments!!.getString(INTENT_DATA_START_DATE)
        endDate = arguments!!.getString(INTENT_DATA_END_DATE)
        // A missing id reads as 0 from getInt, which takes the branch below: a toast, then the
        // dialog closes at once.
        houseId = arguments!!.getInt(INTENT_DATA_HOUSE_ID)
        if (houseId <= 0) {
            Toast.makeText(activity, "参数异常", LENGTH_LONG).show()
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater , container: ViewGroup? , savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_booking_edit_selector , container , false)

        val tv: TextView = view.findViewById(R.id.titleTextView)

        // Drops the first five characters of each date and swaps dashes for slashes, so text
        // shaped like yyyy-MM-dd shows as MM/dd, giving a title like MM/dd - MM/dd.
        val s = String.format("%s - %s" ,
                startDate.substring(5).replace('-', '/') ,
                endDate.substring(5).replace('-', '/'))
        tv.text = s

        val switchButton: Switch = view.findViewById(R.id.bookingSwitchButton)
        // INVISIBLE rather than GONE keeps the price row's space, so the dialog's height does not
        // change when pricing is switched off.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            this.setPriceEnabled(isChecked)
            if (isChecked) {
                view.findViewById<LinearLayout>(R.id.priceLinearLayout).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.priceLinearLayout).visibility = View.INVISIBLE
            }
        }

        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }

        // When validation fails the dialog stays open so the price can be corrected; validatePrice
        // has already shown the toast.
        view.findViewById<Button>(R.id.saveButton).setOnClickListener {
            if (this.validatePrice()) {
                this.savePrice()
            }
        }

        return view

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onActivityCreated puts the content view
        // on the dialog, since Android rejects feature requests after content is added.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Full width, wrapped height and bottom gravity make the dialog sit along the bottom edge;
        // with both cancel flags off, only the buttons, a failed onCreate or a server reply close
        // it.
        dialog.window.attributes.gravity = Gravity.BOTTOM
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    /**
     * Runs for every way the dialog closes, so after a successful save the listener gets
     * onPriceSaved and then onDismissed.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    /**
     * Passes when pricing is off, or when the text is an integer from 1 to 50000 inclusive. For
     * example, 120 passes, while 0, 50001 or abc each show the same toast and return false.
     */
    fun validatePrice(): Boolean {
        return if (priceEnabled) {
            val priceEditText = view!!.findViewById<EditText>(R.id.priceEditText)
            if (priceEditText.text.isNullOrEmpty()) {
                Toast.makeText(activity, "请正确设置价格", LENGTH_LONG).show()
                false
            } else {
                val priceContent = priceEditText.text.toString()
                if (priceContent.isNotEmpty()) {
                    // Text that is not an integer or exceeds Int range is treated as invalid,
                    // like the empty case above.
                    if ((priceContent.toIntOrNull() ?: 0) > 0) {
                        val prices = view!!.findViewById<EditText>(R.id.priceEditText)
                        if (prices.text.toString().toInt() <= 50000) {
                            true
                        } else {
                            Toast.makeText(activity, "请正确设置价格", LENGTH_LONG).show()
                            false
                        }
                    } else {
                        Toast.makeText(activity, "请正确设置价格", LENGTH_LONG).show()
                        false
                    }
                } else {
                    Toast.makeText(activity, "请正确设置价格", LENGTH_LONG).show()
                    false
                }
            }
        } else {
            true
        }
    }

    interface SelectorCallback {

        fun onPriceSaved()

        fun onDismissed()

    }

    private fun savePrice() {
        // Entered price is sent multiplied by 100; -1 when pricing is switched off
        val p: Int = if (priceEnabled) {
            val priceEditText = view!!.findViewById<EditText>(R.id.priceEditText)
            // Parsing cannot fail here because validatePrice already accepted this text; for
            // example, 120 is sent as 12000.
            priceEditText.text.toString().toInt() * 100
        } else {
            -1
        }

        val params = mutableMapOf<String, Any>()
        // The house id is sent under the key bookingId.
        params["bookingId"] = houseId
        params["expStartDate"] = startDate
        params["expEndDate"] = endDate
        params["price"] = p

        Logger.logDebug(TAG, "savePrice params:" + Gson().toJson(params))

        AndroidNetworking.post("https://rental.example/host/expDay")
                .addBodyParameter(params)
                .build().
                        getAsJSONObject(object : JSONObjectRequestListener {
                            override fun onError(anError: ANError) {
                                val errorString: String = StringBuilder().
                                        append("接口错误:\n").
                                        append("error code:").append(anError.errorCode).append("\n").
                                        append("error body:\n").append(anError.errorBody).
                                        toString()
                                Logger.logError(BookingEditSelectorDialog.getTag(), errorString)
                                // The reply can arrive after the fragment has been detached, when
                                // activity is null and getString would throw, so the error is
                                // logged but nothing is shown.
                                if (!isAdded) return
                                Toast.makeText(
                                        activity, getString(R.string.network_error_hint) , LENGTH_LONG).show()
                                dismiss()
                            }

                            override fun onResponse(response: JSONObject) {

                                Logger.logDebug(TAG, "接口返回:$response")
                                if (!isAdded) return
                                // Any code other than 200 shows the server's message and the
                                // dialog closes without telling the listener the price was
                                // saved.
                                if (response.optInt("code") == 200) {
                                    Toast.makeText(activity, "保存成功", LENGTH_LONG).show()
                                    listener?.onPriceSaved()
                                } else {
                                    Toast.makeText(activity, response.optString("message"), LENGTH_LONG).show()
                                }

                                // The host activity must be a BaseActivity, or this cast throws;
                                // the keyboard is hidden before dismissing so it does not stay
                                // open over the screen beneath.
                                if (view != null) {
                                    (activity as BaseActivity).hideKeyboard(view!!)
                                }

                                dismiss()

                            }
                        })
    }
}
