/*
 * Holds one floor code string, readable through getCode and set by no method here.
 */
package com.bramerel.visual.repository.image;

public class FloorInfoDto {

    private String code;

    public String getCode() {
        return code;
    }
}
