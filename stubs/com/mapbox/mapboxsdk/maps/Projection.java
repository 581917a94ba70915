/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 * Maps a location to pixels at one fixed plain scale, north up.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    /**
     * About 0.11 m a pixel at the equator.
     */
    public static final double PIXELS_PER_DEGREE = 1_000_000;

    /**
     * Ignores the camera, unlike Mapbox, whose screen location follows the camera's target, zoom
     * and bearing.
     */
    public PointF toScreenLocation(LatLng latLng) {
        return new PointF((float) (latLng.getLongitude() * PIXELS_PER_DEGREE),
                (float) (-latLng.getLatitude() * PIXELS_PER_DEGREE));
    }
}
