/*
 * Forwards each viewer operation to the web page as a named bridge handler with a string payload.
 * Setters and moves pass an empty reply callback and return at once. The three getters block the
 * calling thread on a CountDownLatch until the page replies or REPLY_TIMEOUT_MILLIS passes, and
 * fall back to a default value otherwise. Handlers that take no argument are sent the string
 * "empty".
 */
package com.bramerel.visual.mapxusvisual;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bramerel.visual.models.IndoorLatLng;
import com.bramerel.visual.models.VisualCenterPoint;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * executor of method of visual map
 */
public class VisualMethodExecutor {
    private static final String TAG = "VMMethodExecutor";
    private BridgeWebView webView;
    /**
     * Latitude and longitude get six decimals from %f; floor and building id are inserted as text,
     * and null becomes "null".
     */
    private static final String FORMAT_LOCATION = "%f,%f,%s,%s";
    private static final long REPLY_TIMEOUT_MILLIS = 1000L;

    public VisualMethodExecutor(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Waits at most REPLY_TIMEOUT_MILLIS for the page's reply, which the bridge delivers on its own
     * thread, so the main thread may wait. On timeout it returns the initial 0, and a reply that
     * comes later is lost.
     */
    public double getBearing() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<Double> bearing = new AtomicReference<>(0D);
        webView.callHandler("getBearing", "empty", data -> {
            // If the reply is not a number, valueOf throws before countDown runs, so the caller
            // waits the full timeout and gets 0.
            bearing.set(Double.valueOf(data));
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(REPLY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0D;
        }
        return bearing.get();
    }

    public VisualCenterPoint getCenter() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // (0.5, 0.5) is the value returned on timeout or interrupt.
        AtomicReference<VisualCenterPoint> center = new AtomicReference<>(new VisualCenterPoint(0.5, 0.5));
        webView.callHandler("getCenter", "empty", data -> {
            // Brackets and braces are stripped before splitting, so a reply of "[0.3,0.7]" becomes
            // "0.3,0.7" and yields x 0.3 and y 0.7. parseDouble trims spaces, so "[0.3, 0.7]"
            // works too.
            String[] centerXY = data.replaceAll("[{}\\[\\]]", "").split(",");
            center.set(new VisualCenterPoint(Double.parseDouble(centerXY[0]), Double.parseDouble(centerXY[1])));
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(REPLY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return new VisualCenterPoint(0.5, 0.5);
        }
        return center.get();
    }

    /**
     * Waits and falls back the same way as getBearing, returning 0 on timeout, on interrupt or on
     * a non-numeric reply.
     */
    public double getZoom() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<Double> zoom = new AtomicReference<>(0D);
        webView.callHandler("getZoom", "empty", data -> {
            zoom.set(Double.valueOf(data));
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(REPLY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0D;
        }
        return zoom.get();
    }

    /**
     * For lat 22.3, lon 114.2, floor "L1" and building "b1", the payload is
     * "22.300000,114.200000,L1,b1".
     */
    public void moveCloseTo(IndoorLatLng location) {
        // Locale.US keeps the decimal point, so a decimal comma cannot add fields to the
        // comma-separated payload.
        String loc = String.format(Locale.US, FORMAT_LOCATION, location.getLat(), location.getLon(),
                location.getFloor(), location.getBuildingId());
        webView.callHandler("moveCloseTo", loc, data -> {});
    }

    public void moveToKey(String moveToKey) {
        webView.callHandler("moveToKey", moveToKey, data -> {});
    }

    public void resize() {
        webView.callHandler("resize", "empty", data -> {});
    }

    /**
     * String.valueOf gives "2.5" for 2.5, but very small or very large values come out in
     * scientific form, such as "1.0E-4".
     */
    public void setZoom(double zoom) {
        webView.callHandler("setZoom", String.valueOf(zoom), data -> {});
    }

    public void setBearing(double bearing) {
        webView.callHandler("setBearing", String.valueOf(bearing), data -> {});
    }

    /**
     * Sends a bracketed pair: (0.5, 0.25) becomes "[0.500000,0.250000]", the form that getCenter's
     * parsing strips.
     */
    public void setCenter(VisualCenterPoint visualCenterPoint) {
        webView.callHandler("setCenter",
                String.format(Locale.US, "[%f,%f]", visualCenterPoint.getX(), visualCenterPoint.getY()),
                data -> {});
    }

    public void activateComponent(String component) {
        // A null name is sent as the text "null".
        webView.callHandler("activateComponent", String.valueOf(component), data -> {});
    }

    public void deactivateComponent(String component) {
        webView.callHandler("deactivateComponent", String.valueOf(component), data -> {});
    }

    /**
     * Same as activateComponent("bearing"); deactivateBearing mirrors it.
     */
    public void activateBearing() {
        activateComponent("bearing");
    }

    public void deactivateBearing() {
        deactivateComponent("bearing");
    }
}
