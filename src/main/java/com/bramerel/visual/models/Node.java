package com.bramerel.visual.models;

/**
 * The image the visual view shows, mapped from JSON by Gson.
 */
public class Node {

    // 图片的key
    private String key;

    /**
     * The key that nodechanged carries. setMapMarker and moveToKey take it.
     */
    public String getKey() {
        return key;
    }
}
