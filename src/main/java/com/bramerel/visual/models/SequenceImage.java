/*
 * Groups the images of one sequence under its id; the list starts empty, so callers can add to it
 * without a null check unless setImages stores null.
 */
package com.bramerel.visual.models;

import java.util.ArrayList;
import java.util.List;

public class SequenceImage {

    // 序列id
    private String sequenceId;

    // 一个序列下的所有图片集合
    private List<VisualImage> images = new ArrayList<>();

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public List<VisualImage> getImages() {
        return images;
    }

    public void setImages(List<VisualImage> images) {
        this.images = images;
    }

}
