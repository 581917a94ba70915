/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 */
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.FeatureCollection;

public class GeoJsonSource {

    private final String id;
    private FeatureCollection featureCollection;

    public GeoJsonSource(String id, FeatureCollection features) {
        this.id = id;
        this.featureCollection = features;
    }

    public String getId() {
        return id;
    }

    /**
     * Only stored, not rendered as in Mapbox.
     */
    public void setGeoJson(FeatureCollection features) {
        this.featureCollection = features;
    }

    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }
}
