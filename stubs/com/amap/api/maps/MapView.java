/*
 * Stand-in for the AMap 3D map SDK's MapView. The real 6.9.2 jar builds under Robolectric, but its
 * camera and markers live in a native GL renderer that never runs here (moveCamera leaves the
 * camera where it was), so the whole com.amap.api.maps jar (3dmap) is left out of the build and
 * these stand-ins keep the camera and markers they are given. A drag pans the camera (the drag's
 * length in pixels at the zoom's scale, 256 pixels spanning 360 degrees at zoom 0); a tap is a map
 * click at the tapped point.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            CameraPosition camera = map.getCameraPosition();
            // Latitude is scaled like longitude here, unlike the SDK's Mercator map; at zoom 10 a
            // pixel is 360/(256*1024), about 0.00137 degrees.
            double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                map.click(new LatLng(camera.target.latitude - (event.getY() - getHeight() / 2f) * degreesPerPixel,
                        camera.target.longitude + (event.getX() - getWidth() / 2f) * degreesPerPixel));
            } else {
                map.moveTo(new CameraPosition(new LatLng(camera.target.latitude + dy * degreesPerPixel,
                        camera.target.longitude - dx * degreesPerPixel), camera.zoom));
            }
        }
        return true;
    }
}
