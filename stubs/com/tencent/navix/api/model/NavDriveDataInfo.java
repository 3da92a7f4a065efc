// Stand-in for the Tencent NavX navigation SDK (not served): the guidance figures of one moment.
package com.tencent.navix.api.model;

import java.util.List;

public class NavDriveDataInfo {
    public NavDriveRouteData mainRouteData;
    public List<NavDriveRouteData> navRoutes;
    public NavDriveRoute mainRoute;

    public NavDriveRouteData getMainRouteData() {
        return mainRouteData;
    }

    public NavDriveRoute getMainRoute() {
        return mainRoute;
    }
    private final int speedKMH;
    private final int passedDistance;
    private final int passedTime;

    public NavDriveDataInfo(int speedKMH, int passedDistance, int passedTime) {
        this.speedKMH = speedKMH;
        this.passedDistance = passedDistance;
        this.passedTime = passedTime;
    }

    public int getSpeedKMH() {
        return speedKMH;
    }

    public int getPassedDistance() {
        return passedDistance;
    }

    public int getPassedTime() {
        return passedTime;
    }
}
