// Stand-in for the Tencent NavX navigation SDK (not served): where guidance puts the car on its
// route: the fix matched to the route (adsorb) and the raw one.
package com.tencent.navix.api.model;

public class NavRouteLocation {
    public final String routeId;
    public final int segIdx;
    public final int pointIdx;
    public final boolean isSmartMock;
    private final NavLocation adsorbLocation;
    private final NavLocation origLocation;
    private final boolean valid;

    public NavRouteLocation(String routeId, int segIdx, int pointIdx, boolean isSmartMock, NavLocation adsorbLocation,
                            NavLocation origLocation, boolean valid) {
        this.routeId = routeId;
        this.segIdx = segIdx;
        this.pointIdx = pointIdx;
        this.isSmartMock = isSmartMock;
        this.adsorbLocation = adsorbLocation;
        this.origLocation = origLocation;
        this.valid = valid;
    }

    public NavLocation getAdsorbLocation() {
        return adsorbLocation;
    }

    public NavLocation getOrigLocation() {
        return origLocation;
    }

    public boolean isSmartMock() {
        return isSmartMock;
    }

    public boolean isValid() {
        return valid;
    }
}
