/*
 * Fills the screen with a BramerelVisual and asks VisualImageRepository for the images of building
 * mall-1. On success, show selects the first floor on the indoor map and loads the first image of
 * that floor's first sequence. It then builds a VisualPolylineOverlay that links map and view both
 * ways: a tapped circle calls visual.moveToKey, and the view's bearing and node events turn and
 * move the map marker. A failed query only shows its message in a toast. The fields are
 * package-private so ExampleActivityTest can read visual, mapboxMap and overlay.
 */
package com.bramerel.visual.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bramerel.map.mapxusmap.api.map.BramerelMap;
import com.bramerel.visual.BramerelVisual;
import com.bramerel.visual.VisualEventListener;
import com.bramerel.visual.models.BuildingImage;
import com.bramerel.visual.models.FloorImage;
import com.bramerel.visual.models.Node;
import com.bramerel.visual.overlay.polyline.VisualPolylineOverlay;
import com.bramerel.visual.repository.image.VisualImageRepository;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

/**
 * An app's use of the library: the view shows a building's first image, the map shows the
 * building's images as circles, a tapped circle moves the view, and the view moves the marker.
 * The app's credentials are its manifest meta-data com.bramerel.api.v1.appid and
 * com.bramerel.api.v1.secret. Here the indoor map is the stand-in of stubs/.
 */
public class ExampleActivity extends Activity {

    /**
     * The same id goes to the query and to selectFloor, so the selected floor belongs to the
     * building whose images are drawn.
     */
    static final String BUILDING_ID = "mall-1";

    BramerelVisual visual;
    MapboxMap mapboxMap;
    BramerelMap bramerelMap;
    VisualPolylineOverlay overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visual = new BramerelVisual(this);
        setContentView(visual);
        mapboxMap = new MapboxMap(new Style());
        bramerelMap = new BramerelMap();

        new VisualImageRepository(this).queryImages(BUILDING_ID, new VisualImageRepository.VisualMapImageQueryListener() {
            @Override
            public void onQueryImageSucceeded(BuildingImage buildingImage) {
                show(buildingImage);
            }

            @Override
            public void onQueryImageFailed(String errorMsg) {
                Toast.makeText(ExampleActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(BuildingImage buildingImage) {
        // Each get(0) needs at least one floor, sequence and image. An empty list throws
        // IndexOutOfBoundsException here, on the main thread where the repository delivers its
        // answer.
        FloorImage floor = buildingImage.getFloorImages().get(0);
        // The floor is selected before addToMap because, as VisualPolylineOverlayTest shows,
        // addToMap renders only the selected floor's circles.
        bramerelMap.selectFloor(BUILDING_ID, floor.getFloor());
        visual.loadVisualViewWithFristImg(floor.getSequenceImages().get(0).getImages().get(0).getKey());

        overlay = new VisualPolylineOverlay(this, mapboxMap, bramerelMap, buildingImage);
        overlay.setOnPolylineClickListener(visual::moveToKey);
        overlay.addToMap();
        // The listener is registered only after overlay is assigned, so no view event can reach a
        // null overlay.
        visual.addEventListener(new VisualEventListener() {
            @Override
            public void bearingChanged(double bearing) {
                // The view reports a double, and the marker takes a float.
                overlay.updateMarkerRotate((float) bearing);
            }

            @Override
            public void loadingChanged(boolean isLoading) {
            }

            @Override
            public void nodeChanged(Node node) {
                overlay.setMapMarker(node.getKey());
            }

            @Override
            public void renderComplete() {
            }
        });
    }
}
