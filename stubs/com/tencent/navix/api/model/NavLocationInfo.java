// Stand-in for the Tencent NavX navigation SDK (not served): where guidance puts the car.
package com.tencent.navix.api.model;

public class NavLocationInfo {
    public final NavRouteLocation mainRouteLocation;

    public NavLocationInfo(NavRouteLocation mainRouteLocation) {
        this.mainRouteLocation = mainRouteLocation;
    }
}
