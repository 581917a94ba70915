/*
 * An indoor position set only by its constructor, with no setters. BramerelVisualTest expects
 * moveCloseTo to send it as lat,lon,floor,buildingId with six decimals, so 1.5, 2.25, L1, mall-1
 * becomes 1.500000,2.250000,L1,mall-1.
 */
package com.bramerel.visual.models;

/**
 * A location inside a building: latitude, longitude, floor code and building id.
 */
public class IndoorLatLng {

    private double lat;

    private double lon;

    private String floor;

    private String buildingId;

    public IndoorLatLng(double lat, double lon, String floor, String buildingId) {
        this.lat = lat;
        this.lon = lon;
        this.floor = floor;
        this.buildingId = buildingId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getFloor() {
        return floor;
    }

    public String getBuildingId() {
        return buildingId;
    }
}
