/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 * Keeps the layers in drawing order, bottom first, and the sources and images by id.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Style {

    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, GeoJsonSource> sources = new HashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String layerId) {
        for (Layer layer : layers) {
            if (layer.getId().equals(layerId)) {
                return (T) layer;
            }
        }
        return null;
    }

    /**
     * Puts the layer on top.
     */
    public void addLayer(Layer layer) {
        // A second layer with the same id is added here; Mapbox throws CannotAddLayerException
        // instead.
        layers.add(layer);
    }

    /**
     * Puts the layer right below the layer with the id below, or on top when there is none.
     */
    public void addLayerBelow(Layer layer, String below) {
        Layer belowLayer = getLayerAs(below);
        layers.add(belowLayer == null ? layers.size() : layers.indexOf(belowLayer), layer);
    }

    public boolean removeLayer(String layerId) {
        return layers.remove(getLayerAs(layerId));
    }

    public void addSource(GeoJsonSource source) {
        // A source with the same id replaces the old one here; Mapbox throws
        // CannotAddSourceException instead.
        sources.put(source.getId(), source);
    }

    public GeoJsonSource getSourceAs(String sourceId) {
        return sources.get(sourceId);
    }

    public boolean removeSource(String sourceId) {
        return sources.remove(sourceId) != null;
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
