/*
 * Stand-in for the AMap 3D map SDK's Marker (its jar is left out, see MapView): a marker the map
 * holds.
 */
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
