// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: a stop of a pool
// order (type 0 pick-up, 1 drop-off) with its sub-order and position, and the marker style it is
// drawn with, under the SDK's short generated names: a = the sub-order, f = set the style; Style.f =
// the icon, Style.e = the icon's anchor.
package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

public class WayPointInfo {
    private final int type;
    private final String orderId;
    private final LatLng position;
    private Style style;

    public WayPointInfo(int type, String orderId, LatLng position) {
        this.type = type;
        this.orderId = orderId;
        this.position = position;
    }

    public String a() {
        return orderId;
    }

    public void f(Style style) {
        this.style = style;
    }

    public int getType() {
        return type;
    }

    public LatLng getPosition() {
        return position;
    }

    public static class Style {
        private BitmapDescriptor icon;
        private float anchorX;
        private float anchorY;

        public Style f(BitmapDescriptor icon) {
            this.icon = icon;
            return this;
        }

        public Style e(float anchorX, float anchorY) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            return this;
        }
    }
}
