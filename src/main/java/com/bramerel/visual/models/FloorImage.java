/*
 * A plain holder of one floor code and its image sequences. ExampleActivity passes that code to
 * selectFloor before it loads the floor's first image.
 */
package com.bramerel.visual.models;

import java.util.List;

public class FloorImage {

    // 楼层code
    private String floor;

    // 楼层下的所有序列
    private List<SequenceImage> sequenceImages;

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public List<SequenceImage> getSequenceImages() {
        return sequenceImages;
    }

    public void setSequenceImages(List<SequenceImage> sequenceImages) {
        this.sequenceImages = sequenceImages;
    }
}
