/*
 * Builds the landlord's "my" screen: it shows the nickname, avatar and days since registration,
 * fetches a summary of counts and income, and wires entries that open other screens or dialogs.
 * The inflated root view is cached and reused, so the flags viewsBound and dataRequested keep
 * onViewCreated from binding listeners or requesting the summary again each time the fragment
 * comes back. Control runs from onAttach, which stores the MainActivity, to onViewCreated, which
 * binds views and calls loadSummary. The response is parsed into landlordDataReport and written
 * out by updateStatistics. Pull-to-refresh calls loadSummary again, and stopRefreshing clears the
 * spinner whether the request succeeds or fails.
 */
package com.norvomex.landlord.ui.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.LandlordDataReport
import com.norvomex.landlord.format.PriceFormatter
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.dialog.ContactServiceDialog
import com.norvomex.landlord.ui.dialog.SafeguardDialog
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.bill.BillActivity
import com.norvomex.landlord.ui.my.flash.FlashOrderActivity
import com.norvomex.landlord.ui.my.report.LandlordDataActivity
import com.norvomex.landlord.ui.setting.SettingActivity
import com.norvomex.module.base.constants.BundleKey

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar

import org.json.JSONObject

class MyFragment : BaseFragment() {

    /**
     * Assigned in onAttach; every other method reaches baseApplication, toasts and progress
     * through it, so none of them may run before the fragment is attached.
     */
    private lateinit var mActivity: MainActivity
    private var viewsBound = false
    /**
     * Kept after onDestroyView, which does not clear it, so the same inflated tree, with its
     * listeners and shown values, is handed back when the fragment is recreated.
     */
    private var rootView: View? = null
    private var refreshing = false
    /**
     * Becomes true once a request is sent. The success callback resets it only when the response
     * arrives after the view is gone, so the next onViewCreated asks again.
     */
    private var dataRequested = false
    /**
     * Read only by updateStatistics, which runs only after fromJson has assigned it in the success
     * callback.
     */
    private lateinit var landlordDataReport: LandlordDataReport

    private val TAG = "MyFragment"

