/*
 * Collects the location part of a house being added or edited: province, city and district from a
 * picker dialog, street, estate and building from three text fields, and a map point, all written
 * into the house held by the host AddOrEditHouseActivity. Text and district changes feed a 500 ms
 * debounced geocode, and its first hit becomes the house coordinates through onLocationPicked, as
 * does a point returned from LocationMapActivity. onLocationPicked then starts one nearby POI
 * search per PoiCategory plus one business-area search. Category hits become LandMark rows, and
 * each row goes to a RouteTask that fills in a walking or driving description in the background.
 * doCheckNextStop copies the checked landmarks into the house and enables the next-step button
 * only when district, street, estate and building are all present. mActivity must be set in
 * onAttach before onCreate, since nearly every method reads mActivity.house.
 */
package com.norvomex.landlord.ui.house

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.RouteSearch
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.ui.dialog.CityPickerDialog
import com.norvomex.module.base.model.District
import com.norvomex.module.base.model.LandMark
import org.jetbrains.anko.dip

class AddHouseStep2Fragment : BaseFragment(), AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, AddOrEditHouseActivity.DoCheckNextStop {

    /**
     * Host activity, set in onAttach. If the host is not an AddOrEditHouseActivity it stays unset,
     * and any later read throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AddOrEditHouseActivity

    lateinit var cityChooseDialog: CityPickerDialog
    lateinit var landMarkAdapter: LandMarkAdapter
    /**
     * Rows shown by landMarkAdapter. The adapter keeps this same instance, so searchLandMarks and
     * onPoiSearched change it in place; assigning a new list after initViews would leave the
     * adapter showing the old one.
     */
    lateinit var landMarks: MutableList<LandMark>
    private lateinit var aMap: AMap
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Last category result that was applied; only the log line for a null reply reads it.
     */
    private var lastPoiResult: PoiResult? = null
    private var pageNum = 0
    private var routeSearch: RouteSearch? = null
    private var geocodeSearch: GeocodeSearch? = null
    private var routeTask: RouteTask? = null
    /**
     * Runs geocodeAddress when the delayed message from postGeocodeDelayed fires, on the looper of
     * the thread that built the fragment.
     */
    private val delayHandler = Handler(Handler.Callback { msg ->
        geocodeAddress()
        false
    })
    /**
     * One flag per PoiCategory, indexed by its code 0 to 3. A flag turns true once that category's
     * rows are added, so a later reply for the same category in the same round is ignored;
     * searchLandMarks resets all four.
     */
    private var categoryFlags = arrayListOf(false, false, false, false)
    /**
     * POI type code passed to the business-area query in searchBusinessArea.
     */
    private var businessAreaType = "060100"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loadLandMarks must run before initViews, which hands landMarks to the adapter.
        loadLandMarks()
        routeTask = RouteTask()
        if (mActivity.house.latitude == null || mActivity.house.longitude == null) {
            if (mActivity.house.area != null) {

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_house_step2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must get onCreate with the saved state before initMap reads its map; the
        // other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroyView.
        view.findViewById<MapView>(R.id.mapView).apply{
            onCreate(savedInstanceState)
        }
        initViews()
        initMap()
    }

    /**
     * Wires the district picker, the landmark list and the three text fields to mActivity.house,
     * then fills the fields from the house. The watchers are registered before setText, so
     * prefilling runs them; each prefilled value is non-empty and equal to the stored one, so no
     * geocode is queued, but doCheckNextStop still runs.
     */
    private fun initViews() {
        cityChooseDialog = CityPickerDialog()
        val areaDefault = mActivity.house.area
        val p = areaDefault?.province ?: ""
        val c = areaDefault?.city ?: ""
        val d = areaDefault?.district ?: ""
        // The picker opens preselected on the current area strings, or on empty strings when the
        // house has no area.
        cityChooseDialog.setUp(mActivity, "请选择房源位置", p, c, d, true, true, object: CityPickerDialog.CitySelectedListener{
            override fun onCitySelected(source: CityPickerDialog, province: String, city: String, district: String) {
                // Three empty strings are rejected with a toast and the area is left unchanged;
                // the dialog is dismissed either way.
                if (province.isEmpty() && city.isEmpty() && district.isEmpty()) {
                    mActivity.showToast("无效城市，请重新选择")
                } else {
                    // The area object is created on first selection, so a house without one can
                    // still take a choice.
                    if(mActivity.house.area == null){
                        mActivity.house.area = District()
                    }
                    mActivity.house.area!!.province = province
                    mActivity.house.area!!.city = city
                    mActivity.house.area!!.district = district

                    //查询经纬度
                    geocodeAddress()

                    // The area is already written, so both the geocode request above and this
                    // label use the new selection.
                    updateDistrictText()

                    doCheckNextStop()
                }
                cityChooseDialog.dismiss()
            }
        })

        // The adapter receives the landMarks list itself, not a copy.
        requireView().findViewById<RecyclerView>(R.id.landMarksRecyclerView).apply{
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            landMarkAdapter = LandMarkAdapter(landMarks)
            requireView().findViewById<RecyclerView>(R.id.landMarksRecyclerView).adapter = landMarkAdapter
        }

        requireView().findViewById<TextView>(R.id.districtTextView).apply{
            setOnClickListener{ v -> cityChooseDialog.show(mActivity.supportFragmentManager, "CityChooseDialog") }
        }

        requireView().findViewById<EditText>(R.id.addressEdittView).apply {
            addTextChangedListener(object: TextWatcher{
                @SuppressLint("SetTextI18n")
                override fun afterTextChanged(s: Editable?) {

                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // Queues a geocode when the trimmed text is empty or differs from the stored
                    // street; e.g. adding a trailing space keeps the trimmed value equal and
                    // queues nothing. The compare must come before the store below, or the two
                    // would always be equal.
                    val inputStr = s!!.toString().trim()
                    if(inputStr.isEmpty() || inputStr != mActivity.house.street) {
                        postGeocodeDelayed()
                    }
                    mActivity.house.street = inputStr
                    doCheckNextStop()

                }
            })
        }

        requireView().findViewById<EditText>(R.id.estateEditView).addTextChangedListener(
                object: TextWatcher {
                    @SuppressLint("SetTextI18n")
                    override fun afterTextChanged(input: Editable?) {
                    }
                    override fun beforeTextChanged(input: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                        // Same rule as the street field: geocode only on a changed or emptied
                        // estate, compared before it is stored.
                        val inputStr = input!!.toString().trim()
                        if(inputStr.isEmpty() || inputStr != mActivity.house.estate) {
                            postGeocodeDelayed()
                        }
                        mActivity.house.estate = inputStr
                        doCheckNextStop()
                        Logger.logDebug(TAG, "estate" + input.toString())
                    }
                }
        )

        requireView().findViewById<EditText>(R.id.buildingEditView).addTextChangedListener(
                object: TextWatcher {
                    @SuppressLint("SetTextI18n")
                    override fun afterTextChanged(input: Editable?) {
                    }
                    override fun beforeTextChanged(input: CharSequence?, start: Int, count: Int, after: Int) {

                    }
                    override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                        // Same rule for the building, compared before it is stored.
                        val inputStr = input!!.toString().trim()
                        if(inputStr.isEmpty() || inputStr != mActivity.house.building) {
                            postGeocodeDelayed()
                        }
                        mActivity.house.building = inputStr
                        doCheckNextStop()
                    }
                }
        )

        // Only non-empty values are prefilled. Because the watchers are already attached, each
        // setText also writes the house and runs doCheckNextStop.
        if(!mActivity.house.street.isNullOrEmpty()){
            requireView().findViewById<EditText>(R.id.addressEdittView).setText(mActivity.house.street)

        }

        if(!mActivity.house.estate.isNullOrEmpty()){
            requireView().findViewById<EditText>(R.id.estateEditView).setText(mActivity.house.estate)

        }
        if(!mActivity.house.building.isNullOrEmpty()){
            requireView().findViewById<EditText>(R.id.buildingEditView).setText(mActivity.house.building)

        }
        updateDistrictText()

        updateEditableState()

        doCheckNextStop()

        requireView().findViewById<Button>(R.id.nextSetpButton).apply {
            // The button hands control to the activity; doCheckNextStop decides whether it is
            // enabled.
            requireView().findViewById<Button>(R.id.nextSetpButton).setOnClickListener { v -> mActivity.onNextButtonClick(v) }
        }

    }

