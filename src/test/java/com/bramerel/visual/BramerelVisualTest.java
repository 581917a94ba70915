/*
 * Robolectric tests of BramerelVisual, with its WebView shadowed by PageWebView so that no page
 * script runs. giveHostCredentials edits the app's PackageInfo, constructing the view loads the
 * asset page, and finishLoading fires onPageFinished, after which held messages go out.
 * PageWebView records every message, and sent flattens them to "handler data" strings for
 * comparison. Page events enter through the bridge's callNative and reach listeners once the main
 * looper is idled. ExampleActivityTest reuses the static helpers.
 */
package com.bramerel.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.bramerel.visual.models.ErrorInfo;
import com.bramerel.visual.models.IndoorLatLng;
import com.bramerel.visual.models.Node;
import com.bramerel.visual.models.VisualCenterPoint;
import com.bramerel.visualmap.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class BramerelVisualTest {

    /**
     * SHA-1 of the certificate 0102030405: its 0x08 and 0x03 bytes keep their leading zero.
     */
    private static final String SHA1 = "11:96:6A:B9:C0:99:F8:FA:BE:FA:C5:4C:08:D5:BE:2B:D8:C9:03:AF";
    /**
     * Every expected page URL ends with this suffix, placed after appId and secret in that order.
     */
    private static final String QUERY = "&packageName=com.bramerel.visualmap&sha1=" + SHA1;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The host app's part: its signing certificate and, withMetaData, its credentials.
     */
    public static void giveHostCredentials(boolean withMetaData) {
        Context context = RuntimeEnvironment.getApplication();
        // This is the PackageInfo the package manager hands out, so the view reads these
        // signatures and meta-data. Without meta-data the constructor finds no credentials and
        // loads no page.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        if (withMetaData) {
            Bundle metaData = new Bundle();
            metaData.putString("com.bramerel.api.v1.appid", "app-1");
            metaData.putString("com.bramerel.api.v1.secret", "secret-1");
            info.applicationInfo.metaData = metaData;
        }
    }

    public static PageWebView page(BramerelVisual visual) {
        // Shadow.extract returns the PageWebView shadow behind the view's inner WebView, which is
        // found by its resource id.
        return Shadow.extract(visual.findViewById(R.id.webview));
    }

    /**
     * The page has loaded.
     */
    public static void finishLoading(BramerelVisual visual) {
        WebView webView = visual.findViewById(R.id.webview);
        // Calls the view's own WebViewClient with the last loaded URL, as the WebView would when
        // the page finishes. The view sends nothing to the page before this.
        page(visual).getWebViewClient().onPageFinished(webView, page(visual).getLastLoadedUrl());
    }

    private BramerelVisual loadedVisual() {
        giveHostCredentials(true);
        BramerelVisual visual = new BramerelVisual(context);
        finishLoading(visual);
        return visual;
    }

    private static String sent(JsonObject message) {
        // A message without handlerName went out on the bridge's default channel and is shown as
        // "send", so {"data":"img-1"} becomes "send img-1". With a handler,
        // {"handlerName":"moveToKey","data":"img-2"} becomes "moveToKey img-2".
        return (message.has("handlerName") ? message.get("handlerName").getAsString() : "send")
                + " " + message.get("data").getAsString();
    }

    private static List<String> sent(BramerelVisual visual) {
        List<String> sent = new ArrayList<>();
        for (JsonObject message : page(visual).messages) {
            sent.add(sent(message));
        }
        return sent;
    }

    @Test
    public void opensThePageWithTheHostsCredentialsAndSignature() {
        giveHostCredentials(true);
        BramerelVisual visual = new BramerelVisual(context);
        assertEquals("file:///android_asset/bramerel-visual.html?appId=app-1&secret=secret-1" + QUERY,
                page(visual).getLastLoadedUrl());
    }

    @Test
    public void opensTheV27PageUpToApi27() {
        giveHostCredentials(true);
        int sdk = Build.VERSION.SDK_INT;
        // O_MR1 is API 27. SDK_INT is a static final field, so it is set by reflection and
        // restored in finally to keep other tests on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            BramerelVisual visual = new BramerelVisual(context);
            assertEquals("file:///android_asset/bramerel-visual-v27.html?appId=app-1&secret=secret-1" + QUERY,
                    page(visual).getLastLoadedUrl());
            // initialize reloads the v27 page with the new credentials.
            visual.initialize("app-2", "secret-2");
            assertEquals("file:///android_asset/bramerel-visual-v27.html?appId=app-2&secret=secret-2" + QUERY,
                    page(visual).getLastLoadedUrl());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void withoutMetaDataNoPageLoadsAndTheFailureReachesTheListener() {
        giveHostCredentials(false);
        BramerelVisual visual = new BramerelVisual(context);
        List<ErrorInfo> errors = new ArrayList<>();
        visual.setOnVisualViewFailedListener(errors::add);
        // The failure is delivered through the main looper, so a listener set right after the
        // constructor still receives it once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(page(visual).getLastLoadedUrl());
        assertEquals(1, errors.size());
        assertEquals(100, errors.get(0).getCode());
        assertEquals("Authentication failed", errors.get(0).getMessage());

        // After the failure, initialize loads the ordinary page with the given credentials, even
        // without meta-data.
        visual.initialize("app-2", "secret-2");
        assertEquals("file:///android_asset/bramerel-visual.html?appId=app-2&secret=secret-2" + QUERY,
                page(visual).getLastLoadedUrl());
    }

    private static VisualEventListener recorder(List<String> events) {
        return new VisualEventListener() {
            @Override
            public void bearingChanged(double bearing) {
                events.add("bearing " + bearing);
            }

            @Override
            public void loadingChanged(boolean isLoading) {
                events.add("loading " + isLoading);
            }

            @Override
            public void nodeChanged(Node node) {
                events.add("node " + node.getKey());
            }

            @Override
            public void renderComplete() {
                events.add("render");
            }
        };
    }

    private static void firePageEvents(BramerelVisual visual) {
        PageWebView page = page(visual);
        // The third argument is the page's callback, null here. The names are the ones the view
        // listens for: renderComplete in camel case, the rest in lower case.
        page.bridge().callNative("bearingchanged", "90.5", null);
        page.bridge().callNative("loadingchanged", "true", null);
        page.bridge().callNative("nodechanged", "{\"key\": \"img-1\"}", null);
        page.bridge().callNative("renderComplete", "", null);
        // Idling runs whatever the view posted to the main looper, so the listeners have been
        // called before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageEventsReachEachListenerInOrderUntilRemovedOrUnloaded() {
        BramerelVisual visual = loadedVisual();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        VisualEventListener firstListener = recorder(first);
        visual.addEventListener(firstListener);
        visual.addEventListener(recorder(second));

        firePageEvents(visual);
        List<String> expected = List.of("bearing 90.5", "loading true", "node img-1", "render");
        assertEquals(expected, first);
        assertEquals(expected, second);

        visual.removeEventListener(firstListener);
        firePageEvents(visual);
        // first keeps only the four events of the first round, while second has both rounds: 4 + 4
        // = 8.
        assertEquals(4, first.size());
        assertEquals(8, second.size());

        visual.unloadVisualView();
        firePageEvents(visual);
        // After unloadVisualView the third round reaches no listener, so second stays at 8.
        assertEquals(8, second.size());
    }

    @Test
    public void theFirstImageWaitsForThePageAndGoesOnTheDefaultChannelThenMoveToKeyOnItsHandler() {
        giveHostCredentials(true);
        BramerelVisual visual = new BramerelVisual(context);
        visual.loadVisualViewWithFristImg("img-1");
        // The image key is held while the page is still loading, so nothing reaches the page yet.
        assertTrue(page(visual).messages.isEmpty());

        finishLoading(visual);
        visual.moveToKey("img-2");
        // Once the page has loaded, the held key goes first on the default channel, then moveToKey
        // goes on its own handler.
        assertEquals(List.of("send img-1", "moveToKey img-2"), sent(visual));
    }

    @Test
    public void controlsCallTheirHandlersAndGettersReadThePagesAnswerWithinTheirWait() {
        BramerelVisual visual = loadedVisual();
        visual.resize();
        visual.setBearing(90.5);
        visual.setZoom(2);
        visual.activateComponent("zoom");
        visual.deactivateBearing();
        // resize sends the literal data "empty", setZoom(2) arrives as "2.0", and
        // deactivateBearing becomes deactivateComponent with data "bearing".
        assertEquals(List.of("resize empty", "setBearing 90.5", "setZoom 2.0", "activateComponent zoom",
                "deactivateComponent bearing"), sent(visual));

        // Each getter sends its handler and reads PageWebView's reply: getBearing gets "42.5",
        // getZoom gets "2.0", and getCenter gets "[0.3,0.7]", which is split into x 0.3 and y 0.7.
        assertEquals(42.5, visual.getBearing(), 0);
        assertEquals(2.0, visual.getZoom(), 0);
        VisualCenterPoint center = visual.getVisualCenter();
        assertEquals(0.3, center.getX(), 0);
        assertEquals(0.7, center.getY(), 0);
    }

    @Test
    public void gettersOnTheMainThreadWaitForALaterAnswerFromThePagesThread() {
        BramerelVisual visual = loadedVisual();
        // With a delay, the reply comes from another thread while the getter holds the main
        // thread. The getter must wait for it, and the test expects the same values as with an
        // immediate reply.
        page(visual).answerDelayMillis = 100;
        assertEquals(42.5, visual.getBearing(), 0);
        assertEquals(2.0, visual.getZoom(), 0);
        assertEquals(0.3, visual.getVisualCenter().getX(), 0);
    }

    @Test
    public void numbersReachThePageWithADecimalPointInEveryLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes 0.5 as "0,5". The expected strings still use points with six
        // decimals, and finally restores the locale for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            BramerelVisual visual = loadedVisual();
            visual.setVisualCenter(new VisualCenterPoint(0.5, 0.25));
            visual.moveCloseTo(new IndoorLatLng(1.5, 2.25, "L1", "mall-1"));
            // setCenter sends x and y as a bracketed pair, while moveCloseTo joins lat, lon, floor
            // and building with commas.
            assertEquals(List.of("setCenter [0.500000,0.250000]", "moveCloseTo 1.500000,2.250000,L1,mall-1"),
                    sent(visual));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
