// Stand-in for the Tencent driver/passenger sync SDK (lsdriver, not served): the driver's sync
// manager. Without the sync server it keeps what it is given and hands it back: the shared order
// (getTLSBOrder) and relay order, the routes and the one in use, the uploaded routes and the driver
// positions (uploadPosition is kept until uploadImmediately, then counted as uploaded; they go to no
// server). Route searches are planned by the NavX navigator it is given (setNaviManager), as the SDK
// does, and kept; the navigation session it hands back has no route-server request id (null) and the
// route in use. Server news (passenger route choice, passenger positions) never arrives by itself: the
// listeners are kept (getTLSDriverListeners) for whoever plays the server.
package com.tencent.map.lsdriver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.map.lsdriver.lsd.listener.DriDataListener;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.api.plan.DriveRoutePlanOptions;
import com.tencent.navix.api.plan.DriveRoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class TSLDExtendManager {
    /** Code of a search that cannot be made: no start, end or navigator. */
    public static final int ERROR_INVALID_PARAMS = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TLSBOrder order = new TLSBOrder();
    private final OrderManager orderManager = new OrderManager();
    private final RouteManager routeManager = new RouteManager();
    private final List<DriDataListener.ITLSDriverListener> listeners = new ArrayList<>();
    private final List<TLSBPosition> pendingPositions = new ArrayList<>();
    private final List<TLSBPosition> uploadedPositions = new ArrayList<>();
    private final List<TLSBRoute> uploadedRoutes = new ArrayList<>();
    private Context context;
    private TLSConfigPreference config;
    private NavigatorDrive navigator;
    private boolean netConfig;
    private boolean fetchPassengerPositions;
    private boolean started;

    public static TSLDExtendManager newInstance() {
        return new TSLDExtendManager();
    }

    public void init(Context context, TLSConfigPreference config) {
        this.context = context;
        this.config = config;
    }

    public void switchToNetConfig(boolean netConfig) {
        this.netConfig = netConfig;
    }

    public void setNaviManager(NavigatorDrive navigator) {
        this.navigator = navigator;
    }

    public void fetchPassengerPositionsEnabled(boolean enabled) {
        fetchPassengerPositions = enabled;
    }

    public void addTLSDriverListener(DriDataListener.ITLSDriverListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTLSDriverListener(DriDataListener.ITLSDriverListener listener) {
        listeners.remove(listener);
    }

    public List<DriDataListener.ITLSDriverListener> getTLSDriverListeners() {
        return new ArrayList<>(listeners);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        listeners.clear();
        navigator = null;
    }

    public boolean isStarted() {
        return started;
    }

    public TLSBOrder getTLSBOrder() {
        return order;
    }

    public OrderManager getOrderManager() {
        return orderManager;
    }

    public RouteManager getRouteManager() {
        return routeManager;
    }

    public void removeRelayOrder() {
        orderManager.relayOrder = null;
        routeManager.relayRoutes.clear();
    }

    public void uploadPosition(TLSBPosition position) {
        pendingPositions.add(position);
    }

    public void uploadImmediately() {
        uploadedPositions.addAll(pendingPositions);
        pendingPositions.clear();
    }

    public List<TLSBPosition> getUploadedPositions() {
        return uploadedPositions;
    }

    public void uploadUsingRoute() {
        uploadedRoutes.clear();
        if (routeManager.usingRoute != null) {
            uploadedRoutes.add(routeManager.usingRoute);
        }
    }

    public void uploadRoutes() {
        uploadUsingRoute();
        for (TLSBRoute route : routeManager.relayRoutes) {
            if (route.isRelayOrderRoute()) {
                uploadedRoutes.add(route);
            }
        }
    }

    public List<TLSBRoute> getUploadedRoutes() {
        return uploadedRoutes;
    }

    public void pullNaviSession(DriDataListener.INaviSessionCallBack callback) {
        main.post(() -> callback.onNaviSession(null, routeManager.getRouteId()));
    }

    /** Routes of the order from a start to an end through the stops. */
    public void searchCarRoutes(String orderId, NavSearchPoint from, NavSearchPoint to,
                                List<TLSDWayPointInfo> wayPoints, DriveRoutePlanOptions options,
                                DriDataListener.ISearchCallBack callback) {
        if (navigator == null || from == null || to == null) {
            callback.onInternalError(ERROR_INVALID_PARAMS, "start, end and navigator are needed");
            return;
        }
        List<NavSearchPoint> stops = new ArrayList<>();
        for (TLSDWayPointInfo wayPoint : wayPoints) {
            stops.add(new NavSearchPoint(wayPoint.getLat(), wayPoint.getLng()));
        }
        RoutePlanRequester request = RoutePlanRequester.newBuilder(NavRouteReqParam.TravelMode.TravelModeDriving)
                .start(from).end(to).wayPoints(stops).options(options).build();
        navigator.searchRoute(request, (plan, error) -> {
            if (plan != null) {
                routeManager.routes.clear();
                for (NavDriveRoute route : plan.getRoutes()) {
                    routeManager.routes.add(toRoute(route));
                }
            }
            callback.onResultCallback(plan, error);
        });
    }

    /** Routes of a pool order from a start through its stops; the last stop is the end. */
    public void searchCarRoutes(String orderId, NavSearchPoint from, List<TLSDWayPointInfo> wayPoints,
                                DriveRoutePlanOptions options, DriDataListener.ISearchCallBack callback) {
        if (wayPoints.isEmpty()) {
            callback.onInternalError(ERROR_INVALID_PARAMS, "stops are needed");
            return;
        }
        TLSDWayPointInfo last = wayPoints.get(wayPoints.size() - 1);
        searchCarRoutes(orderId, from, new NavSearchPoint(last.getLat(), last.getLng()),
                wayPoints.subList(0, wayPoints.size() - 1), options, callback);
    }

    /** Routes to a relay order's start; they become relay routes once marked (editRelayRoute). */
    public void searchRelayRoutes(String orderId, TLSLatlng from, TLSLatlng to, DrivingParam.Policy policy,
                                  DrivingParam.Preference[] preferences,
                                  SyncProtocol.OnSearchResultListener listener) {
        if (navigator == null || from == null || to == null) {
            main.post(() -> listener.onFail(ERROR_INVALID_PARAMS, "start, end and navigator are needed"));
            return;
        }
        RoutePlanRequester request = RoutePlanRequester.newBuilder(NavRouteReqParam.TravelMode.TravelModeDriving)
                .start(new NavSearchPoint(from.getLatitude(), from.getLongitude()))
                .end(new NavSearchPoint(to.getLatitude(), to.getLongitude()))
                .build();
        navigator.searchRoute(request, (DriveRoutePlanRequestCallback) (plan, error) -> {
            if (plan == null) {
                listener.onFail(error == null ? ERROR_INVALID_PARAMS : error.errorCode,
                        error == null ? null : error.message);
                return;
            }
            List<TLSBRoute> found = new ArrayList<>();
            for (NavDriveRoute route : plan.getRoutes()) {
                found.add(toRoute(route));
            }
            routeManager.relayRoutes.clear();
            routeManager.relayRoutes.addAll(found);
            listener.onSuccess(found);
        });
    }

    private static TLSBRoute toRoute(NavDriveRoute route) {
        List<TLSLatlng> points = new ArrayList<>();
        for (LatLng point : route.getRoutePoints()) {
            points.add(new TLSLatlng(point.latitude, point.longitude));
        }
        return new TLSBRoute(route.getRouteId(), points, route.distance, route.time);
    }

    /** The relay order the driver takes on after the current one. */
    public static class OrderManager {
        private TLSBOrder relayOrder;

        public TLSBOrder addRelayOrder() {
            relayOrder = new TLSBOrder();
            return relayOrder;
        }

        public TLSBOrder getRelayOrder() {
            return relayOrder;
        }
    }

    /** The routes of the last search, the one in use, and the routes to a relay order. */
    public static class RouteManager {
        private final List<TLSBRoute> routes = new ArrayList<>();
        private final List<TLSBRoute> relayRoutes = new ArrayList<>();
        private TLSBRoute usingRoute;

        public void useRouteIndex(int index) {
            if (index >= 0 && index < routes.size()) {
                usingRoute = routes.get(index);
            }
        }

        public void useRouteId(String routeId) {
            for (TLSBRoute route : routes) {
                if (route.getRouteId().equals(routeId)) {
                    usingRoute = route;
                }
            }
        }

        public TLSBRoute editRelayRoute(String routeId) {
            for (TLSBRoute route : relayRoutes) {
                if (route.getRouteId().equals(routeId)) {
                    return route;
                }
            }
            return null;
        }

        public String getRouteId() {
            return usingRoute == null ? null : usingRoute.getRouteId();
        }
    }
}
