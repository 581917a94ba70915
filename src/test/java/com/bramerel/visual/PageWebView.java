/*
 * A Robolectric shadow of WebView for the view's tests. Each bridge dispatch script is parsed back
 * into its JSON message and kept in order. A message is answered through the bridge's respond when
 * its handlerName has an entry in ANSWERS. bridge() hands tests the same native bridge object, so
 * they can fire page events.
 */
package com.bramerel.visual;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the page, which runs no JavaScript here: keeps each message that the view sends it and
 * answers the getters, at once or, after answerDelayMillis, from another thread as a page does.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * A dispatch script is this prefix, then the message JSON, then two trailing characters; the
     * substring below strips both ends to leave the JSON alone.
     */
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";
    /**
     * Canned getter replies keyed by handler name. getCenter's reply is the pair the view reads as
     * x and y.
     */
    static final Map<String, String> ANSWERS = Map.of("getBearing", "42.5", "getZoom", "2.0", "getCenter", "[0.3,0.7]");

    public final List<JsonObject> messages = new ArrayList<>();
    public long answerDelayMillis;

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (!script.startsWith(FROM_NATIVE)) {
            return;
        }
        JsonObject message = JsonParser.parseString(
                script.substring(FROM_NATIVE.length(), script.length() - 2)).getAsJsonObject();
        messages.add(message);
        // Default-channel messages and setters find no answer here and get no reply.
        String answer = message.has("handlerName") ? ANSWERS.get(message.get("handlerName").getAsString()) : null;
        if (answer == null) {
            return;
        }
        // The callbackId ties the reply to the getter that is waiting for it.
        Runnable respond = () -> bridge().respond(message.get("callbackId").getAsString(), answer);
        // With the default of 0, the reply is given inside evaluateJavascript, on the caller's
        // thread.
        if (answerDelayMillis == 0) {
            respond.run();
            return;
        }
        new Thread(() -> {
            try {
                Thread.sleep(answerDelayMillis);
            } catch (InterruptedException e) {
                // An interrupted sleep drops the reply.
                return;
            }
            respond.run();
        }).start();
    }

    /**
     * The page's way into the view.
     */
    public BridgeWebView.NativeBridge bridge() {
        return (BridgeWebView.NativeBridge) getJavascriptInterface(BridgeWebView.JS_INTERFACE);
    }
}