    /**
     * Locks the three text fields and the district label when publishStatus is above 2, and
     * unlocks them otherwise, null included; e.g. 3 locks, while 2 or null unlocks.
     */
    private fun updateEditableState() {
        if(mActivity.house.publishStatus != null && (mActivity.house.publishStatus ?: 0) > 2){
            requireView().findViewById<EditText>(R.id.addressEdittView).isEnabled = false
            requireView().findViewById<EditText>(R.id.addressEdittView).isFocusable = false
            requireView().findViewById<EditText>(R.id.estateEditView).isEnabled = false
            requireView().findViewById<EditText>(R.id.estateEditView).isFocusable = false
            requireView().findViewById<EditText>(R.id.buildingEditView).isEnabled = false
            requireView().findViewById<EditText>(R.id.buildingEditView).isFocusable = false
            requireView().findViewById<TextView>(R.id.districtTextView).isClickable = false
            requireView().findViewById<TextView>(R.id.districtTextView).isEnabled = false
        }else{
            requireView().findViewById<EditText>(R.id.addressEdittView).isEnabled = true
            requireView().findViewById<EditText>(R.id.addressEdittView).isFocusable = true
            requireView().findViewById<EditText>(R.id.estateEditView).isEnabled = true
            requireView().findViewById<EditText>(R.id.estateEditView).isFocusable = true
            requireView().findViewById<EditText>(R.id.buildingEditView).isEnabled = true
            requireView().findViewById<EditText>(R.id.buildingEditView).isFocusable = true
            requireView().findViewById<TextView>(R.id.districtTextView).isClickable = true
            requireView().findViewById<TextView>(R.id.districtTextView).isEnabled = true
        }
    }

