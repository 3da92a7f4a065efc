// Stand-in for the Tencent map SDK (not served with the members the app calls): a line on a map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private List<LatLng> points;
    private float width;
    private int color;
    private int zIndex;
    private boolean visible;
    private final int lineType;
    private final List<Integer> pattern;

    public Polyline(String id, PolylineOptions options, Runnable onRemove) {
        super(id, onRemove);
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        zIndex = options.zIndex;
        visible = options.visible;
        lineType = options.lineType;
        pattern = options.pattern;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLineType() {
        return lineType;
    }

    public List<Integer> getPattern() {
        return pattern;
    }
}
