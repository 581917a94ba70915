/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 */
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {

    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