    /**
     * Shows the area as the part after the first | of province, city and district, joined with no
     * separator; e.g. "1|A", "2|B", "3|C" gives "ABC". Null or empty parts add nothing, a missing
     * area leaves the label as is, and a non-empty part without | throws IndexOutOfBoundsException
     * at split(...)[1].
     */
    @SuppressLint("SetTextI18n")
    private fun updateDistrictText(){
        val areaDefault = mActivity.house.area
        if(areaDefault != null){
            var sb = StringBuilder()
            areaDefault.province?.also {
                if(it.isNullOrEmpty()){
                    sb.append("")
                }else{
                    sb.append(it.split("|")[1])
                }
            }

            areaDefault.city?.also {
                if(it.isNullOrEmpty()){
                    sb.append("")
                }else{
                    sb.append(it.split("|")[1])
                }
            }
            areaDefault.district?.also {
                if(it.isNullOrEmpty()){
                    sb.append("")
                }else{
                    sb.append(it.split("|")[1])
                }
            }
            requireView().findViewById<TextView>(R.id.districtTextView).text = sb.toString()
        }
    }

    /**
     * Debounces geocoding: removing the pending message first means only the last edit in any 500
     * ms window triggers geocodeAddress; e.g. three keystrokes 200 ms apart give one request, 500
     * ms after the last.
     */
    private fun postGeocodeDelayed(){
        delayHandler.removeMessages(0)
        delayHandler.sendEmptyMessageDelayed(0, 500)
    }

    /**
     * Called by the text watchers, the picker, the checkbox listener and the activity, and it
     * needs the view to toggle the button. With any landmarks present it replaces house.landmarks
     * with a new list of the checked ones, so after the first call the house no longer shares the
     * fragment's list; with none, house.landmarks is left as is.
     */
    public override fun doCheckNextStop() {

        if(landMarks.size > 0) {
            mActivity.house.landmarks = landMarks.filter {
                it.isCheck
            }.toMutableList()
        }

        // All four parts are required; e.g. area, street and estate set with an empty building
        // keeps the button disabled.
        if (mActivity.house.area != null && !mActivity.house.street.isNullOrEmpty() && !mActivity.house.building.isNullOrEmpty() && !mActivity.house.estate.isNullOrEmpty()){
            requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = true
            requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = true
        } else {
            requireView().findViewById<Button>(R.id.nextSetpButton).isEnabled = false
            requireView().findViewById<Button>(R.id.nextSetpButton).isClickable = false
        }
    }

    /**
     * Reuses the house's own landmark list when there is one, so the same LandMark objects are
     * shared, and marks every entry checked so saved landmarks stay selected until unticked.
     */
    fun loadLandMarks(){
        if (mActivity.house.landmarks != null) {
            landMarks = mActivity.house.landmarks!!
        } else {
            landMarks = mutableListOf<LandMark>()
        }

        //默认都勾选
        for( lm in landMarks){
            lm.isCheck = true
        }
    }

