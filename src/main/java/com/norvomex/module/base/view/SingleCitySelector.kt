/*
 * A full-screen dialog for picking one city from three sources: a location row, a three-column
 * grid of hot cities and a vertical list of all cities. onCreate copies the location city and both
 * city lists from BaseApplication, and onCreateView then builds the two adapters from them, so
 * that order is required. A tap on a grid or list cell, or on the location row when
 * locationSelectable is true, is passed to listener.onCitySelected and then dismisses the dialog.
 * onActivityCreated turns the dialog window into an untitled, transparent, top-aligned full-screen
 * window.
 */
package com.norvomex.module.base.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.util.DensityUtils

class SingleCitySelector : DialogFragment() {

    companion object {
        private const val TAG = "SingleCitySelector"

        private const val DATA_LIST_KEY = "selector_data_list"

        /**
         * Returns the same constant used for log messages, so callers can pass it as the tag to
         * show.
         */
        fun getTag(): String {
            return TAG
        }

        fun newInstance(dataIList: ArrayList<CityCode>): SingleCitySelector {
            val fragment = SingleCitySelector()
            return fragment
        }
    }

    lateinit var attachedActivity: Activity

    /**
     * Assigned in onCreate; as a lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hotCities: List<CityCode>

    lateinit var allCities: List<CityCode>

    /**
     * Reassigned each time onCreateView builds a new view.
     */
    lateinit var hotCityAdapter: HotCityAdapter

    lateinit var allCityAdapter: AllCityAdapter

    /**
     * Null when BaseApplication has no location city; the location text view then keeps whatever
     * text the layout gives it.
     */
    var locationCity: CityCode ?=null
        get() = field

    /**
     * False by default, so the caller must set it to true before a tap on the location row does
     * anything.
     */
    var locationSelectable = false

    /**
     * With no listener, a tap still dismisses the dialog but reports nothing.
     */
    var listener: OnCitySelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCities()
    }

    private fun initCities() {
        // The fragment must be attached to an activity whose application is a BaseApplication,
        // otherwise the cast throws.
        locationCity = (activity?.application as BaseApplication).locationCity
        allCities = (activity?.application as BaseApplication).allCities
        hotCities = (activity?.application as BaseApplication).hotCities
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.dialog_single_city_selector, container, false)

        view.findViewById<BaseIconFontTextView>(R.id.leftButtonIcon).setOnClickListener {
            dismiss()
        }

        // The location name is written only when a location city exists.
        if (locationCity != null) {
            view.findViewById<TextView>(R.id.locationCityTextView).text = locationCity?.name
        }

        //HotCitySelection module configuration
        hotCityAdapter = HotCityAdapter(hotCities)
        val hotCityRecyclerView: RecyclerView = view.findViewById(R.id.hotCityRecyclerView)
        hotCityRecyclerView.setHasFixedSize(true)
        hotCityRecyclerView.adapter = hotCityAdapter
        // The span count of 3 here must match the first argument passed to
        // GridSpacingItemDecoration below.
        hotCityRecyclerView.layoutManager = GridLayoutManager(activity, 3)
        val spacing = DensityUtils.dpToPx(activity!!, 15f)
        hotCityRecyclerView.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))

        //All city selection module configuration
        allCityAdapter = AllCityAdapter(allCities)
        val allCityRecyclerView: RecyclerView = view.findViewById(R.id.allCityRecyclerView)
        allCityRecyclerView.setHasFixedSize(true)
        allCityRecyclerView.adapter = allCityAdapter
        allCityRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        allCityRecyclerView.addItemDecoration(LinearDividerItemDecoration(activity, 1))

        //Get location configuration
        view.findViewById<LinearLayout>(R.id.locationLinearLayout).setOnClickListener {
            // locationCity is dereferenced with !!, so a caller that sets locationSelectable to
            // true must also make sure locationCity is not null.
            if (locationSelectable) {
                listener?.onCitySelected(locationCity!!)
                dismiss()
            }
        }

        Log.d(TAG, "onCreateView")

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The feature request has to come before super.onActivityCreated, which sets the dialog's
        // content. Android throws if window features are requested after content exists.
        dialog!!.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // A transparent background, a MATCH_PARENT size and TOP gravity together let the inflated
        // layout fill the whole screen.
        dialog!!.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window.attributes.gravity = Gravity.TOP

        Log.d(TAG, "onActivityCreated")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        // An instance that is already added is dismissed first, so showing it again does not fail
        // with an "already added" IllegalStateException.
        if (isAdded) {
            dismiss()
        }
        super.show(manager, tag)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnCitySelectedListener {
        fun onCitySelected(cityCode: CityCode)
    }

    /**
     * Fills one text cell per city and reports the tapped city.
     */
    inner class AllCityAdapter(private val cities: List<CityCode>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_city_choose_item, viewGroup, false)
            return AllCityViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (viewHolder) {
                is AllCityViewHolder -> {
                    viewHolder.nameView.text = cities[position].name
                    viewHolder.nameView.setOnClickListener {
                        // The click reads allCities, which is the same list that onCreateView
                        // passed into this adapter, so the index matches the bound cell.
                        listener?.onCitySelected(allCities[position])
                        dismiss()
                    }
                }
                else -> {
                }
            }

        }

        override fun getItemCount(): Int {
            return cities.size
        }

        inner class AllCityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.nameTextView) as TextView
        }
    }

    /**
     * Fills one grid cell per hot city. Its click handling is the same as in the all-city adapter:
     * report the city, then dismiss.
     */
    inner class HotCityAdapter(val cities: List<CityCode>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_city_choose_hot_item,null)
            return HotCityViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (viewHolder) {
                is HotCityViewHolder -> {
                    viewHolder.nameView.text = cities[position].name
                    viewHolder.nameView.setOnClickListener {
                        // The position is captured when the cell is bound. A rebind replaces the
                        // click listener, so a tap reports the city currently shown in that cell.
                        listener?.onCitySelected(cities[position])
                        dismiss()
                    }
                }
                else ->{
                }
            }

        }

        override fun getItemCount(): Int {
            return cities.size
        }

        inner class HotCityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.nameTextView) as TextView
        }
    }
}
