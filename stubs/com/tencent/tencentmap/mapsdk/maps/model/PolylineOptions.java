// Stand-in for the Tencent map SDK (not served with the members the app calls): how a line starts.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xFF000000;
    int zIndex;
    boolean visible = true;
    int lineType;
    List<Integer> pattern;
    boolean lineCap;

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
