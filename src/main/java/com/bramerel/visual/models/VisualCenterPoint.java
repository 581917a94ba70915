package com.bramerel.visual.models;

/**
 * The centre of the visual view, x and y relative to its size.
 */
public class VisualCenterPoint {

    private double x;

    private double y;

    /**
     * setVisualCenter sends this as [x,y] with six decimals, e.g. [0.500000,0.250000].
     */
    public VisualCenterPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
