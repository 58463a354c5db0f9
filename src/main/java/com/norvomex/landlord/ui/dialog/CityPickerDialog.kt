/*
 * Shows a dialog anchored to the bottom of the screen, with up to three linked wheels for
 * province, city and district filled from city.json in the app assets. A caller must call setUp
 * before showing it, because setUp stores the options and callback and parses the JSON into
 * dataList, which every lookup method scans. The wheels show only the second "|"-separated part of
 * each entry, and the selection fields hold those display names while the user scrolls. On
 * confirm, normalizeSelection swaps them for the full entries, which go to the
 * CitySelectedListener. Changing the province reloads the city and district wheels, and changing
 * the city reloads the district wheel.
 */
package com.norvomex.landlord.ui.dialog

import android.content.Context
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
import android.widget.TextView
import android.widget.Toast
import com.aigestudio.wheelpicker.WheelPicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import java.nio.charset.Charset

class CityPickerDialog : DialogFragment() {
    /**
     * An empty title keeps whatever text the layout gives titleTextView.
     */
    private var title = ""
    /**
     * These hold display names while the dialog is open, and full entries only during the
     * callback.
     */
    private var selectedProvince = ""
    private var selectedCity = ""
    private var selectedDistrict = ""
    /**
     * The init values are compared with whole entry names by the index methods, not with display
     * names. An empty value starts that wheel at position 0.
     */
    private var initProvince = ""
    private var initCity = ""
    private var initDistrict = ""
    /**
     * False hides both the city and district wheels, because the district block needs both flags.
     */
    private var showCity = true
    private var showDistrict = true
    private lateinit var myContext: Context
    /**
     * Checked in onCreateView to tell whether setUp has run on this instance.
     */
    private lateinit var myCallback: CitySelectedListener
    private lateinit var dataList: List<ProvinceData>

    /**
     * Implemented by the caller to receive the confirmed province, city and district as full
     * city.json entries, with an empty string for any level that is hidden.
     */
    interface CitySelectedListener {
        fun onCitySelected(dialog: CityPickerDialog, province: String, city: String, district: String)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog that the system recreates has lost its setup, so it closes instead of showing.
        if (!::myCallback.isInitialized) {
            dismiss()
            return null
        }
        val view = inflater.inflate(R.layout.dialog_city_picker, viewGroup, false)

        if (title.isNotEmpty()) {
            val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
            titleTextView.text = title
        }

        val provinceNames = getProvinceNames()
        val provinceWheelPicker = view.findViewById<WheelPicker>(R.id.provinceWheelView)
        provinceWheelPicker.setData(provinceNames)
        if (initProvince.isNotEmpty()) {
            // getProvinceIndex returns an index into dataList. provinceNames is mapped from
            // dataList in the same order, so the index fits the wheel directly.
            provinceWheelPicker.selectedItemPosition = getProvinceIndex()
        } else {
            provinceWheelPicker.selectedItemPosition = 0
        }
        selectedProvince = provinceNames[provinceWheelPicker.selectedItemPosition]

        // Every province change resets both lower wheels to their first item. This also runs when
        // those wheels are hidden, so the button handler clears the hidden levels.
        provinceWheelPicker.setOnItemSelectedListener { picker, data, position ->
            selectedProvince = data.toString()
            val cityNames = getCityNames(selectedProvince)
            if (cityNames.isNotEmpty()) {
                val cityWheelPicker = view.findViewById<WheelPicker>(R.id.cityWheelView)
                cityWheelPicker.setData(cityNames)
                cityWheelPicker.selectedItemPosition = 0
                selectedCity = cityNames[0]

                var districtNames = getDistrictNames(selectedProvince, selectedCity)

                if (districtNames.isNotEmpty()) {
                    val districtWheelPicker = view.findViewById<WheelPicker>(R.id.districtWheelView)
                    districtWheelPicker.setData(districtNames)
                    districtWheelPicker.selectedItemPosition = 0
                    selectedDistrict = districtNames[0]
                } else {
                    // Emptying the wheel keeps it from still showing the districts of the previous
                    // city.
                    view.findViewById<WheelPicker>(R.id.districtWheelView).setData(ArrayList<String>())
                    selectedDistrict = ""
                }
            } else {
                view.findViewById<WheelPicker>(R.id.cityWheelView).setData(ArrayList<String>())
                view.findViewById<WheelPicker>(R.id.districtWheelView).setData(ArrayList<String>())
                selectedCity = ""
                selectedDistrict = ""
            }
        }

