// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): a route the driver
// planned (shared with the passenger): its id, points, distance (metres) and time (minutes) left, why
// it was planned again (0 first plan), and whether it leads to a relay order.
package com.tencent.map.lssupport.bean;

import java.util.List;

public class TLSBRoute {
    private final String routeId;
    private final List<TLSLatlng> points;
    private final int remainingDistance;
    private final int remainingTime;
    private int recalculateType;
    private boolean relayOrderRoute;

    public TLSBRoute(String routeId, List<TLSLatlng> points, int remainingDistance, int remainingTime) {
        this.routeId = routeId;
        this.points = points;
        this.remainingDistance = remainingDistance;
        this.remainingTime = remainingTime;
    }

    public String getRouteId() {
        return routeId;
    }

    public List<TLSLatlng> getPoints() {
        return points;
    }

    public int getRemainingDistance() {
        return remainingDistance;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getRecalculateType() {
        return recalculateType;
    }

    public TLSBRoute setRelayOrderRoute(boolean relayOrderRoute) {
        this.relayOrderRoute = relayOrderRoute;
        return this;
    }

    public boolean isRelayOrderRoute() {
        return relayOrderRoute;
    }
}
