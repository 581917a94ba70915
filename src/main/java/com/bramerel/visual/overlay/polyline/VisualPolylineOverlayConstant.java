/*
 * Fixed ids shared by the polyline overlay: the source, layer and icon ids it registers with the
 * map style, and the feature property names it writes and filters on.
 */
package com.bramerel.visual.overlay.polyline;

public class VisualPolylineOverlayConstant {

    public static final String POLYLINE_SOURCE = "maphive-visual-map-polyline-source";
    public static final String POLYLINE_LAYER = "maphive-visual-map-polyline-layer";

    public static final String BUILDINGID_PROPERTY = "maphive-building-property";
    public static final String FLOOR_PROPERTY = "maphive-floor-property";
    /**
     * Holds the building id and floor joined by "-"; the layer filter compares only against this
     * one property.
     */
    public static final String BUILDINGID_FLOOR_PROPERTY = "maphive-building-floor-property";
    public static final String IMAGE_KEY_PROPERTY = "maphive-image-key-property";
    public static final String MARKER_ICON_ROTATE_PROPERTY = "maphive-marker-icon-rotate-property";

    public static final String MARKER_ICON = "maphive-visual-map-marker-image";
    public static final String MARKER_SOURCE = "maphive-visual-map-marker-source";
    public static final String MARKER_LAYER = "maphive-visual-map-marker-layer";

}
