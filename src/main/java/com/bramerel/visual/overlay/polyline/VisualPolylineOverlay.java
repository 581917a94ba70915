/*
 * Draws every image of one building as a circle on a Mapbox style, shows only the circles of the
 * floor the BramerelMap camera is on, and reports an image's key when a circle is tapped. addToMap
 * builds the GeoJSON source and circle layer from the BuildingImage, then registers a floor-change
 * and a map-click listener; removeFromMap undoes all of it, and addToMap calls it first. Each
 * floor change rebuilds a key map for that floor, which setMapMarker(String) uses to place a
 * single position icon on one image and move the camera there. updateMarkerRotate turns that icon
 * afterwards.
 */
package com.bramerel.visual.overlay.polyline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.bramerel.map.mapxusmap.api.map.BramerelMap;
import com.bramerel.map.mapxusmap.api.map.model.CameraPosition;
import com.bramerel.visual.models.BuildingImage;
import com.bramerel.visual.models.FloorImage;
import com.bramerel.visual.models.SequenceImage;
import com.bramerel.visual.models.VisualImage;
import com.bramerel.visualmap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisualPolylineOverlay {

    // 点击位置判断矩形
    private static final int RECT_RANGE = 20;
    // annotation图层id
    private String annotationLayerId = "";
    private Context context;
    private MapboxMap mapboxMap;
    private BramerelMap bramerelMap;

    // 当前楼层的图片map，key：图片的key，value：图片对象
    private Map<String, VisualImage> currentFloorImageMap = new HashMap<>();

    /**
     * Holds every floor, sequence and image; addSource reads all of it at once, while
     * initFloorImageMap picks out one floor.
     */
    private BuildingImage buildingImage;
    /**
     * Stays null until setOnPolylineClickListener is called; while it is null, map clicks return
     * at once without querying features.
     */
    private OnPolylineClickListener onPolylineClickListener;

    public VisualPolylineOverlay(Context context,
                                 MapboxMap mapboxMap,
                                 BramerelMap bramerelMap,
                                 BuildingImage buildingImage) {
        this.context = context;
        this.mapboxMap = mapboxMap;
        this.bramerelMap = bramerelMap;
        this.buildingImage = buildingImage;
        // The callback runs once the style is loaded, so annotationLayerId may still be empty
        // right after construction; the first layer whose id starts with the prefix is kept, and
        // the circle and marker layers are later added below it.
        mapboxMap.getStyle(style -> {
            for (Layer layer : style.getLayers()) {
                if (layer.getId().startsWith("mapbox-android-symbol-layer")) {
                    annotationLayerId = layer.getId();
                    break;
                }
            }
        });
    }

    // 楼层切换监听器
    private BramerelMap.OnFloorChangeListener onFloorChangeListener = (building, floor) -> {
        // On each floor change, narrows the existing circle layer to the new building and floor,
        // rebuilds the key map so setMapMarker only finds images on that floor, and drops the
        // marker, which may still point at an image from the previous floor.
        CircleLayer polylineLayer = mapboxMap.getStyle().getLayerAs(VisualPolylineOverlayConstant.POLYLINE_LAYER);
        if (polylineLayer != null) {
            polylineLayer.setFilter(getFilterExpression(building.getBuildingId(), floor));
        }
        initFloorImageMap(floor);
        removeMarkerResource();
    };

    // 地图点击监听器
    private MapboxMap.OnMapClickListener onMapClickListener = point -> {

        if (onPolylineClickListener == null) {
            return false;
        }
        // Converts the tapped LatLng to screen pixels and builds a square reaching RECT_RANGE
        // pixels out on each side, 40 by 40 in all, so a tap close to a small circle still hits
        // it.
        final PointF pixel = mapboxMap.getProjection().toScreenLocation(point);
        RectF rectF = new RectF(pixel.x - RECT_RANGE, pixel.y - RECT_RANGE, pixel.x + RECT_RANGE, pixel.y + RECT_RANGE);
        List<Feature> features = mapboxMap.queryRenderedFeatures(rectF, VisualPolylineOverlayConstant.POLYLINE_LAYER);
        if (!features.isEmpty()) {
            // When circles overlap, only the first returned feature is reported.
            Feature feature = features.get(0);
            String imageKey = feature.getStringProperty(VisualPolylineOverlayConstant.IMAGE_KEY_PROPERTY);
            onPolylineClickListener.onPolylineClick(imageKey);
        }
        // Returning false leaves the click unconsumed, so other map click listeners still receive
        // it, whether or not a circle was hit.
        return false;
    };

    private void removeMarkerResource() {
        // The layer goes first so that its source is no longer in use when it is removed.
        mapboxMap.getStyle().removeLayer(VisualPolylineOverlayConstant.MARKER_LAYER);
        mapboxMap.getStyle().removeSource(VisualPolylineOverlayConstant.MARKER_SOURCE);
    }

    /**
     * 将圆形覆盖物添加到地图上
     */
    private void addSource() {
        // 获取所有符合条件的点集合
        List<Feature> circleFeatures = new ArrayList<>();
        // Every feature gets the BuildingImage's building id but the floor name stored on each
        // VisualImage, so circles are matched to floors by their own image's floor name.
        String buildingId = buildingImage.getBuildingId();
        for (FloorImage floorImage : buildingImage.getFloorImages()) {
            for (SequenceImage sequenceImage : floorImage.getSequenceImages()) {
                for (VisualImage visualImage : sequenceImage.getImages()) {
                    Feature feature = createCircleFeature(Point.fromLngLat(visualImage.getLocation().getLon(), visualImage.getLocation().getLat()),
                            visualImage.getFloorName(), buildingId, visualImage.getKey());
                    circleFeatures.add(feature);
                }
            }
        }
        // 使用圆形覆盖物集合生成FeatureCollection
        FeatureCollection featureCollection = FeatureCollection.fromFeatures(circleFeatures);
        // 将圆形覆盖物添加到地图上
        GeoJsonSource source = new GeoJsonSource(VisualPolylineOverlayConstant.POLYLINE_SOURCE, featureCollection);
        // The source id is fixed, which is why addToMap clears any previous source before this
        // runs.
        mapboxMap.getStyle().addSource(source);
    }

    /**
     * 添加圆形覆盖物图层
     */
    private void addLayer() {
        CircleLayer circleLayer = new CircleLayer(VisualPolylineOverlayConstant.POLYLINE_LAYER, VisualPolylineOverlayConstant.POLYLINE_SOURCE);
        // Radius in pixels is interpolated linearly between the zoom stops, e.g. zoom 16.5 gives
        // 3.5, halfway between 3 and 4; below zoom 15 it stays 1 and above 22 it stays 15.
        circleLayer.setProperties(PropertyFactory.circleOpacity(0.75f),
                PropertyFactory.circleColor(Color.argb(191, 73, 177, 211)),
                PropertyFactory.circleRadius(Expression.interpolate(Expression.linear(), Expression.zoom(),
                        Expression.stop(15, 1),
                        Expression.stop(16, 3),
                        Expression.stop(17, 4),
                        Expression.stop(18, 5),
                        Expression.stop(19, 7),
                        Expression.stop(20, 8),
                        Expression.stop(22, 15)
                ))
        );
        CameraPosition cameraPosition = bramerelMap.getCameraPosition();
        // Starts with the camera's current building and floor, because the floor-change listener
        // only adjusts the filter on later changes.
        circleLayer.setFilter(getFilterExpression(cameraPosition.buildingId, cameraPosition.floor));
        // Placed below the layer found in the constructor so that layer's symbols stay drawn above
        // the circles.
        mapboxMap.getStyle().addLayerBelow(circleLayer, annotationLayerId);
    }

    /**
     * 生成圆形覆盖物
     */
    private Feature createCircleFeature(Point position, String floor, String buildingId, String imageKey) {
        Feature feature = Feature.fromGeometry(position);
        // Null building or floor become empty strings, so building "b1" with floor "2F" gives
        // "b1-2F", and a feature with neither gives "-", which the filter always lets through.
        feature.addStringProperty(VisualPolylineOverlayConstant.BUILDINGID_PROPERTY, buildingId == null ? "" : buildingId);
        feature.addStringProperty(VisualPolylineOverlayConstant.FLOOR_PROPERTY, floor == null ? "" : floor);
        feature.addStringProperty(VisualPolylineOverlayConstant.BUILDINGID_FLOOR_PROPERTY,
                (buildingId == null ? "" : buildingId) + "-" + (floor == null ? "" : floor));
        // This key is what onMapClickListener reads back and hands to the click listener.
        feature.addStringProperty(VisualPolylineOverlayConstant.IMAGE_KEY_PROPERTY, imageKey);
        return feature;
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Because addToMap calls removeFromMap first, these same listener objects are not
        // registered twice through it.
        bramerelMap.addOnFloorChangeListener(onFloorChangeListener);
        mapboxMap.addOnMapClickListener(onMapClickListener);
    }

    /**
     * 设置当前楼层照片Map
     */
    private void initFloorImageMap() {
        // Uses the camera floor at the moment addToMap runs.
        initFloorImageMap(bramerelMap.getCameraPosition().floor);
    }

    /**
     * 设置当前楼层照片Map
     */
    private void initFloorImageMap(String floor) {
        if (buildingImage == null) {
            return;
        }
        FloorImage floorImage = null;
        for (FloorImage image : buildingImage.getFloorImages()) {
            // Only the first FloorImage whose floor equals the given name is used.
            if (image.getFloor().equals(floor)) {
                floorImage = image;
                break;
            }
        }
        // The map is cleared before the null check, so switching to a floor without images leaves
        // it empty and setMapMarker(String) then does nothing.
        currentFloorImageMap.clear();
        if (floorImage == null) {
            return;
        }
        for (SequenceImage sequenceImage : floorImage.getSequenceImages()) {
            for (VisualImage visualImage : sequenceImage.getImages()) {
                // If a key repeats across sequences, the image put last wins.
                currentFloorImageMap.put(visualImage.getKey(), visualImage);
            }
        }
    }

    /**
     * 根据建筑物和楼层信息生成过滤表达式
     */
    private Expression getFilterExpression(String buildingId, String floor) {
        // Accepts a feature whose combined property equals buildingId-floor, for example "b1-2F",
        // or equals "-", the value written for features that have neither a building nor a floor.
        return Expression.any(
                Expression.eq(Expression.get(VisualPolylineOverlayConstant.BUILDINGID_FLOOR_PROPERTY), buildingId + "-" + floor),
                Expression.eq(Expression.get(VisualPolylineOverlayConstant.BUILDINGID_FLOOR_PROPERTY), "-")
        );
    }

    /**
     * 设置地图标记
     */
    private void setMapMarker(VisualImage visualImage) {
        // The marker source's presence decides the path: if it is absent, the source, icon image
        // and symbol layer are all created; otherwise only the single point is replaced.
        GeoJsonSource source = mapboxMap.getStyle().getSourceAs(VisualPolylineOverlayConstant.MARKER_SOURCE);
        if (source == null) {
            // 获取marker图层FeatureCollection
            List<Feature> markerList = new ArrayList<>();
            Feature marker = Feature.fromGeometry(Point.fromLngLat(visualImage.getLocation().getLon(),
                    visualImage.getLocation().getLat()));
            marker.addNumberProperty(VisualPolylineOverlayConstant.MARKER_ICON_ROTATE_PROPERTY, visualImage.getCa());
            markerList.add(marker);
            FeatureCollection featureCollection = FeatureCollection.fromFeatures(markerList);
            GeoJsonSource markerGeoJsonSource = new GeoJsonSource(VisualPolylineOverlayConstant.MARKER_SOURCE, featureCollection);
            mapboxMap.getStyle().addSource(markerGeoJsonSource);

            // 获取marker图像
            Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_current_position);
            mapboxMap.getStyle().addImage(VisualPolylineOverlayConstant.MARKER_ICON, markerBitmap);

            // 添加marker图层
            SymbolLayer markerLayer = new SymbolLayer(VisualPolylineOverlayConstant.MARKER_LAYER, VisualPolylineOverlayConstant.MARKER_SOURCE)
                    .withProperties(PropertyFactory.iconImage(VisualPolylineOverlayConstant.MARKER_ICON),
                            PropertyFactory.iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP),
                            PropertyFactory.iconAllowOverlap(true),
                            PropertyFactory.iconIgnorePlacement(true));
            // Overlap and placement are forced so the icon shows even where it collides with other
            // symbols; map rotation alignment makes later iconRotate angles turn with the map.
            mapboxMap.getStyle().addLayerBelow(markerLayer, annotationLayerId);

        } else {
            List<Feature> markerList = new ArrayList<>();
            Feature marker = Feature.fromGeometry(Point.fromLngLat(visualImage.getLocation().getLon(),
                    visualImage.getLocation().getLat()));
            marker.addNumberProperty(VisualPolylineOverlayConstant.MARKER_ICON_ROTATE_PROPERTY, visualImage.getCa());
            markerList.add(marker);
            FeatureCollection featureCollection = FeatureCollection.fromFeatures(markerList);
            // setGeoJson replaces the whole collection, so only one marker exists at a time.
            source.setGeoJson(featureCollection);

        }
        // The camera moves to the image in both branches; LatLng takes latitude first, whereas
        // Point.fromLngLat above takes longitude first.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(visualImage.getLocation().getLat(),
                visualImage.getLocation().getLon())));
    }

    /**
     * 添加当前覆盖物至地图
     */
    public void addToMap() {
        // Clearing earlier state first makes a repeated addToMap rebuild everything instead of
        // adding a second source, layer or listener.
        removeFromMap();
        // The source has to exist before the layer that reads it is added.
        addSource();
        addLayer();
        initListener();
        initFloorImageMap();
    }

    /**
     * 将当前覆盖物从地图移除
     */
    public void removeFromMap() {
        // Removes the layer before its source, the same order removeMarkerResource uses.
        mapboxMap.getStyle().removeLayer(VisualPolylineOverlayConstant.POLYLINE_LAYER);
        mapboxMap.getStyle().removeSource(VisualPolylineOverlayConstant.POLYLINE_SOURCE);
        removeMarkerResource();
        // Listeners are removed too, so after this call neither clicks nor floor changes touch the
        // style.
        bramerelMap.removeOnFloorChangeListener(onFloorChangeListener);
        mapboxMap.removeOnMapClickListener(onMapClickListener);
    }

    /**
     * 点击地图覆盖物触发移动地图至图片位置
     */
    public void setMapMarker(String key) {
        // Keys that are not on the current floor are ignored, so the marker never moves to an
        // image on another floor.
        if (currentFloorImageMap.containsKey(key)) {
            setMapMarker(currentFloorImageMap.get(key));
        }
    }

    /**
     * 更新marker角度
     */
    public void updateMarkerRotate(float rotate) {
        // Does nothing until setMapMarker has created the marker layer, or once a floor change has
        // removed it; the angle applies to the whole layer.
        SymbolLayer markerLayer = mapboxMap.getStyle().getLayerAs(VisualPolylineOverlayConstant.MARKER_LAYER);
        if (markerLayer != null) {
            markerLayer.setProperties(PropertyFactory.iconRotate(rotate));
        }
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.onPolylineClickListener = listener;
    }

    /**
     * Receives the image key stored on the tapped circle feature.
     */
    public interface OnPolylineClickListener {
        void onPolylineClick(String key);
    }
}
