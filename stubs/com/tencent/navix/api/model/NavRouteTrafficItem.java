// Stand-in for the Tencent NavX navigation SDK (not served): the traffic on a stretch of route,
// between two point indexes.
package com.tencent.navix.api.model;

public class NavRouteTrafficItem {
    private final TrafficStatus trafficStatus;
    private final int distance;
    private final int from;
    private final int to;

    public NavRouteTrafficItem(TrafficStatus trafficStatus, int distance, int from, int to) {
        this.trafficStatus = trafficStatus;
        this.distance = distance;
        this.from = from;
        this.to = to;
    }

    public TrafficStatus getTrafficStatus() {
        return trafficStatus;
    }

    public int getDistance() {
        return distance;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public enum TrafficStatus {
        TRAFFIC_UNKNOWN, TRAFFIC_SMOOTH, TRAFFIC_SLOW, TRAFFIC_VERY_SLOW, TRAFFIC_JAM
    }
}
