/*
 * Gson model of the query data: the JSON field "building" holds the image sequences that
 * VisualImageRepository.convert walks.
 */
package com.bramerel.visual.repository.image;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuildingImageDto {

    @SerializedName("building")
    private List<SequenceImageDto> sequences;

    public List<SequenceImageDto> getSequences() {
        return sequences;
    }

    public void setSequences(List<SequenceImageDto> sequences) {
        this.sequences = sequences;
    }
}
