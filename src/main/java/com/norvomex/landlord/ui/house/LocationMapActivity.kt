/*
 * Lets the user pick a house's map position and returns it to the caller as a LatLng. onCreate
 * reads the House from the intent, builds an address string, sets up the views, then initMap
 * centres the map one of three ways: stored coordinates, a geocoding search of the address, or a
 * one-shot device location fix. The shared field latLng holds the chosen point. The geocode,
 * location and camera callbacks all overwrite it and redraw the pin. Tapping save returns whatever
 * latLng holds at that moment.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.norvomex.landlord.R
import com.norvomex.landlord.format.CoordinateUtil
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.House
import kotlinx.android.synthetic.main.activity_location_map.*

class LocationMapActivity : BaseActivity(), AMapLocationListener, AMap.OnCameraChangeListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    private lateinit var aMap: AMap
    // Set only between activate and deactivate; onLocationChanged ignores fixes while it is null.
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationClient: AMapLocationClient? = null
    private  var mLocationOption: AMapLocationClientOption? = null
    private var geocodeSearch: GeocodeSearch? = null
    private var marker:Marker?= null
    private lateinit var mHouse:House
    // The single chosen point: drawn by refreshMarker and returned under the "location" extra on
    // save.
    private var latLng:LatLng? = null
    // Built by readHouseFromIntent; shown in addressTextView and used as the geocoding query.
    private var address:String? = null
    private val tag = "LocationMapActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_map)
        // MapView needs each lifecycle call forwarded; this one must run before mapView.map is
        // read in initMap.
        mapView.onCreate(savedInstanceState)
        // Must run before initViews, because initMap reads mHouse and address.
        readHouseFromIntent()
        initViews()
    }

    fun readHouseFromIntent(){
        if (intent != null && intent.hasExtra("house")){
            mHouse = intent.getParcelableExtra("house")
            val lat = mHouse.latitude
            val lng = mHouse.longitude
            if (lat != null && lng != null){
                latLng = LatLng(lat, lng)
            }
            // 获取地址
            val cityName = mHouse.area?.city?.split("|")?.get(1)
            val districtName = mHouse.area?.district?.split("|")?.get(1)
            val street = mHouse.street
            // The building text is added only when estate is non-empty.
            val building = if (mHouse.estate.isNullOrEmpty()) "" else mHouse.estate + (if (mHouse.building.isNullOrEmpty()) "" else mHouse.building)
            // Each prefix is added only if every more specific part is non-empty. For example,
            // with street "Road 1", estate "Park" and building "B2", the result is
            // city+district+"Road 1ParkB2". An empty street drops the estate and building and
            // leaves city+district. An empty district also drops the street part and leaves only
            // the city.
            var fullAddress = if (street.isNullOrEmpty()) "" else street + building
            fullAddress = if (districtName.isNullOrEmpty()) "" else districtName + fullAddress
            fullAddress = if (cityName.isNullOrEmpty()) "" else cityName + fullAddress
            address = fullAddress
        }
    }

    private fun initViews(){
        val titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar.setTitleLabel("房源位置")
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).showLeftButton()
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).getLeftButton().setOnClickListener {
            // The back button finishes with RESULT_CANCELED and no data, so the caller keeps its
            // old position.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        addressTextView.text = address
        saveButton.setOnClickListener {
            val intent = Intent()
            // latLng may still be null if no source has produced a point yet.
            intent.putExtra("location", latLng)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        initMap()
    }

    private fun initMap(){
        // Reuses aMap if it is already set and reads it from the MapView only once.
        if (!::aMap.isInitialized){
            aMap = mapView.map
        }
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
        // Registering this class as the LocationSource makes the map call activate once the
        // location layer is enabled.
        aMap.setLocationSource(this)// 设置定位监听
        aMap.setOnCameraChangeListener(this)
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false

        val lat = mHouse.latitude
        val lng = mHouse.longitude
        // Stored coordinates win. Otherwise the address is geocoded, and this needs a non-empty
        // address. Failing both, the device location is requested.
        if (lng != null && lat != null){
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f)
            aMap.moveCamera(cameraUpdate)
            Logger.logDebug(tag, "直接移动:$lat,$lng")
            refreshMarker()
        }else if (mHouse.area != null && !address.isNullOrEmpty()){
            val cityName = mHouse.area?.city?.split("|")?.get(0)
            showForceUpdateDialog(address!!, cityName)
            refreshMarker()
        }else{
            // Turning the location layer on is what makes the map call activate and start a fix.
            aMap.isMyLocationEnabled = true// 显示定位层并可触发定位,默认是flase
            refreshMarker()
        }
    }

    private fun refreshMarker(){
        // Removes every overlay, so at most one pin is shown at a time.
        aMap.clear()
        if (latLng != null){
            val imageview = ImageView(this)
            imageview.setImageResource(R.drawable.vector_map_pin)
            val markerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromView(imageview)).position(latLng)
            marker = aMap.addMarker(markerOptions)
        }
    }

    override fun onCameraChange(position: CameraPosition?) {

    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // The pin follows the map centre: after any pan, zoom or programmatic move, the chosen
        // point becomes the camera target.
        latLng = position?.target
        if (latLng != null){
            refreshMarker()
        }
    }

    override fun onLocationChanged(loc: AMapLocation?) {
        if (mListener != null && loc != null) {
            // Error code 0 means success. Only then is latLng replaced and the camera moved, which
            // also fires onCameraChangeFinish.
            if (loc.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                latLng = LatLng(loc.latitude, loc.longitude)
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(loc.latitude, loc.longitude), 15f)
                aMap.moveCamera(cameraUpdate)
                Logger.logDebug(tag, "定位成功：$latLng")
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                val errText = "定位失败," + loc.errorCode + ": " + loc.errorInfo
                Log.e(tag, errText)
            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        if (mLocationClient == null) {
            // The client is built only when none exists. deactivate nulls it, so the next activate
            // creates a fresh one.
            mLocationClient = AMapLocationClient(this)
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()
            //单次定位
            mLocationOption?.setOnceLocation(true)
            //设置定位监听
            mLocationClient?.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            //在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mLocationClient?.startLocation()
        }
    }

    fun showForceUpdateDialog(name:String, cityName:String?){
        // An empty or null city falls back to the literal "010" as the query's second argument.
        val district = if (cityName.isNullOrEmpty()) "010" else cityName
        val query = GeocodeQuery(name, district)
        Logger.logDebug(tag, "查找地址：$name, cityCode")
        // The query runs asynchronously; the answer arrives in onGeocodeSearched.
        geocodeSearch?.getFromLocationNameAsyn(query)
    }

    override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) {
        val geocodeAddressList = result?.geocodeAddressList
        // Only a success code with at least one hit changes anything. Otherwise latLng and the
        // camera stay as they were.
        if(resultCode==AMapException.CODE_AMAP_SUCCESS) {
            if(!geocodeAddressList.isNullOrEmpty()) {
                // Takes the first match. This local shadows the address field.
                val address = geocodeAddressList[0]
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateUtil.toLatLng(address.latLonPoint), 15f))
                latLng = CoordinateUtil.toLatLng(address.latLonPoint)

                Logger.logDebug(tag, "解析经纬度成功：$latLng")
                refreshMarker()
            }
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) {

    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Stops and destroys the client, then clears the fields so that no further fixes are
        // handled.
        mListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mLocationClient = null
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Releases a location client that deactivate has not already cleared.
        mLocationClient?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    companion object
}
