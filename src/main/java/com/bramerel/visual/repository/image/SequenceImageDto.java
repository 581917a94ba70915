package com.bramerel.visual.repository.image;

import java.util.List;

/**
 * One sequence of the GraphQL answer: its key and its images.
 */
public class SequenceImageDto {

    private String key;
    /**
     * A sequence without images makes the whole building query fail.
     */
    private List<VisualImageDto> images;

    public String getKey() {
        return key;
    }

    public List<VisualImageDto> getImages() {
        return images;
    }
}
