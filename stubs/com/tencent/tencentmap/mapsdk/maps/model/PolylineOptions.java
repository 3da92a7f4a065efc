// Stand-in for the Tencent map SDK (not served with the members the app calls): how a line starts.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chainable builder that only records each setting as given: every setter stores its argument
 * and returns this, with no checks on ranges or nulls. addAll appends each point into its own
 * list, while the colour and pattern arrays and lists are kept by reference, not copied.
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xFF000000;
    int zIndex;
    boolean visible = true;
    int lineType;
    List<Integer> pattern;
    boolean lineCap;
    boolean arrow, clickable = true;
    int arrowSpacing, level;
    float borderWidth;
    int[] borderColors, colors, colorPositions;
    ColorType colorType = ColorType.LINE_COLOR_NONE;

    public enum ColorType {
        LINE_COLOR_NONE, LINE_COLOR_ARGB
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public PolylineOptions arrowSpacing(int spacing) {
        arrowSpacing = spacing;
        return this;
    }

    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions borderWidth(float width) {
        borderWidth = width;
        return this;
    }

    public PolylineOptions borderColors(int[] colors) {
        borderColors = colors;
        return this;
    }

    /** One colour per stretch, each from its point index in positions. */
    public PolylineOptions colors(int[] colors, int[] positions) {
        this.colors = colors;
        colorPositions = positions;
        return this;
    }

    public PolylineOptions colorType(ColorType type) {
        colorType = type;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions lineType(int lineType) {
        this.lineType = lineType;
        return this;
    }

    public PolylineOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions lineCap(boolean lineCap) {
        this.lineCap = lineCap;
        return this;
    }
}
