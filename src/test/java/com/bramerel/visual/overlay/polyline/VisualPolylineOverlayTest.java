/*
 * Robolectric tests of VisualPolylineOverlay on a MapboxMap and a BramerelMap built in the test,
 * with one symbol layer already in the style. Each test starts from addToMap with floor L1
 * selected, and clicked collects the keys of tapped circles. Assertions read the style's layers
 * and sources, the circles returned by a whole-map query, the marker point and the camera target.
 */
package com.bramerel.visual.overlay.polyline;

import static com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant.IMAGE_KEY_PROPERTY;
import static com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant.MARKER_ICON;
import static com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant.MARKER_LAYER;
import static com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant.MARKER_SOURCE;
import static com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant.POLYLINE_LAYER;
import static com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant.POLYLINE_SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import com.bramerel.map.mapxusmap.api.map.BramerelMap;
import com.bramerel.visual.models.BuildingImage;
import com.google.gson.Gson;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisualPolylineOverlayTest {

    /**
     * This layer is added before the overlay, and the tests expect every overlay layer to be
     * inserted below it.
     */
    private static final String ANNOTATIONS = "mapbox-android-symbol-layer-1";
    /**
     * img-1 to img-3 on L1, img-4 on L2; 0.0001 degrees are 100 px of the map stand-in.
     */
    private static final String BUILDING = "{'buildingId': 'mall-1', 'floorImages': ["
            + "{'floor': 'L1', 'sequenceImages': [{'sequenceId': 'seq-north', 'images': ["
            + "{'key': 'img-1', 'floorName': 'L1', 'ca': 90.0, 'l': {'lat': 1.0, 'lon': 2.0}},"
            + "{'key': 'img-2', 'floorName': 'L1', 'ca': 180.0, 'l': {'lat': 1.0001, 'lon': 2.0}},"
            + "{'key': 'img-3', 'floorName': 'L1', 'ca': 270.0, 'l': {'lat': 0.9999, 'lon': 2.0}}]}]},"
            + "{'floor': 'L2', 'sequenceImages': [{'sequenceId': 'seq-south', 'images': ["
            + "{'key': 'img-4', 'floorName': 'L2', 'ca': 0.0, 'l': {'lat': 1.0, 'lon': 2.0001}}]}]}]}";

    /**
     * JUnit makes a new instance for each test, so each test gets its own style, maps and clicked
     * list.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Style style = new Style();
    private final MapboxMap mapboxMap = new MapboxMap(style);
    private final BramerelMap bramerelMap = new BramerelMap();
    private final List<String> clicked = new ArrayList<>();
    private VisualPolylineOverlay overlay;

    private VisualPolylineOverlay newOverlay() {
        // Gson reads the single-quoted JSON because fromJson parses leniently.
        return new VisualPolylineOverlay(context, mapboxMap, bramerelMap, new Gson().fromJson(BUILDING, BuildingImage.class));
    }

    @Before
    public void addToMap() {
        style.addLayer(new SymbolLayer(ANNOTATIONS, "annotation-source"));
        // L1 is selected before the overlay exists, so addToMap starts on L1.
        bramerelMap.selectFloor("mall-1", "L1");
        overlay = newOverlay();
        overlay.setOnPolylineClickListener(clicked::add);
        overlay.addToMap();
    }

    private List<String> layerIds() {
        List<String> ids = new ArrayList<>();
        for (Layer layer : style.getLayers()) {
            ids.add(layer.getId());
        }
        return ids;
    }

    private List<String> shownKeys() {
        List<String> keys = new ArrayList<>();
        // The rectangle covers the whole map, so the query returns every circle the layer renders.
        // sort(null) uses natural order, which makes the comparison stable.
        for (Feature feature : mapboxMap.queryRenderedFeatures(new RectF(-1e9f, -1e9f, 1e9f, 1e9f), POLYLINE_LAYER)) {
            keys.add(feature.getStringProperty(IMAGE_KEY_PROPERTY));
        }
        keys.sort(null);
        return keys;
    }

    private Point marker() {
        // The marker source holds a single point feature.
        return (Point) style.getSourceAs(MARKER_SOURCE).getFeatureCollection().features().get(0).geometry();
    }

    @Test
    public void addToMapPutsEveryImageInTheSourceAndShowsTheCameraFloorBelowTheAnnotations() {
        // The source keeps all four images; the selected floor decides which are rendered, here
        // L1's three.
        assertEquals(4, style.getSourceAs(POLYLINE_SOURCE).getFeatureCollection().features().size());
        assertEquals(List.of("img-1", "img-2", "img-3"), shownKeys());
        // The circle layer is inserted under the annotation layer.
        assertEquals(List.of(POLYLINE_LAYER, ANNOTATIONS), layerIds());
    }

    @Test
    public void aFloorChangeMovesTheFilterRemovesTheMarkerAndLimitsTheMarkerToTheNewFloor() {
        overlay.setMapMarker("img-1");
        // Switching floors moves the filter to L2 and removes the marker layer and source. From
        // then on only an L2 image can place the marker, as the next lines check.
        bramerelMap.selectFloor("mall-1", "L2");

        assertEquals(List.of("img-4"), shownKeys());
        assertNull(style.getLayerAs(MARKER_LAYER));
        assertNull(style.getSourceAs(MARKER_SOURCE));
        overlay.setMapMarker("img-1");
        assertNull(style.getLayerAs(MARKER_LAYER));
        overlay.setMapMarker("img-4");
        assertEquals(2.0001, marker().longitude(), 1e-9);
    }

    @Test
    public void aTapReportsTheShownCircleWithin20PxOnly() {
        // 1.000015 lies 0.000015 degrees north of img-1, which is 15 px at 100 px per 0.0001
        // degrees. That is within 20 px, so this tap alone reports img-1.
        mapboxMap.click(new LatLng(1.000015, 2.0));
        // img-4 is on L2, not shown.
        mapboxMap.click(new LatLng(1.0, 2.0001));
        // 50 px from img-1 and img-4.
        mapboxMap.click(new LatLng(1.0, 2.00005));
        assertEquals(List.of("img-1"), clicked);
    }

    @Test
    public void setMapMarkerPlacesThenMovesTheMarkerAndCameraAndUpdateMarkerRotateTurnsIt() {
        overlay.setMapMarker("img-1");
        assertEquals(1.0, marker().latitude(), 1e-9);
        // The camera target follows the marker to img-1's point.
        assertEquals(1.0, mapboxMap.getCameraTarget().getLatitude(), 1e-9);
        assertEquals(2.0, mapboxMap.getCameraTarget().getLongitude(), 1e-9);
        assertNotNull(style.getImage(MARKER_ICON));
        // The marker layer sits above the circles and below the annotations.
        assertEquals(List.of(POLYLINE_LAYER, MARKER_LAYER, ANNOTATIONS), layerIds());

        overlay.setMapMarker("img-2");
        assertEquals(1.0001, marker().latitude(), 1e-9);
        // A second call moves the existing marker and the camera to img-2.
        assertEquals(1.0001, mapboxMap.getCameraTarget().getLatitude(), 1e-9);

        overlay.updateMarkerRotate(45f);
        // updateMarkerRotate sets the marker layer's icon-rotate to the given angle.
        assertEquals(45f, style.getLayerAs(MARKER_LAYER).getProperty("icon-rotate"));
    }

    @Test
    public void removeFromMapLeavesNothingAndLaterFloorChangesAndTapsReachNothing() {
        overlay.setMapMarker("img-1");
        overlay.removeFromMap();
        // Only the layer added in setup is left.
        assertEquals(List.of(ANNOTATIONS), layerIds());
        assertNull(style.getSourceAs(POLYLINE_SOURCE));
        assertNull(style.getSourceAs(MARKER_SOURCE));

        // The overlay still knows L1's images only, so img-4 of L2 places no marker.
        bramerelMap.selectFloor("mall-1", "L2");
        overlay.setMapMarker("img-4");
        assertNull(style.getLayerAs(MARKER_LAYER));

        // The second overlay on L2 has no click listener, and the removed one must no longer
        // report, so a tap on img-4 records nothing.
        newOverlay().addToMap();
        mapboxMap.click(new LatLng(1.0, 2.0001));
        assertTrue(clicked.isEmpty());
    }
}
