/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 */
package com.mapbox.mapboxsdk.style.layers;

public final class Property {

    /**
     * The icon turns with the map, so its rotation is a compass bearing.
     */
    public static final String ICON_ROTATION_ALIGNMENT_MAP = "map";

    private Property() {
    }
}