    /**
     * Override the onCreateView()
     * @param inflater the inflater
     * @param container the container group
     * @param savedInstanceState previous instance state
     *
     * Return the rootView
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning the cached view means onViewCreated receives a tree that is already bound,
        // which is why the flags below skip the rebinding.
        if (rootView != null) {
            return rootView
        }

        rootView = inflater.inflate(R.layout.fragment_my, container, false)

        return rootView
    }

    /**
     * Override the onViewCreated()
     * @param view the view
     * @param savedInstanceState previous instance state
     *
     * Override onViewCreated(). Build views and load summary
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners set on the cached view survive, so binding once per cached view is enough.
        if (!viewsBound) {
            bindViews()
        }

        if (!dataRequested) {
            loadSummary()
        }
    }

    /**
     * Bind views
     */
    private fun bindViews() {
        //Set nickname
        view!!.findViewById<TextView>(R.id.nicknameTextView).text =
            mActivity.baseApplication.nickname

        //Set registered days
        view!!.findViewById<TextView>(R.id.regDaysTextView).text =
            "成为房东" + this.getRegisteredDays() + "天了"

        view!!.findViewById<TextView>(R.id.regDaysTextView).visibility = View.VISIBLE

        //Click edit user info
        view!!.findViewById<TextView>(R.id.editUserinfo).setOnClickListener(
            EditUserInfoClickListener
        )

        //User icon
        if (mActivity.baseApplication.avatarUrl.isNotEmpty()) {
            // Loaded here only when a URL exists; otherwise the image the layout already shows
            // stays. onResume loads it again whatever the URL.
            Glide.with(this)
                .load(mActivity.baseApplication.avatarUrl)
                .placeholder(R.drawable.vector_guest_default)
                .into(view!!.findViewById(R.id.userIconImageView) as CircleImageView)
        }

        //Swipe refresh layout
        view!!.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)
            .setColorSchemeResources(R.color.colorPrimary)
        view!!.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)
            .setOnRefreshListener {
                // Pull-to-refresh re-enters loadSummary directly; stopRefreshing ends the spinner
                // when the request finishes.
                refreshing = true
                loadSummary()
            }

        //Click jump to host home page
        view!!.findViewById<LinearLayout>(R.id.myHomeBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The host id is passed under the name of the BundleKey.HOST_ID constant, so
                    // the target must read it with that same key.
                    ARouter.getInstance().build("/profile/HostHomePageActivity")
                        .withInt(BundleKey.HOST_ID.name, mActivity.baseApplication.hostId)
                        .navigation()
                }
            })

        //InvitationCode
        view!!.findViewById<TextView>(R.id.invitationCode)
            .setOnClickListener(InvitationCodeClickListener)

        // The flag is read only here, at bind time, so the visibility is fixed for the life of the
        // cached view.
        if (!mActivity.baseApplication.invitationCodeEnabled) {
            view!!.findViewById<TextView>(R.id.invitationCode).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.invitationCode).visibility = View.VISIBLE
        }

        //Red bag btn
        view!!.findViewById<TextView>(R.id.myRedBag).setOnClickListener(RedBagClickListener)

        //Click landlordBillBtn
        view!!.findViewById<TextView>(R.id.landlordBillBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(activity, BillActivity::class.java)
                    startActivity(intent)
                }
            })

        //Click flashOrdersManageBtn
        view!!.findViewById<TextView>(R.id.flashOrdersManageBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(activity, FlashOrderActivity::class.java)
                startActivity(intent)
            }
        })

        //Click invite friend
        view!!.findViewById<TextView>(R.id.inviteFriendBtn)
            .setOnClickListener(InviteFriendClickListener)

        //Click landlordDataBtn for landlord data report
        view!!.findViewById<TextView>(R.id.landlordDataBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(activity, LandlordDataActivity::class.java)
                    startActivity(intent)
                }
            })

        //Click settingBtn
        view!!.findViewById<TextView>(R.id.settingBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(activity, SettingActivity::class.java)
                startActivity(intent)
            }
        })

        //Click customerServiceBtn
        view!!.findViewById<TextView>(R.id.customerServiceBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val dialog = ContactServiceDialog()

                    dialog.setCallback(object : ContactServiceDialog.ContactServiceCallback {
                        override fun onContactClick(dialog: ContactServiceDialog) {
                            // Calls through MainActivity, then closes the dialog; the cancel
                            // branch below does nothing itself.
                            mActivity.callPhone("4001234567")
                            dialog.dismiss()
                        }

                        override fun onCancelClick(dialog: ContactServiceDialog) {
                        }
                    })

                    // activity!! requires the fragment to still be attached when the click
                    // arrives.
                    dialog.show(activity!!.supportFragmentManager, "ContactServiceDialog")
                }
            })

        //Click hostSafeguardBtn
        view!!.findViewById<TextView>(R.id.hostSafeguardBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val dialog = SafeguardDialog()

                    dialog.setListener(object : SafeguardDialog.SafeguardDialogListener {
                        override fun onConfirm(dialog: SafeguardDialog) {
                            dialog.dismiss()
                        }
                    })

                    dialog.show(activity!!.supportFragmentManager, "LandlordSafetyDialog")
                }
            })

        //Click aboutBtn
        view!!.findViewById<TextView>(R.id.aboutBtn).setOnClickListener(AboutClickListener)

        this.viewsBound = true
    }

    /**
     * Load summary from api
     */
    private fun loadSummary() {
        val url = "https://rental.example/host/data/summary"

        AndroidNetworking.get(url)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.logDebug(TAG, "接口返回:" + response.toString())

                    // Called before the code check so the progress and the spinner stop on both
                    // success and server-side failure.
                    stopRefreshing()

                    // Success is judged by the "code" field of the JSON body, not by the HTTP
                    // status; any other value shows the body's "message" as a toast.
                    if (response.optInt("code") == 200) {
                        val result = response.optJSONObject("result")
                        landlordDataReport = LandlordDataReport.fromJson(result)
                        // With no view there is nothing to write to. Resetting the flag lets the
                        // next onViewCreated request fresh data instead of leaving the counts
                        // blank.
                        if (view != null) updateStatistics() else dataRequested = false
                    } else {
                        val message = response.optString("message")
                        mActivity.showToast(message)
                    }
                }

                override fun onError(error: ANError) {
                    stopRefreshing()

                    Logger.logError(
                        TAG,
                        "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody
                    )

                    val hint = mActivity.getString(R.string.network_error_hint)
                    mActivity.showToast(hint)
                }
            })

        // Set right after the request is queued and before any response, so a failed request
        // leaves it true and onViewCreated will not retry; only a swipe will.
        this.dataRequested = true
    }

    /**
     * Stop refresh
     */
    private fun stopRefreshing() {
        mActivity.hideProgress()
        // Goes through the cached rootView with safe calls, so a callback that arrives after the
        // view is destroyed still reaches the cached layout, or does nothing if none was inflated.
        rootView?.findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout)?.isRefreshing =
            false
    }

    /**
     * Get registered days
     */
    private fun getRegisteredDays(): Int {
        val instance = Calendar.getInstance()
        val timeNow = instance.getTimeInMillis()
        // registerTime is subtracted from epoch milliseconds and then divided by 1000, so it is
        // taken as milliseconds too. For example, 36 hours gives 129600 seconds, which is 1.5 days
        // and truncates to 1.
        val gapSeconds = (timeNow - mActivity.baseApplication.registerTime) / 1000
        var days = (gapSeconds / 60 / 60 / 24).toInt()

        // A gap under 24 hours truncates to 0, so it is shown as 1; for example, 10 hours gives 1.
        if (days == 0) {
            days = 1
        }

        return days
    }

    /**
     * Update statistics
     */
    private fun updateStatistics() {
        // The first three values are plain counts from the report. The income goes through
        // PriceFormatter.formatCents and is prefixed with the label_rmb string.
        view!!.findViewById<TextView>(R.id.houseTotalTextView).text =
            this.landlordDataReport.nactiveListing.toString()
        view!!.findViewById<TextView>(R.id.receptionTotalTextView).text =
            this.landlordDataReport.clientCount.toString()
        view!!.findViewById<TextView>(R.id.evaluateTotalTextView).text =
            this.landlordDataReport.reviewCount.toString()
        view!!.findViewById<TextView>(R.id.incomingTotalTextView).text =
            (getString(R.string.label_rmb) +
                    PriceFormatter.formatCents(this.landlordDataReport.income))
    }

    /**
     * Click edit user info btn
     */
    private object EditUserInfoClickListener : View.OnClickListener {
        /**
         * A stateless singleton that only routes by path, so one instance can be shared by every
         * bound view.
         */
        override fun onClick(view: View) {
            ARouter.getInstance().build("/landlord/EditUserInfoActivity").navigation()
        }
    }

    /**
     * Override onResume for reloading icon
     */
    override fun onResume() {
        // Runs on every resume, so edits made on other screens show up when the user returns.
        // Unlike bindViews, it loads even an empty URL, which leaves the placeholder in place.
        Glide.with(this)
            .load(mActivity.baseApplication.avatarUrl)
            .placeholder(R.drawable.vector_guest_default)
            .into(view!!.findViewById(R.id.userIconImageView) as CircleImageView)

        view!!.findViewById<TextView>(R.id.nicknameTextView).text =
            mActivity.baseApplication.nickname

        super.onResume()
    }

    /**
     * Click invitation code
     */
    private object InvitationCodeClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // A route path with no extras; the same pattern holds for the other object listeners
            // below.
            ARouter.getInstance().build("/base/InvitationCodeActivity").navigation()
        }
    }

    /**
     * Click red bag
     */
    private object RedBagClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ARouter.getInstance().build("/coupon/MyCouponsActivity").navigation()
        }
    }

    /**
     * Click invite friend
     */
    private object InviteFriendClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ARouter.getInstance().build("/invitation/InviteFriendActivity").navigation()
        }
    }

    /**
     * Click about
     */
    private object AboutClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ARouter.getInstance().build("/base/AboutActivity").navigation()
        }
    }

    /**
     * Override onDestroyView()
     */
    override fun onDestroyView() {
        // Only delegates; rootView and the flags are kept so the next onCreateView can reuse them.
        super.onDestroyView()
    }

    /**
     * Override onAttach(context: Context)
     * @param context the context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a MainActivity, so this fragment works only inside
        // that activity.
        mActivity = context as MainActivity
    }

    /**
     * Override onAttach(activity: Activity)
     * @param activity the activity
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The deprecated overload makes the same assignment; on platforms that call both overloads
        // it is simply written twice.
        mActivity = activity as MainActivity
    }
}
