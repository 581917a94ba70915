/*
 * Drives ExampleActivity end to end with the server from VisualImageRepositoryTest and with
 * PageWebView. After setup the page is marked loaded, and the main looper is idled until show has
 * built the overlay. The first message to the page must then be an image key on the default
 * channel, and the polyline source must hold all four images.
 */
package com.bramerel.visual.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramerel.visual.BramerelVisualTest;
import com.bramerel.visual.PageWebView;
import com.bramerel.visual.overlay.polyline.VisualPolylineOverlayConstant;
import com.bramerel.visual.repository.image.VisualImageRepositoryTest;
import com.bramerel.visual.server.VisualImageServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The README's example, run against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class ExampleActivityTest {

    @Test
    public void theFirstImageReachesThePageAndTheBuildingsCirclesReachTheMap() throws Exception {
        BramerelVisualTest.giveHostCredentials(true);
        VisualImageServer server = VisualImageRepositoryTest.startServer();
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            BramerelVisualTest.finishLoading(activity.visual);
            // overlay is assigned only in show, after the query answers, so a non-null overlay
            // marks the end of the asynchronous path.
            VisualImageRepositoryTest.idleUntil(() -> activity.overlay != null);

            JsonObject first = BramerelVisualTest.page(activity.visual).messages.get(0);
            assertFalse(first.has("handlerName"));
            // Any of the four keys is accepted, so the check does not depend on the order in which
            // the server returns images.
            assertTrue(List.of("img-1", "img-2", "img-3", "img-4").contains(first.get("data").getAsString()));
            assertEquals(4, activity.mapboxMap.getStyle().getSourceAs(VisualPolylineOverlayConstant.POLYLINE_SOURCE)
                    .getFeatureCollection().features().size());
        } finally {
            // Stopping the server in finally frees the port for later tests.
            server.stop();
        }
    }
}
