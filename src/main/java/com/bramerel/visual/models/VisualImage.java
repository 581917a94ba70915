/*
 * Plain data record for one image, holding its building id, floor name, key, a ca value and a
 * location as public fields with getters and setters; Gson reads the location from the JSON key l.
 */
package com.bramerel.visual.models;

import com.google.gson.annotations.SerializedName;

public class VisualImage {
    public String buildingId;
    public String floorName;
    public String key;
    /**
     * Boxed Double, so it is null when unset or absent from parsed JSON.
     */
    public Double ca;

    @SerializedName("l")
    public LatLng location;

    /**
     * Empty constructor leaves every field null; Gson uses it when building instances from JSON.
     */
    public VisualImage() {
    }

    public VisualImage(String buildingId, String floorName, String key, Double ca, LatLng location) {
        this.buildingId = buildingId;
        this.floorName = floorName;
        this.key = key;
        this.ca = ca;
        this.location = location;
    }


    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Double getCa() {
        return ca;
    }

    public void setCa(Double ca) {
        this.ca = ca;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
