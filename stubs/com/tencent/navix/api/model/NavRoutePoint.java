// Stand-in for the Tencent NavX navigation SDK (not served): a point of a route and its index in
// the route's points.
package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class NavRoutePoint {
    public final LatLng latLng;
    public final int pointIndex;

    public NavRoutePoint(LatLng latLng, int pointIndex) {
        this.latLng = latLng;
        this.pointIndex = pointIndex;
    }
}
