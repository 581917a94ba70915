/*
 * Gson model of one image in a sequence, carrying its building, floor, key, compass angle and
 * location. VisualImageRepository copies each field into a VisualImage and uses the floor code
 * both for grouping and as the floor name.
 */
package com.bramerel.visual.repository.image;

import com.google.gson.annotations.SerializedName;
import com.bramerel.visual.models.LatLng;

public class VisualImageDto {

    private BuildingInfoDto building;
    private FloorInfoDto floor;
    private String key;
    /**
     * Gson fills fields directly, so the short JSON keys "ca" and "l" land here even though the
     * accessors are named getCa and setCa.
     */
    @SerializedName("ca")
    private Double compassAngle;
    @SerializedName("l")
    private LatLng location;

    public BuildingInfoDto getBuilding() {
        return building;
    }

    public void setBuilding(BuildingInfoDto building) {
        this.building = building;
    }

    public FloorInfoDto getFloor() {
        return floor;
    }

    public void setFloor(FloorInfoDto floor) {
        this.floor = floor;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Double getCa() {
        return compassAngle;
    }

    public void setCa(Double ca) {
        this.compassAngle = ca;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
