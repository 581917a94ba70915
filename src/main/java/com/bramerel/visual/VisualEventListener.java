package com.bramerel.visual;

import com.bramerel.visual.models.Node;

/**
 * Event callback to indicate the change of the visual status
 */
public interface VisualEventListener {
    /**
     * When the compass is rotated, the bearing shall be reported
     * @param bearing double value of the bearing
     */
    void bearingChanged(double bearing);

    /**
     * When the status of data load pending changes, isLoading shall report it.
     * @param isLoading boolean value if the data were loading or not
     */
    void loadingChanged(boolean isLoading);

    /**
     * Reports the current node whenever it changes in Bramerel Visual.
     * @param node Node node
     */
    void nodeChanged(Node node);

    /**
     * Called when Bramerel Visual has finished rendering the imagery.
     */
    void renderComplete();
}
