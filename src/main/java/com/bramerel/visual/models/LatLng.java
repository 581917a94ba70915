package com.bramerel.visual.models;

/**
 * An image location, mapped from the JSON fields "lat" and "lon" by Gson.
 */
public class LatLng {

    /**
     * A field missing from the JSON leaves 0.0.
     */
    private double lat;

    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
