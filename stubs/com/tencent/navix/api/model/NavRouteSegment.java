// Stand-in for the Tencent NavX navigation SDK (not served): a stretch of route between two
// manoeuvres, with its roads.
package com.tencent.navix.api.model;

import java.util.List;

public class NavRouteSegment {
    private final String roadName;
    private final int distance;
    private final int numTrafficLight;
    private final int from;
    private final int to;
    public final List<NavRouteSegmentRoadName> roadnames;

    public NavRouteSegment(String roadName, int distance, int numTrafficLight, int from, int to,
                           List<NavRouteSegmentRoadName> roadnames) {
        this.roadName = roadName;
        this.distance = distance;
        this.numTrafficLight = numTrafficLight;
        this.from = from;
        this.to = to;
        this.roadnames = roadnames;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getDistance() {
        return distance;
    }

    public int getNumTrafficLight() {
        return numTrafficLight;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
