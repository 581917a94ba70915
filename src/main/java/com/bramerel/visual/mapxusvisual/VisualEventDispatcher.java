/*
 * Turns messages from the web page into listener callbacks. The constructor registers four named
 * handlers on the bridge, and each handler parses its string payload and passes it to every
 * registered listener in the order they were added. The reply function that the bridge passes is
 * never called, so the page gets no answer.
 */
package com.bramerel.visual.mapxusvisual;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.bramerel.visual.VisualEventListener;
import com.bramerel.visual.models.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The dispatcher for dispatch event to listener for the javascript method calls
 */
public class VisualEventDispatcher {
    private static final String TAG = "VisualEventDetected";
    /**
     * A list, not a set: a listener added twice is notified twice, and removeListener drops only
     * its first occurrence.
     */
    private List<VisualEventListener> listeners;
    private BridgeWebView webView;

    public VisualEventDispatcher(BridgeWebView webView) {
        listeners = new ArrayList<>();
        this.webView = webView;
        registerHandlers();
    }

    private void registerHandlers() {
        webView.registerHandler("bearingchanged", (data, function) -> {
            notifyBearingChanged(Double.parseDouble(data));
        });
        webView.registerHandler("loadingchanged", (data, function) -> {
            // parseBoolean yields true only for "true", in any letter case; any other payload,
            // including null, gives false.
            notifyLoadingChanged(Boolean.parseBoolean(data));
        });
        webView.registerHandler("nodechanged", (data, function) -> {
            // A null payload makes Gson return null, which listeners receive as a null Node.
            notifyNodeChanged(new Gson().fromJson(data, Node.class));
        });
        webView.registerHandler("renderComplete", (data, function) -> {
            notifyRenderComplete();
        });
    }

    private void notifyBearingChanged(double bearing) {
        // Listeners must not add or remove listeners from inside a callback, or the for-each
        // iterator throws ConcurrentModificationException.
        for (VisualEventListener eventListener : listeners) {
            eventListener.bearingChanged(bearing);
        }
    }

    private void notifyLoadingChanged(boolean loadingState) {
        for (VisualEventListener eventListener : listeners) {
            eventListener.loadingChanged(loadingState);
        }
    }

    private void notifyNodeChanged(Node node) {
        for (VisualEventListener eventListener : listeners) {
            eventListener.nodeChanged(node);
        }
    }

    private void notifyRenderComplete() {
        for (VisualEventListener eventListener : listeners) {
            eventListener.renderComplete();
        }
    }

    public void addListener(VisualEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VisualEventListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