        if (showCity) {
            val cityWheelPicker = view.findViewById<WheelPicker>(R.id.cityWheelView)
            // The province is read from the wheel position, so this works for both an initial
            // province and the default first one.
            val cityNames = getCityNames(provinceNames[provinceWheelPicker.selectedItemPosition])
            cityWheelPicker.setData(cityNames)
            if (initCity.isNotEmpty()) {
                // getCityIndex searches the cities of initProvince, which is the province
                // getProvinceIndex selected, or index 0 if none matched.
                cityWheelPicker.selectedItemPosition = getCityIndex()
            } else {
                cityWheelPicker.selectedItemPosition = 0
            }
            selectedCity = if (cityNames.isNotEmpty()) {
                cityNames[cityWheelPicker.selectedItemPosition]
            } else {
                ""
            }

            cityWheelPicker.setOnItemSelectedListener { _, data, _ ->
                selectedCity = data.toString()
                val districtNames = getDistrictNames(selectedProvince, selectedCity)
                if (districtNames.isNotEmpty()) {
                    val districtWheelPicker = view.findViewById<WheelPicker>(R.id.districtWheelView)
                    districtWheelPicker.setData(districtNames)
                    districtWheelPicker.selectedItemPosition = 0
                    selectedDistrict = districtNames[districtWheelPicker.selectedItemPosition]
                } else {
                    view.findViewById<WheelPicker>(R.id.districtWheelView).setData(ArrayList<String>())
                    selectedDistrict = ""
                }
            }
        } else {
            // Hiding the city wheel also hides the districts, because the block below requires
            // showCity.
            view.findViewById<WheelPicker>(R.id.cityWheelView).visibility = View.GONE
        }

        if (showCity && showDistrict) {
            val districtWheelPicker = view.findViewById<WheelPicker>(R.id.districtWheelView)
            // The initial district list follows the province and city selected above, including an
            // initial province or city chosen by getProvinceIndex or getCityIndex.
            val districtNames = getDistrictNames(selectedProvince, selectedCity)
            districtWheelPicker.setData(districtNames)
            if (initDistrict.isNotEmpty()) {
                districtWheelPicker.selectedItemPosition = getDistrictIndex()
            } else {
                districtWheelPicker.selectedItemPosition = 0
            }
            selectedDistrict = if (districtNames.isNotEmpty()) {
                districtNames[districtWheelPicker.selectedItemPosition]
            } else {
                ""
            }

            districtWheelPicker.setOnItemSelectedListener { _, data, _ ->
                selectedDistrict = data.toString()
            }
        } else {
            view.findViewById<WheelPicker>(R.id.districtWheelView).visibility = View.GONE
        }

        view.findViewById<Button>(R.id.completedCitySelectedButton).setOnClickListener {
            // Nothing is sent while no province name is selected. The dialog is not dismissed
            // here, so closing is left to the callback or the close button.
            if (selectedProvince.isNotEmpty()) {
                normalizeSelection()

                // The province listener may have filled selectedCity and selectedDistrict for
                // hidden wheels, so they are blanked before the callback.
                if (!showCity) {
                    selectedCity = ""
                    selectedDistrict = ""
                }

                if (!showDistrict) {
                    selectedDistrict = ""
                }

                myCallback.onCitySelected(this, selectedProvince, selectedCity, selectedDistrict)
                // The fields go back to display names, so they match the wheels again if the user
                // keeps scrolling or confirms a second time.
                selectedProvince = selectedProvince.split("|")[1]
                if (selectedCity.isNotEmpty()) {
                    selectedCity = selectedCity.split("|")[1]
                }
                if (selectedDistrict.isNotEmpty()) {
                    // getOrElse keeps the value as it is when it has no "|", for example a
                    // district that normalizeSelection found no match for.
                    selectedDistrict = selectedDistrict.split("|").getOrElse(1) { selectedDistrict }
                }
            } else {
                // The toast asks the user to choose at least one province.
                Toast.makeText(activity, "至少要选择一个省份", Toast.LENGTH_SHORT).show()
            }
        }

        view.findViewById<Button>(R.id.closeCityPickerButton).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog!!.window!!.apply{
            // requestFeature comes before super, because super attaches the content view to the
            // dialog and window features must be requested before that.
            requestFeature(Window.FEATURE_NO_TITLE)
            super.onActivityCreated(savedInstanceState)
            // A colour of 0 is fully transparent, so only the layout's own background is visible.
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            attributes.gravity = Gravity.BOTTOM
        }
    }

    /**
     * Must be called before the dialog is shown. It clears any earlier selection, stores the
     * options, and loads dataList from the assets of context.
     */
    fun setUp(context: Context, title: String, initProvince: String, initCity: String, initDistrict: String, showCity: Boolean, showDistrict: Boolean, myCallback: CitySelectedListener) {
        selectedProvince = ""
        selectedCity = ""
        selectedDistrict = ""
        this.showCity = showCity
        this.showDistrict = showDistrict
        // The selection fields were just cleared, so this always logs empty values.
        Logger.logDebug("CityChooseDialog", "初始省市区$selectedProvince $selectedCity $selectedDistrict")

        myContext = context
        this.title = title
        // Only non-empty arguments overwrite the init values, so a blank argument keeps a value
        // from an earlier setUp on the same instance.
        if (initProvince.isNotEmpty()) {
            this.initProvince = initProvince
        }
        if (initCity.isNotEmpty()) {
            this.initCity = initCity
        }
        if (initDistrict.isNotEmpty()) {
            this.initDistrict = initDistrict
        }
        this.myCallback = myCallback
        // This needs myContext, so it must stay after the assignment above.
        parseCityData()
    }

