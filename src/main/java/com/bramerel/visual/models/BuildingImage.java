/*
 * A plain holder of a building id and its images grouped per floor. VisualPolylineOverlayTest
 * fills it with Gson from the JSON keys buildingId and floorImages.
 */
package com.bramerel.visual.models;

import java.util.List;

public class BuildingImage {

    // 建筑id
    private String buildingId;

    // 建筑下每个楼层的图片
    private List<FloorImage> floorImages;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public List<FloorImage> getFloorImages() {
        return floorImages;
    }

    public void setFloorImages(List<FloorImage> floorImages) {
        this.floorImages = floorImages;
    }
}
