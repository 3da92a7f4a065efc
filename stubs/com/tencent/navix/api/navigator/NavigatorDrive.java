// Stand-in for the Tencent NavX navigation SDK (not served): the driving navigator. With no route
// server, a plan is the straight legs from the start through the way points to the end, timed at
// 40 km/h, with unknown traffic; it is answered on the main thread.
package com.tencent.navix.api.navigator;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRoutePoint;
import com.tencent.navix.api.model.NavRouteSegment;
import com.tencent.navix.api.model.NavRouteSegmentRoadName;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.plan.DriveRoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigatorDrive {
    /** Code of a request without a start or an end. */
    public static final int ERROR_INVALID_REQUEST = 1;
    private static final double METRES_PER_MINUTE = 40_000d / 60;
    private int nextRouteId;

    public void searchRoute(RoutePlanRequester request, DriveRoutePlanRequestCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (request.start == null || request.end == null) {
            main.post(() -> callback.onResultCallback(null, new NavError(ERROR_INVALID_REQUEST, "start and end are needed")));
            return;
        }
        NavDriveRoute route = straightRoute(request);
        main.post(() -> callback.onResultCallback(new NavRoutePlan<>(Collections.singletonList(route)), null));
    }

    private NavDriveRoute straightRoute(RoutePlanRequester request) {
        List<NavSearchPoint> stops = new ArrayList<>();
        stops.add(request.start);
        stops.addAll(request.wayPoints);
        stops.add(request.end);
        NavDriveRoute route = new NavDriveRoute("route_" + nextRouteId++);
        route.routePoints = new ArrayList<>();
        route.segmentItems = new ArrayList<>();
        route.waypoints = new ArrayList<>();
        for (NavSearchPoint stop : stops) {
            route.routePoints.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
        }
        float[] metres = new float[1];
        for (int i = 1; i < stops.size(); i++) {
            Location.distanceBetween(stops.get(i - 1).getLatitude(), stops.get(i - 1).getLongitude(),
                    stops.get(i).getLatitude(), stops.get(i).getLongitude(), metres);
            int leg = Math.round(metres[0]);
            route.distance += leg;
            String name = stops.get(i).getPoiName() == null ? "" : stops.get(i).getPoiName();
            route.segmentItems.add(new NavRouteSegment(name, leg, 0, i - 1, i,
                    Collections.singletonList(new NavRouteSegmentRoadName(name, leg, i - 1, i, -1, -1))));
            if (i < stops.size() - 1) {
                route.waypoints.add(new NavDriveRoute.WayPoint(new NavRoutePoint(route.routePoints.get(i), i)));
            }
        }
        route.time = (int) Math.ceil(route.distance / METRES_PER_MINUTE);
        route.trafficItems = Collections.singletonList(new NavRouteTrafficItem(
                NavRouteTrafficItem.TrafficStatus.TRAFFIC_UNKNOWN, route.distance, 0, stops.size() - 1));
        route.setTrafficLights(new ArrayList<>());
        return route;
    }
}