    private fun parseCityData() {
        val listType = object : TypeToken<List<ProvinceData>>() {}.type
        dataList = Gson().fromJson(readCityJson(), listType)
    }

    // Entries in city.json hold several parts separated by "|"; the second part is the name shown in the wheels.
    private fun getProvinceNames(): List<String> = dataList.map { it.name!!.split("|")[1] }

    /**
     * Returns the display names of the cities under the province whose display name matches. No
     * match gives an empty list. The loop does not stop early, so the last matching province wins.
     */
    private fun getCityNames(province: String): List<String> {
        var cityNames = listOf<String>()
        if (province.isNotEmpty()) {
            for (i in dataList.indices) {
                if (dataList[i].name!!.split("|")[1] == province) {
                    cityNames = dataList[i].city!!.map { it.name!!.split("|")[1] }
                }
            }
        } else {
            // An empty province falls back to the first province in dataList.
            cityNames = dataList[0].city!!.map { it.name!!.split("|")[1] }
        }

        return cityNames
    }

    /**
     * Finds the province and then the city by display name, and returns that city's districts as
     * display names. An unknown province or city gives an empty list.
     */
    private fun getDistrictNames(province: String, city: String): List<String> {
        var districtNames = listOf<String>()
        if (province.isNotEmpty() && city.isNotEmpty()) {
            for (i in dataList.indices) {
                if (dataList[i].name!!.split("|")[1] == province) {
                    val numOfCities = dataList[i].city!!.size
                    for (j in 0 until numOfCities) {
                        if (dataList[i].city!![j].name!!.split("|")[1] == city) {
                            districtNames = dataList[i].city!![j].district!!.map { it.split("|")[1] }
                            break
                        }
                    }
                }
            }
        } else {
            // If either name is empty, the districts of the first city of the first province are
            // used.
            districtNames = dataList[0].city!![0].district!!.map { it.split("|")[1] }
        }

        return districtNames
    }

    // Replaces the displayed names of the selection with the full entries from city.json.
    private fun normalizeSelection() {
        // Each level stops at its first match. A name that matches nothing stays as a display
        // name. For example, a selected city "B" becomes "A|B" when the chosen province holds that
        // entry.
        for (i in dataList.indices) {
            if (dataList[i].name!!.split("|")[1] == selectedProvince) {
                selectedProvince = dataList[i].name!!
                if (selectedCity.isNotEmpty()) {
                    val numOfCities = dataList[i].city!!.size
                    for (j in 0 until numOfCities) {
                        if (dataList[i].city!![j].name!!.split("|")[1] == selectedCity) {
                            selectedCity = dataList[i].city!![j].name!!
                            if (selectedDistrict.isNotEmpty()) {
                                val numOfDistricts = dataList[i].city!![j].district!!.size
                                for (k in 0 until numOfDistricts) {
                                    if (dataList[i].city!![j].district!![k].split("|")[1] == selectedDistrict) {
                                        selectedDistrict = dataList[i].city!![j].district!![k]
                                        break
                                    }
                                }
                            }
                            break
                        }
                    }
                }
                break
            }
        }
    }

    /**
     * Returns the position of the entry whose full name equals initProvince, or 0 when it is empty
     * or unmatched.
     */
    private fun getProvinceIndex(): Int {
        if (initProvince.isNotEmpty()) {
            dataList.forEachIndexed { index, data ->
                if (data.name!! == initProvince) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * Returns the position of initCity among the cities of initProvince, matching full names, or 0
     * otherwise.
     */
    private fun getCityIndex(): Int {
        if (initCity.isNotEmpty()) {
            dataList.forEach {
                if (it.name!! == initProvince) {
                    it.city!!.forEachIndexed { index, data ->
                        if (data.name == initCity) {
                            return index
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Returns the position of initDistrict under initProvince and initCity, matching full names,
     * or 0 when any level is unmatched.
     */
    private fun getDistrictIndex(): Int {
        if (initDistrict.isNotEmpty()) {
            dataList.forEach {
                if (it.name == initProvince) {
                    it.city!!.forEach {city ->
                        if (city.name == initCity) {
                            city.district!!.forEachIndexed { index, district ->
                                if (district == initDistrict) {
                                    return index
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Reads as many bytes as available() reports in one read, then decodes them with the platform
     * default charset.
     */
    private fun readCityJson(): String {
        val inputStream = myContext.assets.open("city.json")

        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        val charset = Charset.defaultCharset()
        return String(buffer, charset)
    }
}