    private fun initMap() {
        // This guard keeps the listeners and the geocoder from being set up twice for the same
        // map view.
        val currentMap = requireView().findViewById<MapView>(R.id.mapView).map
        if (! this::aMap.isInitialized || aMap !== currentMap) {

            aMap = currentMap
            aMap.setLocationSource(this)
            aMap.setOnCameraChangeListener(this)
            aMap.uiSettings.isMyLocationButtonEnabled = false
            aMap.uiSettings.isZoomGesturesEnabled = false
            aMap.uiSettings.isZoomControlsEnabled = false
            aMap.uiSettings.isRotateGesturesEnabled = false
            aMap.isMyLocationEnabled = false
            // Tapping the map opens LocationMapActivity with the house; the chosen point comes
            // back through onActivityResult under the same request code 789.
            aMap.setOnMapClickListener(object : AMap.OnMapClickListener{

                override fun onMapClick(ll: LatLng) {
                    val intent = Intent(mActivity, LocationMapActivity::class.java)
                    intent.putExtra("house", mActivity.house)
                    startActivityForResult(intent, 789)
                }
            })
            // Geocode results are delivered to this fragment's onGeocodeSearched.
            geocodeSearch = GeocodeSearch(mActivity.baseContext)
            geocodeSearch?.setOnGeocodeSearchListener(this)

            // With no stored coordinates the position is derived from the address, but only once
            // an area is chosen; otherwise the camera stays where it is until the user picks a
            // district or a map point.
            if (mActivity.house.latitude == null || mActivity.house.longitude == null) {
                //从地址获取经纬度
                if (mActivity.house.area != null) {
                    geocodeAddress()
                    Logger.logDebug(TAG, "没有经纬度，根据位置确认经纬度")
                }
            } else {
                //房子已有经纬度
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mActivity.house.latitude!!, mActivity.house.longitude!!), DEFAULT_ZOOM))
            }


        }
    }

    //根据地址查询经纬度
    fun geocodeAddress(){
        // Builds an address query from the city name, district name and typed parts and sends it
        // asynchronously; the answer arrives in onGeocodeSearched. Nothing is sent unless both
        // city and district have a non-empty part after |.
        Logger.logDebug(TAG, "getLatlonFromAddress")
        val areaDefault = mActivity.house.area
        if(!areaDefault?.city.isNullOrEmpty()) {
            val cityStr = mActivity.house.area?.city?.split("|")?.get(1)
            val districtStr = mActivity.house.area?.district?.split("|")?.get(1)
            if (!cityStr.isNullOrEmpty() && !districtStr.isNullOrEmpty()) {
                val streetStr = mActivity.house.street
                // Each typed part is kept only when every earlier one is present: street, then
                // estate, then building. E.g. street "S", empty estate and building "B" gives just
                // "S"; with all three filled they are joined with no separators.
                val address = (
                        if (streetStr.isNullOrEmpty()) ""
                        else streetStr + (
                                if (mActivity.house.estate.isNullOrEmpty()) ""
                                else mActivity.house.estate + (
                                        if (mActivity.house.building.isNullOrEmpty()) ""
                                        else mActivity.house.building
                                        )
                                )
                        )

                val addressQuery = cityStr + districtStr + address
                // The part before | of the city string is passed as the query city; when it is
                // empty a fixed literal is used instead.
                val gpsCityCode = mActivity.house.area!!.city?.split("|")?.get(0)
                val adcode = (
                        if (gpsCityCode.isNullOrEmpty()) "010"
                        else gpsCityCode
                        )
                val query = GeocodeQuery(addressQuery, adcode)// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
                geocodeSearch?.getFromLocationNameAsyn(query)// 异步地理编码请求
            }


        }

    }

    //当地图移动结束的回调
    override fun onCameraChangeFinish(position: CameraPosition?) {
        // Redraws the single marker at the camera target when a move ends; it does not write the
        // position back to the house.
        val ll = position?.target
        if (ll != null) {
            addMarker(ll.latitude, ll.longitude)
        }

    }

    //高德地图定位的回调
    override fun onLocationChanged(location: AMapLocation?) {
        // Handles the one-shot fix requested in activate, and only while a listener is set. Error
        // code 0 centres the map on the fix at DEFAULT_ZOOM and draws the marker; any other code
        // is only logged. The fix is never stored in the house.
        if(null != this.locationListener && location != null) {
            if (location.errorCode === 0) {
                Logger.logDebug(TAG, com.google.gson.Gson().toJson(location).toString())

                val myInitLocation = LatLng(location.latitude, location.longitude)
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myInitLocation, DEFAULT_ZOOM))
                addMarker(location.latitude, location.longitude)

            } else {
                val errText = "定位失败," + location.errorCode + ": " + location.errorInfo
                Log.e(TAG, errText)
            }
        }
    }

    /**
     * Builds the location client only when none exists, in high-accuracy one-shot mode with this
     * fragment as listener; a second activate while a client exists only swaps the listener.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        this.locationListener = listener
        if(this.locationClient == null) {
            this.locationClient = AMapLocationClient(mActivity)
            this.locationOption = AMapLocationClientOption()
            this.locationOption?.isOnceLocation = true
            this.locationClient?.setLocationListener(this as AMapLocationListener)
            this.locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            this.locationOption?.isOnceLocation = true
            this.locationClient?.setLocationOption(this.locationOption)
            this.locationClient?.startLocation()
        }
    }

    /**
     * Stops, releases and nulls the client, so the next activate builds a fresh one.
     */
    override fun deactivate() {
        this.locationListener = null
        this.locationClient?.stopLocation()
        this.locationClient?.onDestroy()
        this.locationClient = null
    }

    /**
     * Clears every overlay on the map, then adds one draggable marker at (lat, lon), drawn from an
     * 80 dp square view with the map_marker background and anchored at its centre so the middle of
     * the icon sits on the point.
     */
    private fun addMarker(lat: Double, lon: Double) {
        aMap?.clear()
        val view = View(mActivity)
        val w = activity!!.dip(80)
        val h = activity!!.dip(80)
        view.layoutParams = ViewGroup.LayoutParams( w, h)
        view.setBackgroundResource(R.drawable.map_marker)

        val markerOpt = MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(LatLng(lat, lon)).anchor(0.5f, 0.5f).draggable(true)
        aMap.addMarker(markerOpt)
        Logger.logDebug(TAG, "add marker:" + markerOpt.position)
    }

    //地址转经纬度的回调
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        // Acts only on rCode 1000 with at least one address: the first address's point becomes the
        // house position through onLocationPicked, which also starts the nearby searches. Other
        // codes and empty lists are logged and leave the previous coordinates in place.
        val size = result?.geocodeAddressList?.size ?: 0
        Logger.logDebug(TAG, "code = $rCode" + "  size = " + size)
        if (rCode == 1000 && result != null && result.geocodeAddressList != null
                && result.geocodeAddressList.size > 0) {
            val mGeocodeAddress = result.geocodeAddressList[0]
            Logger.logDebug(TAG, "city = " + mGeocodeAddress.city + "   township = " + mGeocodeAddress.township + "      neighborhood = " + mGeocodeAddress.neighborhood + "      building = " + mGeocodeAddress.building)
            val ll = LatLng(
                mGeocodeAddress.latLonPoint.latitude,
                mGeocodeAddress.latLonPoint.longitude
            )
            onLocationPicked(ll!!)
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

    }

    //查询周边环境

    enum class PoiCategory constructor(val code: Int, val poiTypes: String, @StringRes val labelRes:Int) {
        /**
         * Nearby categories searched for each house. A constant's name is sent as the POI keyword
         * and comes back as the query string, which codeOf and fromName match; code is both the
         * index into categoryFlags and the landmark sort order, and labelRes becomes the landmark
         * icon text.
         */
        景点(0, "110200|110201|110202|110203|110209", R.string.app_icon_sence),
        地铁站(1, "150500|150600", R.string.app_icon_nearby_subway),
        火车站(2, "150200", R.string.app_icon_train_station),
        机场(3, "150104", R.string.app_icon_airport);
        companion object {
            /**
             * Returns the code of the constant whose name matches exactly, or -1, which
             * onPoiSearched treats as no category; e.g. the third constant's name gives 2.
             */
            fun codeOf(name: String) : Int{
                for(item in PoiCategory.values()) {
                    if(item.name == name) return item.code
                }
                return -1
            }
            fun fromName(name: String) : PoiCategory?{
                for(item in PoiCategory.values()) {
                    if(item.name == name) return item
                }
                return null
            }
        }
    }


    //查询经纬度附近的指定的兴趣点
    private fun searchLandMarks(){
        // Starts a fresh round of category searches around the house. The list and the flags are
        // cleared first so replies for an earlier position cannot mix in, and the adapter is told
        // at once so old rows vanish even when no search is sent; without coordinates it stops
        // there.
        landMarks.clear()
        // 将所有的category选项重置为false
        for (i in 0 until categoryFlags.size) {
            categoryFlags[i] = false
        }
        landMarkAdapter.notifyDataSetChanged()

        if (mActivity.house.longitude == null || mActivity.house.latitude == null) {
            return
        }

        pageNum = 0
        // City name for the query is the part after | of the house city, or empty when there is
        // none.
        val selectedCity = mActivity.house.area?.let {
            if (it.city.isNullOrEmpty()) "" else it.city!!.split("|")[1]
        } ?: ""

        // 搜索的兴趣点的类型
        for(category in PoiCategory.values()) {
            // One request per category for two results on the first page, bounded to radius 50000
            // around the house; each reply arrives on its own in onPoiSearched.
            val categoryQuery = PoiSearch.Query(category.name, category.poiTypes, selectedCity)
            categoryQuery.pageSize = 2
            categoryQuery.pageNum = pageNum
            val mCenterPoint = LatLonPoint(mActivity.house.latitude!!, mActivity.house.longitude!!)
            val categorySearch = PoiSearch(mActivity, categoryQuery)
            categorySearch.setOnPoiSearchListener(this)
            val SEARCH_RANGE = 50000//搜索距离
            categorySearch.bound = PoiSearch.SearchBound(mCenterPoint, SEARCH_RANGE, true)
            categorySearch.searchPOIAsyn()// 异步搜索
        }
    }

    /**
     * Asks for up to five business-area POIs around the house; onPoiSearched stores the first
     * one's businessArea. It reads the coordinates with !!, so it must run after they are set, as
     * onLocationPicked does.
     */
    private fun searchBusinessArea(){
        val selectedCity = mActivity.house.area?.let {
            if (it.city.isNullOrEmpty()) "" else  it.city!!.split("|")[1]
        }?:""
        val query = PoiSearch.Query("商圈", businessAreaType, selectedCity)// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，第一个参数为空就用第二个参数代替
        query.pageSize = 5
        query.pageNum = 0//设置查询页码

        val poiSearch = PoiSearch(mActivity, query)
        poiSearch.setOnPoiSearchListener(this)
        val SEARCH_RANGE = 50000//搜索距离
        val center = LatLonPoint(mActivity.house.latitude!!, mActivity.house.longitude!!)
        poiSearch.bound = PoiSearch.SearchBound(center, SEARCH_RANGE, true)
        poiSearch.searchPOIAsyn()// 异步搜索
    }

    //查询完后回调
    override fun onPoiSearched(result: PoiResult?, rcode: Int) {
        // Shared callback for the category and business-area searches, told apart by the query
        // string. routeSearch is built on the first callback, before any RouteTask of that reply
        // starts, since calculateRoute uses it.
        if(routeSearch == null){
            routeSearch = RouteSearch(mActivity.baseContext)
        }
        // Any other code is only logged, so that category stays unflagged.
        if (rcode === 1000) {
            if (result != null && result.query != null) {// 搜索poi的结果
                val query = result.query
                val queryString = query.queryString
                when (queryString) {
                    "商圈" -> {
                        // Only the first POI is used; an empty reply leaves house.businessArea
                        // unchanged.
                        val poiItems = result.pois
                        Logger.logDebug(TAG, "poiItems:" + com.google.gson.Gson().toJson(poiItems).toString())
                        if (poiItems != null && poiItems.size > 0) {
                            Logger.logDebug(TAG, "设置商圈businessArea："+poiItems[0].businessArea)
                            mActivity.house.businessArea = poiItems[0].businessArea
                        }
                    }
                    else->{
                        // Maps the category name back to its code; e.g. the second constant's name
                        // gives 1, used as both flag index and orderBy.
                        val poiFlagIndex = PoiCategory.Companion.codeOf(queryString)
                        // 当搜索到新的地点标记的时候才进行更新
                        if (poiFlagIndex>=0 && !categoryFlags[poiFlagIndex]) {
                            lastPoiResult = result
                            val poiItems = lastPoiResult?.pois
                            Logger.logDebug(TAG, "poiItems:" + com.google.gson.Gson().toJson(poiItems).toString())
                            if (poiItems != null && poiItems.size > 0) {
                                val category = PoiCategory.Companion.fromName(queryString)
                                for(i in 0 until poiItems.size){
                                    // Items at 50000 or farther are skipped; e.g. with results at
                                    // 1200 and 51000 only the first becomes a landmark.
                                    if (poiItems[i].distance < 50000) {
                                        val item = poiItems[i]
                                        val label = category?.run { resources.getString(this.labelRes) }

                                        val detail = LandMark(
                                                title = item.title,
                                                description = item.direction,
                                                icon = label,
                                                latitude = item.latLonPoint.latitude,
                                                longitude = item.latLonPoint.longitude,
                                                distance = item.distance
                                        )
                                        detail.orderBy = poiFlagIndex
                                        //默认都选中
                                        detail.isCheck = true
                                        // A landmark with a distance gets a RouteTask that later
                                        // replaces description with travel text; without one the
                                        // direction text is dropped.
                                        if(detail.distance != null) {
                                            RouteTask().execute(detail)
                                        }else {
                                            detail.description = null
                                        }

                                        landMarks.add(detail)
                                        // Sorting after each add keeps rows grouped by category
                                        // order, and since the sort is stable each category keeps
                                        // arrival order; e.g. rows with orderBy 1 added before
                                        // rows with orderBy 0 end up after them.
                                        if(landMarks.size > 1) {
                                            landMarks.sortWith(OrderByComparator())
                                        }
                                    }
                                }
                                Logger.logDebug(TAG, "landMarks changed:" + com.google.gson.Gson().toJson(landMarks).toString())

                                landMarkAdapter.notifyDataSetChanged()

                                // Set only when the reply had items, so an empty reply does not
                                // block a later one for the same category.
                                categoryFlags[poiFlagIndex] = true
                            }

                        }
                    }
                }

            } else {
                // Reached when the reply or its query is null; the log names the last applied
                // query, not this one.
                Logger.logDebug(TAG, "poi" + lastPoiResult?.query?.queryString + " 没有搜索结果")
            }
        } else {
            Logger.logDebug(TAG, "poi rcode:" + rcode + " ")

        }


    }

    /**
     * Takes the point chosen in LocationMapActivity under request code 789 and handles it like a
     * geocode hit, nearby searches included; a cancelled result or one without the extra changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == 789 && data != null){
            if(data.hasExtra("location")){
                val address = data.getParcelableExtra<LatLng>("location")
                if(address != null) {
                    onLocationPicked(address)
                }
            }
        }

    }

    /**
     * Stores the point in the house before the two searches, because both read house.latitude and
     * house.longitude, then centres the map at DEFAULT_ZOOM.
     */
    private fun onLocationPicked(address: LatLng) {
        mActivity.house.latitude = address.latitude
        mActivity.house.longitude = address.longitude
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address, DEFAULT_ZOOM))

        searchLandMarks()

        searchBusinessArea()
    }

    /**
     * Works out a travel description for one landmark off the main thread and refreshes the list
     * afterwards. The route call blocks, so it sits in doInBackground; the returned string is
     * always empty and only signals completion.
     */
    inner class RouteTask : AsyncTask<LandMark, String, String>() {

        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: LandMark): String {
            return calculateRoute(*params)
        }

        override fun onProgressUpdate(vararg values: String) {
            onRouteProgress(*values)
        }

        override fun onPostExecute(result: String) {
            onRouteCalculated(result)
        }

        protected fun calculateRoute(vararg params: LandMark): String {
            try {
                // Only the first landmark passed is handled.
                val landmark = params[0]
                val startPoint = LatLonPoint(mActivity.house.latitude!!, mActivity.house.longitude!!)// 起点

                val wayPoint = LatLonPoint(landmark.latitude!!, landmark.longitude!!)

                val fromAndTo = RouteSearch.FromAndTo(startPoint, wayPoint)
                if(landmark.distance != null) {
                    // Under 1000 a walking route is requested, otherwise a driving one; e.g. 800
                    // gives text starting "800m", while 2500 takes the driving branch and shows
                    // 2500/1000 = 2 km by integer division.
                    if (landmark.distance!! < 1000) {//小于1km，计算步行路线
                        val query = RouteSearch.WalkRouteQuery(fromAndTo)
                        try {
                            val r = routeSearch?.calculateWalkRoute(query)
                            Logger.logDebug(TAG, "walking start")
                            if (r != null && r.paths != null && r.paths.size > 0) {
                                // Path duration divided by 60 and floored, but never below 1, so
                                // short trips do not show 0; e.g. 45 gives 1 and 600 gives 10.
                                val minuteCost =
                                        if (r.paths[0].duration / 60 > 0)
                                            r.paths[0].duration / 60
                                        else
                                            1
                                val discription = String.format("%dm，步行约%d分钟", landmark.distance, minuteCost)
                                landmark.description = discription
                            } else {
                                Logger.logDebug(TAG, "no walking route")
                                // No route clears the description, so the row shows no subtitle.
                                landmark.description = null
                            }
                        } catch (e: com.amap.api.services.core.AMapException) {
                            e.printStackTrace()
                        }

                    } else {//否则计算驾车路线

                        val query = RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "")
                        try {
                            val r = routeSearch?.calculateDriveRoute(query)
                            if (r != null && r.paths != null && r.paths.size > 0) {
                                val minuteCost =
                                        if (r.paths[0].duration / 60 > 0)
                                            r.paths[0].duration / 60
                                        else
                                            1
                                val discription = String.format("%dkm，驾车约%d分钟", landmark.distance!!/1000, minuteCost)
                                landmark.description = discription
                            }else{
                                landmark.description =null
                                Logger.logDebug(TAG, "no driving route")
                            }
                        } catch (e: com.amap.api.services.core.AMapException) {
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: com.amap.api.maps.AMapException) {
                e.printStackTrace()
            }
            return ""
        }

        protected fun onRouteProgress(vararg values: String) {

        }

        /**
         * Runs on the main thread after each route; the whole list is redrawn because the task
         * does not know the row position.
         */
        protected fun onRouteCalculated(result: String) {

            landMarkAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows each landmark's title, description and check state from the list given at
     * construction, which is the fragment's landMarks.
     */
    inner class LandMarkAdapter constructor(private val landMarks: List<LandMark>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val laInflater = LayoutInflater.from(mActivity)

            val view = laInflater.inflate(
                    R.layout.ic_house_landmark_list,//传入item的布局文件，用inflate实例化view
                    requireView().findViewById<RecyclerView>(R.id.landMarksRecyclerView),//传入父控件，由父控件提供LayoutParams
                    false //传入false，不立即添加到父控件
            )

            return LandMarkViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val landMark = landMarks.get(position)

            if (holder is LandMarkViewHolder) {
                holder.titleView.text = landMark?.title
                holder.descriptionView.text = landMark.description
                // A click writes the new state into the landmark and reruns doCheckNextStop so
                // house.landmarks follows the ticks. The listener is set before isChecked is
                // assigned, and setting isChecked in code fires no click, so binding a recycled
                // row changes no landmark.
                holder.checkBox.setOnClickListener { view-> landMark.isCheck = (view as CheckBox).isChecked; doCheckNextStop() }
                holder.checkBox.isChecked = landMark.isCheck
            }

        }

        override fun getItemCount(): Int {
            return landMarks.size
        }

        inner class LandMarkViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The title view is looked up with an id from com.norvomex.lib.getui.R rather than
             * this app's R.
             */
            val titleView = itemView.findViewById<TextView>(com.norvomex.lib.getui.R.id.titleTextView)
            val descriptionView = itemView.findViewById<TextView>(R.id.discriptTextView)
            val checkBox = itemView.findViewById<CheckBox>(R.id.itemCheckBox)
        }
    }

    /**
     * Orders by orderBy ascending via compareValues, which puts null before any value.
     */
    class OrderByComparator: Comparator<LandMark>{
        override fun compare(lm1: LandMark, lm2: LandMark) = compareValues(lm1.orderBy, lm2.orderBy)
    }


    /**
     * Below API 23 this Activity overload sets mActivity; from 23 on the Context overload does.
     * Either way it must run before onCreate, which reads mActivity.house.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && activity is AddOrEditHouseActivity) {
            this.mActivity = activity
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context is AddOrEditHouseActivity) {
            mActivity = context
        }
    }


    /**
     * The MapView needs the fragment lifecycle forwarded by hand; each forward is skipped when
     * there is no view.
     */
    override fun onResume() {
        super.onResume()
        if(view?.findViewById<MapView>(R.id.mapView) != null)
            view!!.findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        if(view?.findViewById<MapView>(R.id.mapView) != null)
            view!!.findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(view?.findViewById<MapView>(R.id.mapView) != null)
            view!!.findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onCameraChange(position: CameraPosition?) {

    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if(view?.findViewById<MapView>(R.id.mapView) != null)
            view!!.findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Destroys the map before the base class tears down the view; the safe calls make this a
        // no-op when there is no view.
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {


    }

    companion object {
        private val TAG = "AddHouseStep2Fragment"

        fun getTag() = TAG

        private const val HOUSE_KEY = "house"

        /**
         * Zoom level for every camera move in this fragment.
         */
        private const val DEFAULT_ZOOM = 18.0f

        /**
         * Creates the fragment with an empty argument bundle; the house comes from the host
         * activity, not from arguments.
         */
        fun newInstance(): AddHouseStep2Fragment {
            val fragment = AddHouseStep2Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
