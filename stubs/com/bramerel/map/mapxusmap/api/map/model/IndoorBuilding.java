/*
 * Stand-in for the maker's indoor map SDK (com.bramerel.map.mapxusmap), which can't be had here:
 * a building of the indoor map.
 */
package com.bramerel.map.mapxusmap.api.map.model;

public class IndoorBuilding {

    private final String buildingId;

    public IndoorBuilding(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingId() {
        return buildingId;
    }
}
