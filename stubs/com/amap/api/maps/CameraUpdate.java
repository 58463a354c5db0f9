/*
 * Stand-in for the AMap 3D map SDK's CameraUpdate (its jar is left out, see MapView): a move of
 * the camera to a place and zoom.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
