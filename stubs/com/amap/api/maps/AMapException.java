/*
 * Stand-in for the AMap 3D map SDK's AMapException (its jar is left out, see MapView).
 */
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
