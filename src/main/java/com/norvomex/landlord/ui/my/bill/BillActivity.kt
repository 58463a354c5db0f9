/*
 * Shows the bill summary screen: it wires three menu rows (cash extraction, bill detail list, user
 * auth view) and then fetches the summary amounts from the server. A successful response stores
 * the two amounts in `balance` and `toBeCredited` and formats them as cents into two text views.
 * The cash extraction row forwards `balance` as an intent extra, so that extra is null if the row
 * is tapped before the summary has arrived.
 */
package com.norvomex.landlord.ui.my.bill

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.fragment.ListItemFragment
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.my.auth.ViewUserAuthActivity
import com.norvomex.landlord.ui.my.bill.detail.BillDetailListActivity
import com.norvomex.landlord.ui.my.bill.extract_cash.ExtractCashActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_bill.*
import org.json.JSONObject

class BillActivity :BaseActivity(){

    /**
     * Log tag passed to `Logger` in both request callbacks.
     */
    private var tag = "BillActivity"
    private var titleBar :TitleBarFragment? = null
    /**
     * Raw long value from the summary response, rendered through `formatCents`; it stays null
     * until the first successful response.
     */
    private var toBeCredited :Long? = null
    /**
     * Same units as `toBeCredited`; it is also handed to `ExtractCashActivity` when the cash menu
     * is tapped.
     */
    private var balance   :Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill)
        initViews()
        // The views are wired before the request starts, so the menus already respond while the
        // summary is loading.
        loadSummary()
    }

    private fun initViews(){

        //标题栏
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.bill_ui_title))
        titleBar!!.showLeftButton()
        //字体
        val iconFont = Typeface.createFromAsset(assets, "iconfont/appicon.ttf")

        //变现
        val incomeToCashMenu = supportFragmentManager.findFragmentById(R.id.incomeCashMenu) as ListItemFragment
        incomeToCashMenu.setLabel(getString(R.string.bill_ui_label_income_to_cash),R.color.gray_80)
        // The icon is a glyph string from resources, drawn with the asset font loaded above.
        incomeToCashMenu.setIcon(-1,getString(R.string.app_icon_get_cash),iconFont,R.color.gray_80)
        incomeToCashMenu.getItemButton().setOnClickListener( object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent  = Intent(this@BillActivity, ExtractCashActivity::class.java)
                // The cast to `Serializable?` selects the nullable `putExtra` overload; a plain
                // `Long?` cannot go to the primitive long overload.
                intent.putExtra(BundleKey.MONEY.name,balance as Serializable?)
                startActivity(intent)
            }
        } )

        //账单明细
        val billDetailMenu = supportFragmentManager.findFragmentById(R.id.billDetailBtnMenu) as ListItemFragment
        billDetailMenu.setLabel(getString(R.string.bill_ui_label_bill_detail),R.color.gray_80)
        billDetailMenu.setIcon(-1,getString(R.string.app_icon_bill_detail),iconFont,R.color.gray_80)
        billDetailMenu.getItemButton().setOnClickListener( object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@BillActivity,BillDetailListActivity::class.java)
                startActivity(intent)
            }
        })


        //收款方式
        val walletMenu  = supportFragmentManager.findFragmentById(R.id.payModeMenu) as ListItemFragment
        walletMenu.setLabel(getString(R.string.bill_ui_label_pay_mode),R.color.gray_80)
        walletMenu.setIcon(-1,getString(R.string.app_icon_gathering),iconFont,R.color.gray_80)
        walletMenu.getItemButton().setOnClickListener( object :View.OnClickListener{
            override fun onClick(p0: View?) {
              val intent = Intent(this@BillActivity,ViewUserAuthActivity::class.java)
              startActivity(intent)
            }
        } )

    }


    /** 加载统计金额 */
    private fun loadSummary() {
        // The progress indicator is hidden in both `onResponse` and `onError`, so every finished
        // request clears it.
        showProgress()
        com.androidnetworking.AndroidNetworking.get("https://rental-api.example/host/bill/summary").build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.logDebug(tag, "接口返回:" + response.toString())
                hideProgress()
                // Success is decided by the `code` field in the JSON body, not by the HTTP status;
                // any other code shows the server's `message` as a toast.
                if (response.optInt("code") == 200) {
                    //成功
                    val resultObj = response.optJSONObject("result")
                    // `optLong` yields 0 when the key is absent, so a missing amount displays as
                    // zero rather than staying null.
                    toBeCredited = resultObj.optLong("toBeCredited")
                    balance = resultObj.optLong("balance")
                    updateAmountViews()
                } else {
                    val message = response.optString("message")
                    showToast(message)
                }
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                hideProgress()
                Logger.logError(tag, "接口错误:\nerror code:" + error.errorCode
                        + "\nerror body:\n" + error.errorBody)
                // Only a generic hint is shown to the user; the error code and body go to the log.
                showToast(getString(R.string.network_error_hint))
            }
        })
    }

    /** 根据数据更新金额 */
    private fun updateAmountViews(){
        // The `!!` calls rely on this method being called only from `onResponse`, after both
        // fields have just been assigned.
        canWithdrawCashTextView.text = PriceFormatter.DEFAULT.formatCents(balance!!)
        waitEntryTextView.text = PriceFormatter.DEFAULT.formatCents(toBeCredited!!)
    }




}
