/*
 * Runs VisualImageRepository against a VisualImageServer that serves a buildings JSON file and is
 * started before and stopped after each test. query asks for a building and idles the main looper
 * until a callback records which looper it ran on, then checks that it was the main one. The
 * success test flattens the answer into sorted floor and sequence maps. The failure test covers a
 * missing id, a building without images, an unknown building and a stopped server, each ending in
 * the error text fail.
 */
package com.bramerel.visual.repository.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.bramerel.visual.models.BuildingImage;
import com.bramerel.visual.models.FloorImage;
import com.bramerel.visual.models.SequenceImage;
import com.bramerel.visual.models.VisualImage;
import com.bramerel.visual.server.VisualImageServer;
import com.bramerel.visualmap.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VisualImageRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private VisualImageServer server;

    /**
     * The server stand-in, on the port of visual_map_server_url.
     */
    public static VisualImageServer startServer() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The port comes from the app's visual_map_server_url resource, so the server listens
        // where that URL points.
        int port = Uri.parse(context.getString(R.string.visual_map_server_url)).getPort();
        VisualImageServer server = new VisualImageServer(port,
                Paths.get("stubs/com/bramerel/visual/server/buildings.json"));
        server.start();
        return server;
    }

    /**
     * Runs the main looper until done, as the app's main thread would.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A 15 s deadline applies. Each pass runs what was posted to the main looper, then sleeps
        // 10 ms so the network threads can progress. The final assert fails with "timed out" if
        // done never turns true.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static class Answer implements VisualImageRepository.VisualMapImageQueryListener {
        BuildingImage buildingImage;
        String error;
        Looper looper;

        @Override
        public void onQueryImageSucceeded(BuildingImage buildingImage) {
            this.buildingImage = buildingImage;
            // myLooper is null on a thread without a looper, so a callback on such a thread would
            // leave query waiting until its timeout.
            looper = Looper.myLooper();
        }

        @Override
        public void onQueryImageFailed(String errorMsg) {
            error = errorMsg;
            looper = Looper.myLooper();
        }
    }

    private Answer query(String buildingId) throws InterruptedException {
        Answer answer = new Answer();
        new VisualImageRepository(context).queryImages(buildingId, answer);
        idleUntil(() -> answer.looper != null);
        // Callbacks must arrive on the main looper, where the app's show touches views.
        assertSame(Looper.getMainLooper(), answer.looper);
        return answer;
    }

    @Before
    public void start() throws IOException {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aBuildingsImagesComeBackGroupedByFloorAndSequenceOnTheMainThread() throws InterruptedException {
        BuildingImage building = query("mall-1").buildingImage;

        assertEquals("mall-1", building.getBuildingId());
        // TreeMaps sort floors and sequence ids, so the expected string does not depend on the
        // order of the answer. Images keep their order inside a sequence.
        Map<String, Map<String, String>> keys = new TreeMap<>();
        VisualImage first = null;
        for (FloorImage floor : building.getFloorImages()) {
            for (SequenceImage sequence : floor.getSequenceImages()) {
                StringBuilder images = new StringBuilder();
                for (VisualImage image : sequence.getImages()) {
                    images.append(image.getKey()).append(' ');
                    if (image.getKey().equals("img-1")) {
                        first = image;
                    }
                }
                keys.computeIfAbsent(floor.getFloor(), f -> new TreeMap<>()).put(sequence.getSequenceId(), images.toString());
            }
        }
        // seq-south appears on both floors and is kept apart under L1 and L2. Each key is followed
        // by a space, hence "img-1 img-2 ".
        assertEquals("{L1={seq-north=img-1 img-2 , seq-south=img-3 }, L2={seq-south=img-4 }}", keys.toString());
        assertEquals(90.0, first.getCa(), 0);
        assertEquals(1.0, first.getLocation().getLat(), 0);
        assertEquals(2.0, first.getLocation().getLon(), 0);
        // Each image carries its building id and floor name as well as its location.
        assertEquals("mall-1", first.getBuildingId());
        assertEquals("L1", first.getFloorName());
    }

    @Test
    public void aRefusedQueryAnUnreachableServerAnUnknownBuildingAndASequenceWithoutImagesFail() throws InterruptedException {
        // No building id: the server can't read the query and answers 400.
        assertEquals("fail", query(null).error);

        // The building no-images has a sequence without images, and the test expects that to end
        // in failure.
        assertEquals("fail", query("no-images").error);
        // An unknown building: a 200 whose data holds no building.
        assertEquals("fail", query("unknown").error);

        // With the server stopped, the request cannot connect, and that also ends in fail.
        server.stop();
        assertEquals("fail", query("mall-1").error);
    }
}
