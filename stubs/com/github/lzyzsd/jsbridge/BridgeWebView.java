/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which the registries here do not
 * serve: a WebView that passes named messages both ways between the app and its page, written from
 * this project's callers.
 *
 * The page reaches the app through one JavaScript interface object; when the page has finished
 * loading, the page side (window.WebViewJavascriptBridge) is injected and the messages queued
 * before that are sent.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BridgeWebView extends WebView {

    /**
     * The name under which the page finds the interface object.
     */
    public static final String JS_INTERFACE = "WebViewJavascriptBridgeNative";

    private static final String PAGE_BRIDGE = "(function () {\n"
            + "  if (window.WebViewJavascriptBridge) return;\n"
            + "  var nativeBridge = window." + JS_INTERFACE + ";\n"
            + "  var handlers = {}, callbacks = {}, nextId = 1, defaultHandler = null, received = [];\n"
            + "  function handle(message) {\n"
            + "    if (message.responseId) {\n"
            + "      var callback = callbacks[message.responseId];\n"
            + "      delete callbacks[message.responseId];\n"
            + "      if (callback) callback(message.responseData);\n"
            + "      return;\n"
            + "    }\n"
            + "    var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;\n"
            + "    if (!handler) return;\n"
            + "    handler(message.data, function (answer) {\n"
            + "      if (message.callbackId) nativeBridge.respond(message.callbackId, answer == null ? null : String(answer));\n"
            + "    });\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    init: function (handler) {\n"
            + "      defaultHandler = handler;\n"
            + "      var queued = received;\n"
            + "      received = null;\n"
            + "      queued.forEach(handle);\n"
            + "    },\n"
            + "    registerHandler: function (name, handler) { handlers[name] = handler; },\n"
            + "    callHandler: function (name, data, callback) {\n"
            + "      var id = null;\n"
            + "      if (callback) { id = 'js_cb_' + (nextId++); callbacks[id] = callback; }\n"
            + "      nativeBridge.callNative(name || null, data == null ? null : String(data), id);\n"
            + "    },\n"
            + "    send: function (data, callback) { this.callHandler(null, data, callback); },\n"
            + "    _handleMessageFromNative: function (message) {\n"
            + "      if (received) received.push(message); else handle(message);\n"
            + "    }\n"
            + "  };\n"
            + "  document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));\n"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, CallBackFunction> callbacks = new ConcurrentHashMap<>();
    private final AtomicLong nextCallbackId = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Messages for the page that wait for it to load; null while a loaded page takes them at once.
     * Touched on the main thread only.
     */
    private List<String> startupMessages = new ArrayList<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), JS_INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_BRIDGE, null);
                List<String> queued = startupMessages;
                startupMessages = null;
                if (queued != null) {
                    for (String message : queued) {
                        dispatch(message);
                    }
                }
            }
        });
    }

    /**
     * A new page has no bridge until it has loaded, so messages wait for it again.
     */
    @Override
    public void loadUrl(String url) {
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
        super.loadUrl(url);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Takes the page's messages that name no handler.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Sends data on the default channel: the page's handler given to init takes it.
     */
    public void send(String data) {
        callHandler(null, data, null);
    }

    /**
     * Calls the page's handler; its answer reaches callBack on the thread that it arrives on.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JsonObject message = new JsonObject();
        if (handlerName != null) {
            message.addProperty("handlerName", handlerName);
        }
        message.addProperty("data", data);
        if (callBack != null) {
            String callbackId = "java_cb_" + nextCallbackId.incrementAndGet();
            callbacks.put(callbackId, callBack);
            message.addProperty("callbackId", callbackId);
        }
        queueMessage(message.toString());
    }

    private void queueMessage(String message) {
        // Posts a message sent off the main thread to the main thread, where JsBridge's own
        // dispatch drops such a message without sending it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> queueMessage(message));
        } else if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(String message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /**
     * The page's way in, as window.WebViewJavascriptBridgeNative.
     */
    public class NativeBridge {

        /**
         * Runs the app's handler on the main thread; a message that names none goes to the
         * default handler.
         */
        @JavascriptInterface
        public void callNative(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, answer -> {
                    if (callbackId != null) {
                        JsonObject response = new JsonObject();
                        response.addProperty("responseId", callbackId);
                        response.addProperty("responseData", answer);
                        queueMessage(response.toString());
                    }
                });
            });
        }

        /**
         * The page's answer to a call of the app.
         */
        @JavascriptInterface
        public void respond(String callbackId, String data) {
            // Runs on the WebView's JavaScript interface thread, so callBack does too; JsBridge
            // runs the page's answers on the main thread, from the URLs its WebViewClient catches.
            CallBackFunction callBack = callbacks.remove(callbackId);
            if (callBack != null) {
                callBack.onCallBack(data);
            }
        }
    }
}
