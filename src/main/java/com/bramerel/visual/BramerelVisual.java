package com.bramerel.visual;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.bramerel.visual.mapxusvisual.VisualEventDispatcher;
import com.bramerel.visual.mapxusvisual.VisualMethodExecutor;
import com.bramerel.visual.models.ErrorInfo;
import com.bramerel.visual.models.IndoorLatLng;
import com.bramerel.visual.models.VisualCenterPoint;
import com.bramerel.visualmap.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * SDK view entrance
 */
public class BramerelVisual extends RelativeLayout {

    private static final String APPID_KEY = "com.bramerel.api.v1.appid";
    private static final String SECRET_KEY = "com.bramerel.api.v1.secret";
    private static final String BROWSE_HTML = "file:///android_asset/bramerel-visual.html";
    private static final String BROWSE_HTML_V27 = "file:///android_asset/bramerel-visual-v27.html";
    private static final String TAG = "VisualMap";

    private BridgeWebView webView;
    private Context mContext;
    private boolean isLoadedFirstImage = false;
    private OnVisualViewFailedListener onVisualViewFailedListener;
    private VisualEventDispatcher visualEventDispatcher;
    private VisualMethodExecutor visualMethodExecutor;

    public interface OnVisualViewFailedListener {
        void onVisualViewFailed(ErrorInfo errorInfo);
    }

    public BramerelVisual(Context context) {
        super(context);
        initialize(context);
    }

