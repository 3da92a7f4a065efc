// Stand-in for the Tencent NavX navigation SDK (not served): the driving navigator.
// - Plans: with no route server, a plan is the straight legs from the start through the way points
//   to the end, timed at 40 km/h, with unknown traffic; answered on the main thread.
// - Guidance: started on a planned route, it follows the device's fixes (the location service), or
//   with the simulator on, moves one route point a second; each fix is matched to the nearest route
//   point and reported with the distance and time left; within the arrival radius of the end it
//   reports the arrival once. Prompts go to the TTS player (none in silent mode) and observers.
package com.tencent.navix.api.navigator;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.config.DestArriveConfig;
import com.tencent.navix.api.config.MultiRouteConfig;
import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.location.GeoLocationObserver;
import com.tencent.navix.api.location.LocationApi;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavLocation;
import com.tencent.navix.api.model.NavLocationInfo;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteLocation;
import com.tencent.navix.api.model.NavRoutePoint;
import com.tencent.navix.api.model.NavRouteSegment;
import com.tencent.navix.api.model.NavRouteSegmentRoadName;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.api.plan.DriveRoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.api.tts.NavigatorTTSPlayer;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigatorDrive implements Navigator {
    /** Code of a request without a start or an end. */
    public static final int ERROR_INVALID_REQUEST = 1;
    /** Reroute reason: the user switched to a parallel road. */
    public static final int REROUTE_PARALLEL_ROAD = 7;
    private static final double METRES_PER_MINUTE = 40_000d / 60;
    private static final long SIMULATION_STEP_MILLIS = 1000;

    private final LocationApi locationApi;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SimpleNavigatorDriveObserver> observers = new ArrayList<>();
    private final List<NavigatorLayerRoot> boundViews = new ArrayList<>();
    private final Map<String, NavDriveRoute> routes = new HashMap<>();
    private final Simulator simulator = new Simulator();
    private NavigatorTTSPlayer ttsPlayer;
    private NavTTSMode ttsMode = NavTTSMode.MODE_TTS_NORMAL;
    private NavDayNightMode dayNightMode = NavDayNightMode.DAY;
    private MultiRouteConfig multiRouteConfig = MultiRouteConfig.builder().build();
    private DestArriveConfig destArriveConfig = DestArriveConfig.builder().build();
    private NavDriveRoute route;
    private NavDriveDataInfo dataInfo;
    private boolean navigating;
    private boolean arrived;
    private int simulatedIndex;
    private int nextRouteId;
    private final GeoLocationObserver deviceFixes = geo -> {
        if (geo.getStatus() == 0) {
            onFix(geo.getLocation().getLatitude(), geo.getLocation().getLongitude(), geo.getLocation().getSpeed(),
                    geo.getLocation().getBearing(), geo.getLocation().getTime() / 1000);
        }
    };

    public NavigatorDrive(LocationApi locationApi) {
        this.locationApi = locationApi;
    }

    public class Simulator {
        private boolean enabled;

        public void setEnable(boolean enable) {
            enabled = enable;
        }
    }

    public Simulator simulator() {
        return simulator;
    }

    public void setMultiRouteConfig(MultiRouteConfig config) {
        multiRouteConfig = config;
    }

    public void setDestArriveConfig(DestArriveConfig config) {
        destArriveConfig = config;
    }

    public void setTTSMode(NavTTSMode mode) {
        ttsMode = mode;
    }

    /**
     * This stub only stores the mode, and nothing here reads it again, so bound views never switch
     * colours; the SDK changes the navigation map between its day and night styles.
     */
    @Override
    public void setDayNightMode(NavDayNightMode mode) {
        dayNightMode = mode;
    }

    /**
     * The view is only kept in a list that nothing else reads, so this stub draws no route or car
     * on it; the SDK shows its guidance on each bound view.
     */
    @Override
    public void bindView(NavigatorLayerRoot view) {
        if (!boundViews.contains(view)) {
            boundViews.add(view);
        }
    }

    @Override
    public void unbindView(NavigatorLayerRoot view) {
        boundViews.remove(view);
    }

    @Override
    public void setTTSPlayer(NavigatorTTSPlayer player) {
        ttsPlayer = player;
    }

    @Override
    public void registerObserver(SimpleNavigatorDriveObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(SimpleNavigatorDriveObserver observer) {
        observers.remove(observer);
    }

    private List<SimpleNavigatorDriveObserver> observers() {
        return new ArrayList<>(observers);
    }

    public void searchRoute(RoutePlanRequester request, DriveRoutePlanRequestCallback callback) {
        if (request.start == null || request.end == null) {
            main.post(() -> callback.onResultCallback(null, new NavError(ERROR_INVALID_REQUEST, "start and end are needed")));
            return;
        }
        NavDriveRoute planned = straightRoute(request);
        routes.put(planned.getRouteId(), planned);
        main.post(() -> callback.onResultCallback(new NavDriveRoutePlan(Collections.singletonList(planned)), null));
    }

    /** Makes a planned route the one to follow. */
    public void setMainRoute(String routeId) {
        NavDriveRoute next = routes.get(routeId);
        if (next == null || next == route) {
            return;
        }
        route = next;
        for (SimpleNavigatorDriveObserver observer : observers()) {
            observer.onMainRouteDidChange(routeId, 0);
        }
    }

    /**
     * The argument is ignored and nothing is planned: each observer gets the start and the success
     * of a reroute at once, with reason 7 and the current route as the new plan. The SDK instead
     * asks for a new route onto the chosen road and reports the outcome later.
     */
    public void reroute(NavRerouteReqParam param) {
        if (route == null) {
            return;
        }
        for (SimpleNavigatorDriveObserver observer : observers()) {
            observer.onStartRerouting(REROUTE_PARALLEL_ROAD);
            observer.onRerouteDidSucceed(REROUTE_PARALLEL_ROAD, new NavDriveRoutePlan(Collections.singletonList(route)));
        }
    }

    public void startNavigation(String routeId) {
        NavDriveRoute next = routes.get(routeId);
        if (next == null || navigating) {
            return;
        }
        route = next;
        navigating = true;
        arrived = false;
        dataInfo = dataInfo(route.distance, 0);
        for (SimpleNavigatorDriveObserver observer : observers()) {
            observer.onDidStartNavigation();
        }
        speak("开始导航");
        if (simulator.enabled) {
            simulatedIndex = 0;
            main.post(this::simulateStep);
        } else {
            locationApi.addLocationObserver(deviceFixes, (int) SIMULATION_STEP_MILLIS);
        }
    }

    public void stopNavigation() {
        if (!navigating) {
            return;
        }
        navigating = false;
        main.removeCallbacks(this::simulateStep);
        locationApi.removeLocationObserver(deviceFixes);
        for (SimpleNavigatorDriveObserver observer : observers()) {
            observer.onDidStopNavigation();
        }
    }

    public boolean isNavigating() {
        return navigating;
    }

    public NavDriveDataInfo getNavRouteDataInfo() {
        return dataInfo;
    }

    private void simulateStep() {
        if (!navigating || simulatedIndex >= route.routePoints.size()) {
            return;
        }
        LatLng point = route.routePoints.get(simulatedIndex++);
        onFix(point.latitude, point.longitude, (float) (METRES_PER_MINUTE / 60), 0, System.currentTimeMillis() / 1000);
        main.postDelayed(this::simulateStep, SIMULATION_STEP_MILLIS);
    }

    private void speak(String text) {
        if (ttsMode == NavTTSMode.MODE_TTS_SILENT) {
            return;
        }
        NavTTSInfo info = new NavTTSInfo(text);
        if (ttsPlayer != null) {
            ttsPlayer.broadcast(info);
        }
        for (SimpleNavigatorDriveObserver observer : observers()) {
            observer.onPlayTTS(info);
        }
    }

    /** Matches a fix to the route and reports where the car is and what is left. */
    private void onFix(double latitude, double longitude, float speed, float bearing, long seconds) {
        if (!navigating) {
            return;
        }
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < route.routePoints.size(); i++) {
            float d = metres(latitude, longitude, route.routePoints.get(i));
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        float left = best;
        for (int i = nearest + 1; i < route.routePoints.size(); i++) {
            left += metres(route.routePoints.get(i - 1).latitude, route.routePoints.get(i - 1).longitude,
                    route.routePoints.get(i));
        }
        LatLng matched = route.routePoints.get(nearest);
        NavLocation raw = new NavLocation(new LatLng(latitude, longitude), 1, 5f, 0, bearing, speed, seconds);
        NavLocation adsorb = new NavLocation(matched, 1, 5f, 0, bearing, speed, seconds);
        NavRouteLocation routeLocation = new NavRouteLocation(route.getRouteId(), Math.max(0, nearest - 1), nearest,
                simulator.enabled, adsorb, raw, true);
        dataInfo = dataInfo(Math.round(left), Math.round(speed * 3.6f));
        for (SimpleNavigatorDriveObserver observer : observers()) {
            observer.onNavLocationInfoUpdate(new NavLocationInfo(routeLocation));
            observer.onNavDataInfoUpdate(dataInfo);
        }
        if (!arrived && left <= destArriveConfig.radiusOfDestArrive) {
            arrived = true;
            speak("即将到达目的地");
            for (SimpleNavigatorDriveObserver observer : observers()) {
                observer.onWillArriveDestination();
            }
        }
    }

    private NavDriveDataInfo dataInfo(int remaining, int speedKmh) {
        NavDriveRouteData data = new NavDriveRouteData();
        data.remainingDist = remaining;
        data.remainingTime = (int) Math.ceil(remaining / METRES_PER_MINUTE);
        data.passedDistance = route.distance - remaining;
        data.trafficItems = route.trafficItems;
        // Passed time is always 0 in this stub, while the SDK reports the time driven so far.
        NavDriveDataInfo info = new NavDriveDataInfo(speedKmh, data.passedDistance, 0);
        info.mainRouteData = data;
        info.navRoutes = Collections.singletonList(data);
        info.mainRoute = route;
        return info;
    }

    private static float metres(double latitude, double longitude, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, to.latitude, to.longitude, result);
        return result[0];
    }

    private NavDriveRoute straightRoute(RoutePlanRequester request) {
        List<NavSearchPoint> stops = new ArrayList<>();
        stops.add(request.start);
        stops.addAll(request.wayPoints);
        stops.add(request.end);
        NavDriveRoute planned = new NavDriveRoute("route_" + nextRouteId++);
        planned.routePoints = new ArrayList<>();
        planned.segmentItems = new ArrayList<>();
        planned.waypoints = new ArrayList<>();
        for (NavSearchPoint stop : stops) {
            planned.routePoints.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
        }
        for (int i = 1; i < stops.size(); i++) {
            int leg = Math.round(metres(stops.get(i - 1).getLatitude(), stops.get(i - 1).getLongitude(),
                    planned.routePoints.get(i)));
            planned.distance += leg;
            String name = stops.get(i).getPoiName() == null ? "" : stops.get(i).getPoiName();
            planned.segmentItems.add(new NavRouteSegment(name, leg, 0, i - 1, i,
                    Collections.singletonList(new NavRouteSegmentRoadName(name, leg, i - 1, i, -1, -1))));
            if (i < stops.size() - 1) {
                planned.waypoints.add(new NavDriveRoute.WayPoint(new NavRoutePoint(planned.routePoints.get(i), i)));
            }
        }
        planned.time = (int) Math.ceil(planned.distance / METRES_PER_MINUTE);
        planned.trafficItems = Collections.singletonList(new NavRouteTrafficItem(
                NavRouteTrafficItem.TrafficStatus.TRAFFIC_UNKNOWN, planned.distance, 0, stops.size() - 1));
        planned.setTrafficLights(new ArrayList<>());
        return planned;
    }
}
