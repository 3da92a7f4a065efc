// Stand-in for the Tencent NavX navigation SDK (not served): a way point of a route.
package com.tencent.navix.api.model;

public class NavWaypoint {
    public final NavSearchPoint searchPoint;

    public NavWaypoint(NavSearchPoint searchPoint) {
        this.searchPoint = searchPoint;
    }
}
