/*
 * Holds a province name with its list of cities, each city carrying its name and district names.
 */
package com.norvomex.landlord.ui.dialog

import com.norvomex.module.base.model.BaseModel

class ProvinceData : BaseModel() {
    var name: String? = null
    var city: List<CityData>? = null

    class CityData : BaseModel() {
        var name: String? = null
        var district: List<String>? = null
    }
}