    public BramerelVisual(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    public BramerelVisual(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialize(context);
    }

    /**
     * Shared by all three constructors. The bridge, the dispatcher and the executor are wired up
     * before any page loads, so handlers exist when the page first calls back.
     */
    private void initialize(Context context) {
        this.mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.visual_map, this);
        webView = root.findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        visualEventDispatcher = new VisualEventDispatcher(webView);
        visualMethodExecutor = new VisualMethodExecutor(webView);
        // A null result means the manifest application info or its meta-data could not be read. In
        // that case no page is loaded at all.
        String assembledBrowseParams = assembleBrowseParams();
        if (assembledBrowseParams == null) {
            // This runs from the constructor, before any caller could have called
            // setOnVisualViewFailedListener, so the failure is reported from the main looper, to
            // the listener set by then.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onVisualViewFailedListener != null)
                    onVisualViewFailedListener.onVisualViewFailed(new ErrorInfo(100, "Authentication failed"));
            });
            return;
        }
        // API 27 (O_MR1) and lower get the separate v27 page. Later API levels get the standard
        // page.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            webView.loadUrl(BROWSE_HTML_V27 + assembledBrowseParams);
        } else {
            webView.loadUrl(BROWSE_HTML + assembledBrowseParams);
        }
    }


    private String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * Returns the SHA-1 of the first signing certificate as colon-separated uppercase hex byte
     * pairs, for example "0A:1B:..." with 20 pairs. Returns null if the package or algorithm is
     * not found, and the query string then carries "sha1=null".
     */
    private String getSignature() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used. Apps with several signers are identified by that
            // one alone.
            Signature sig = signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(sig.toByteArray());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String s = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
                // toHexString drops the leading zero, so 0x0A becomes "A". Padding keeps every
                // byte at two digits.
                if (s.length() == 1) {
                    builder.append("0");
                }
                builder.append(s);
                if (i != digest.length - 1) {
                    builder.append(":");
                }
            }
            return builder.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The values are joined without URL encoding. An id or secret containing '&', '=' or '#' would
     * change the query string.
     */
    private String assembleBrowseParams(String appId, String secret) {
        return "?appId=" + appId + "&secret=" + secret + "&packageName=" + getPackageName() + "&sha1=" + getSignature();
    }


    private String assembleBrowseParams() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null) return null;
        if (appInfo.metaData == null) return null;
        // getString returns null for a missing key, and the concatenation then sends the literal
        // "null".
        String appId = appInfo.metaData.getString(APPID_KEY);
        String secret = appInfo.metaData.getString(SECRET_KEY);
        return "?appId=" + appId + "&secret=" + secret + "&packageName=" + getPackageName() + "&sha1=" + getSignature();
    }

    /**
     * Loads the page for this API level, as the constructor does, with the given credentials.
     */
    public void initialize(String appId, String secret) {
        webView.loadUrl((Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 ? BROWSE_HTML_V27 : BROWSE_HTML)
                + assembleBrowseParams(appId, secret));
    }

    /**
     * Add event listener for VisualEventDispatcher
     *
     * @param eventListener VisualEventListener
     */
    public void addEventListener(VisualEventListener eventListener) {
        visualEventDispatcher.addListener(eventListener);
    }

    /**
     * Remove event listener for VisualEventDispatcher
     *
     * @param eventListener VisualEventListener
     */
    public void removeEventListener(VisualEventListener eventListener) {
        visualEventDispatcher.removeListener(eventListener);
    }

    /**
     * Clear event listeners for VisualEventDispatcher
     */
    public void clearEventListener() {
        visualEventDispatcher.clearListeners();
        // The failure listener is cleared here as well. After this call or unloadVisualView it
        // must be set again to be notified.
        onVisualViewFailedListener = null;
    }

    /**
     * Start to load the Visual View by the image of the moveToKey
     *
     * @param moveToKey String, image key
     */
    public void loadVisualViewWithFristImg(String moveToKey) {
        // The first image key goes through the bridge's default send channel rather than the
        // "moveToKey" handler. The flag makes moveToKey skip that step afterwards.
        webView.send(moveToKey);
        isLoadedFirstImage = true;
    }

    public void unloadVisualView() {
        clearEventListener();
    }

    /**
     * Move to the image
     *
     * @param moveToKey String, image key
     */
    public void moveToKey(String moveToKey) {
        // If no first image was loaded, the key is sent on the default channel first and then
        // through the handler, so the page receives it twice.
        if (!isLoadedFirstImage) {
            webView.send(moveToKey);
            isLoadedFirstImage = true;
        }
        visualMethodExecutor.moveToKey(moveToKey);
    }

    /**
     * Call the webview resize method
     */
    public void resize() {
        visualMethodExecutor.resize();
    }

    /**
     * Get the image bearing
     *
     * @return double bearing
     */
    public double getBearing() {
        return visualMethodExecutor.getBearing();
    }

    /**
     * Set the image bearing
     *
     * @param bearing double
     */
    public void setBearing(double bearing) {
        visualMethodExecutor.setBearing(bearing);
    }

    /**
     * Get the image zoom
     *
     * @return double zoom
     */
    public double getZoom() {
        return visualMethodExecutor.getZoom();
    }

    /**
     * Set the image zoom
     *
     * @param zoom double
     */
    public void setZoom(double zoom) {
        visualMethodExecutor.setZoom(zoom);
    }

    /**
     * Activate an image component
     *
     * @param name component name
     */
    public void activateComponent(String name) {
        visualMethodExecutor.activateComponent(name);
    }

    /**
     * Deactivate an image component
     *
     * @param name component name
     */
    public void deactivateComponent(String name) {
        visualMethodExecutor.deactivateComponent(name);
    }

    /**
     * Activate the image component of compass
     */
    public void activateBearing() {
        visualMethodExecutor.activateBearing();
    }

    /**
     * Deactivate the image component of compass
     */
    public void deactivateBearing() {
        visualMethodExecutor.deactivateBearing();
    }

    /**
     * Get the visual center
     *
     * @return center point
     */
    public VisualCenterPoint getVisualCenter() {
        return visualMethodExecutor.getCenter();
    }

    /**
     * Set the visual center
     *
     * @param visualCenterPoint point
     */
    public void setVisualCenter(VisualCenterPoint visualCenterPoint) {
        visualMethodExecutor.setCenter(visualCenterPoint);
    }

    /**
     * Move close to a location
     *
     * @param location IndoorLatLng
     */
    public void moveCloseTo(IndoorLatLng location) {
        visualMethodExecutor.moveCloseTo(location);
    }

    /**
     * Set the OnVisualViewFailedListener notified when the visual view fails to load
     *
     * @param listener OnVisualViewFailedListener
     */
    public void setOnVisualViewFailedListener(OnVisualViewFailedListener listener) {
        this.onVisualViewFailedListener = listener;
    }
}
