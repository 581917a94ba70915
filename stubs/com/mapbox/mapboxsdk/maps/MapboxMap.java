/*
 * Stand-in for the Mapbox map renderer (com.mapbox.mapboxsdk), whose native libraries cannot load
 * under Robolectric on the JVM: only the members that VisualPolylineOverlay calls, and the host's
 * part where said.
 * The style is loaded from the start; click(point) is the host's tap.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapboxMap {

    private final Style style;
    private final Projection projection = new Projection();
    private final List<OnMapClickListener> onMapClickListeners = new CopyOnWriteArrayList<>();
    private LatLng cameraTarget;

    public MapboxMap(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        onStyleLoaded.onStyleLoaded(style);
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * The point features of these layers' sources that pass the layer's filter and lie in rect.
     */
    public List<Feature> queryRenderedFeatures(RectF rect, String... layerIds) {
        List<Feature> features = new ArrayList<>();
        for (String layerId : layerIds) {
            Layer layer = style.getLayerAs(layerId);
            GeoJsonSource source = layer == null ? null : style.getSourceAs(layer.getSourceId());
            if (source == null) {
                continue;
            }
            Expression filter = layer.getFilter();
            for (Feature feature : source.getFeatureCollection().features()) {
                // A feature that is not a point throws ClassCastException here; Mapbox returns
                // rendered features of any geometry.
                Point point = (Point) feature.geometry();
                PointF pixel = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if ((filter == null || Boolean.TRUE.equals(filter.evaluate(feature))) && rect.contains(pixel.x, pixel.y)) {
                    features.add(feature);
                }
            }
        }
        return features;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.remove(listener);
    }

    /**
     * The host's tap: the listeners in turn, until one takes the click.
     */
    public void click(LatLng point) {
        for (OnMapClickListener listener : onMapClickListeners) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The target changes at once, unlike Mapbox, which moves the camera over an animation.
        cameraTarget = update.getTarget();
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }
}
