/*
 * Copies the latitude and longitude of a LatLonPoint into a new LatLng.
 */
package com.norvomex.landlord.format;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class CoordinateUtil {
    public static LatLng toLatLng(LatLonPoint latLonPoint){
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
