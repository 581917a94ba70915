/*
 * Stand-in for the maker's indoor map SDK (com.bramerel.map.mapxusmap), which can't be had here:
 * the building and floor that the camera shows.
 */
package com.bramerel.map.mapxusmap.api.map.model;

public class CameraPosition {

    public final String buildingId;
    public final String floor;

    public CameraPosition(String buildingId, String floor) {
        this.buildingId = buildingId;
        this.floor = floor;
    }
}
