/*
 * Holds one id string, readable through getId and set by no method here.
 */
package com.bramerel.visual.repository.image;

public class BuildingInfoDto {

    private String id;

    public String getId() {
        return id;
    }
}
