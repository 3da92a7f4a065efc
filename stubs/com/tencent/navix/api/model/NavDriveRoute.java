// Stand-in for the Tencent NavX navigation SDK (not served): a driving route. Distances are in
// metres and times in minutes.
package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.List;

public class NavDriveRoute implements NavRoute {
    public final String routeId;
    public String tag = "";
    public int distance;
    public int time;
    public int fee;
    public List<LatLng> routePoints;
    public List<NavRouteSegment> segmentItems;
    public List<NavRouteTrafficItem> trafficItems;
    public List<WayPoint> waypoints;
    private List<NavRoutePoint> trafficLights;
    private int limitStatus = LimitStatus.NO_LIMITED_AREA.asValue();

    public NavDriveRoute(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getRouteId() {
        return routeId;
    }

    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    public List<NavRouteTrafficItem> getTrafficItems() {
        return trafficItems;
    }

    public List<NavRoutePoint> getTrafficLights() {
        return trafficLights;
    }

    public void setTrafficLights(List<NavRoutePoint> trafficLights) {
        this.trafficLights = trafficLights;
    }

    /** LimitStatus flags, or'ed together. */
    public int getLimitStatus() {
        return limitStatus;
    }

    public void setLimitStatus(int limitStatus) {
        this.limitStatus = limitStatus;
    }

    public static class WayPoint {
        public final NavRoutePoint routePoint;

        public WayPoint(NavRoutePoint routePoint) {
            this.routePoint = routePoint;
        }
    }

    public enum LimitStatus {
        NO_LIMITED_AREA(0), NEED_TO_SET_CAR_NUMBER(1), START_AT_LIMITED_AREA(2), DEST_AT_LIMITED_AREA(4),
        THROUGH_LIMITED_AREA(8);

        private final int value;

        LimitStatus(int value) {
            this.value = value;
        }

        public Integer asValue() {
            return value;
        }
    }
}
