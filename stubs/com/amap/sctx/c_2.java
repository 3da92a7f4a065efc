// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: the driver's sync
// manager, under the SDK's short generated names. Without the SDK's sync server it only keeps what it
// is given: the order (c0, Z), its state (d0: 1 pick-up, 2 waiting, 3 on board, 4 over), the pool
// stops (q0), the relay order (i0), its settings, and the driver positions (r), which go to no server.
// Like the SDK it tells the route listener (H) when a driver position reaches a stop: a pool stop or an
// order way point (b for pool stops), the order start while picking up (e), the destination while on
// board (onArriveDestination). It tells the privacy listener, when created, whether the SDK's privacy
// consent (j_2.h, j_2.g) was given.
// Other short names: J = passenger positions on or off (f_2 hears them; they come from the server),
// F = position upload interval (ms), T = 1 real or 2 emulated navigation, S = several routes,
// r0 = transport route shown (1) or not (2), P = info window adapter, l0 = the sync view, i = destroy,
// q = resume, static y = debug and logging; e0, f0, z, B, p0, X, v are further settings kept as set.
package com.amap.sctx;

import android.content.Context;
import android.location.Location;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class c_2 {
    /** How close (metres) a driver position must come to a stop to reach it. */
    public static final float ARRIVE_RADIUS = 50f;

    private static boolean debugMode;
    private static boolean logEnabled;

    private final Context context;
    private final AMap map;
    private final j_2 routeOptions;
    private final h_2 options;
    private SCTXNaviView naviView;
    private b_2 routeListener;
    private f_2 passengerListener;
    private boolean passengerPositions;
    private e_2 order;
    private Poi start;
    private Poi end;
    private final List<Poi> orderWayPoints = new ArrayList<>();
    private final List<WayPointInfo> wayPoints = new ArrayList<>();
    private int orderState;
    private SCTXRelayOrderInfo relayOrder;
    private long uploadIntervalMillis;
    private int naviType;
    private boolean multiRoute;
    private int transportRouteMode;
    private AMap.InfoWindowAdapter infoWindowAdapter;
    private boolean e0;
    private float f0;
    private int z;
    private boolean b;
    private boolean p0;
    private boolean x;
    private boolean v;
    private final List<LatLng> driverPositions = new ArrayList<>();
    private boolean startReached;
    private boolean destinationReached;
    private boolean destroyed;

    public c_2(Context context, AMap map, j_2 routeOptions, h_2 options, a_2 privacyListener) {
        this(context, map, null, routeOptions, options, privacyListener);
    }

    public c_2(Context context, j_2 routeOptions, SCTXNaviView naviView, h_2 options, a_2 privacyListener) {
        this(context, naviView.getMap(), naviView, routeOptions, options, privacyListener);
    }

    private c_2(Context context, AMap map, SCTXNaviView naviView, j_2 routeOptions, h_2 options,
                a_2 privacyListener) {
        this.context = context;
        this.map = map;
        this.naviView = naviView;
        this.routeOptions = routeOptions;
        this.options = options;
        if (privacyListener != null) {
            privacyListener.a(j_2.privacyShown && j_2.privacyContained && j_2.privacyAgreed);
        }
    }

    /** Route events of the order. */
    public interface b_2 {
        boolean a(List<NaviPathInfo> paths);

        void b(WayPointInfo wayPoint);

        void c();

        void d(float distance, long time, float remainingDistance, long estimatedTime);

        void e();

        void f(d_2 overSpeedEvent);

        void onArriveDestination();

        void onCalculateRouteSuccess(int[] routeIds);

        void onError(int code, String message);
    }

    /** Passenger positions: the passenger of the order (a), the passengers of a pool order (b). */
    public interface f_2 {
        void a(LatLng position);

        void b(List<com.amap.sctx.b_2> positions);
    }

    public static void y(boolean debug, boolean log) {
        debugMode = debug;
        logEnabled = log;
    }

    public void c0(e_2 order, Poi start, Poi end, List<Poi> wayPoints) {
        this.order = order;
        this.start = start;
        this.end = end;
        orderWayPoints.clear();
        if (wayPoints != null) {
            orderWayPoints.addAll(wayPoints);
        }
        startReached = false;
        destinationReached = false;
    }

    public void Z(e_2 order) {
        this.order = order;
    }

    public void q0(List<WayPointInfo> wayPoints) {
        this.wayPoints.clear();
        if (wayPoints != null) {
            this.wayPoints.addAll(wayPoints);
        }
    }

    public void d0(int state) {
        orderState = state;
    }

    public void i0(SCTXRelayOrderInfo relayOrder) throws AMapException {
        if (relayOrder == null) {
            throw new AMapException(AMapException.ILLEGAL_AMAP_ARGUMENT);
        }
        this.relayOrder = relayOrder;
    }

    /** A driver position: kept, and checked against the stops it may reach. */
    public void r(LatLng position) {
        driverPositions.add(position);
        for (Iterator<WayPointInfo> it = wayPoints.iterator(); it.hasNext(); ) {
            WayPointInfo wayPoint = it.next();
            if (reaches(position, wayPoint.getPosition())) {
                it.remove();
                if (routeListener != null) {
                    routeListener.b(wayPoint);
                }
            }
        }
        orderWayPoints.removeIf(poi -> reaches(position, poi.getCoordinate()));
        if (orderState == 1 && !startReached && start != null && reaches(position, start.getCoordinate())) {
            startReached = true;
            if (routeListener != null) {
                routeListener.e();
            }
        }
        if (orderState == 3 && !destinationReached && end != null && reaches(position, end.getCoordinate())) {
            destinationReached = true;
            if (routeListener != null) {
                routeListener.onArriveDestination();
            }
        }
    }

    private static boolean reaches(LatLng position, LatLng stop) {
        float[] metres = new float[1];
        Location.distanceBetween(position.latitude, position.longitude, stop.latitude, stop.longitude, metres);
        return metres[0] <= ARRIVE_RADIUS;
    }

    public void J(boolean enabled, f_2 listener) {
        passengerPositions = enabled;
        passengerListener = listener;
    }

    public void H(b_2 listener) {
        routeListener = listener;
    }

    public void F(long intervalMillis) {
        uploadIntervalMillis = intervalMillis;
    }

    public void T(int naviType) {
        this.naviType = naviType;
    }

    public void S(boolean multiRoute) {
        this.multiRoute = multiRoute;
    }

    public void r0(int transportRouteMode) {
        this.transportRouteMode = transportRouteMode;
    }

    public void P(AMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        if (map != null) {
            map.setInfoWindowAdapter(adapter);
        }
    }

    public void l0(SCTXNaviView naviView) {
        this.naviView = naviView;
    }

    public void e0(boolean value) {
        e0 = value;
    }

    public void f0(float value) {
        f0 = value;
    }

    public void z(int value) {
        z = value;
    }

    public void B(boolean value) {
        b = value;
    }

    public void p0(boolean value) {
        p0 = value;
    }

    public void X(boolean value) {
        x = value;
    }

    public void v(boolean value) {
        v = value;
    }

    /** Resumes following the order; the routes the SDK would plan again come from its server. */
    public void q() {
    }

    public void i() {
        destroyed = true;
        routeListener = null;
        passengerListener = null;
        passengerPositions = false;
    }

    public e_2 getOrder() {
        return order;
    }

    public List<Poi> getOrderWayPoints() {
        return orderWayPoints;
    }

    public List<WayPointInfo> getWayPoints() {
        return wayPoints;
    }

    public int getOrderState() {
        return orderState;
    }

    public SCTXRelayOrderInfo getRelayOrder() {
        return relayOrder;
    }

    public long getUploadIntervalMillis() {
        return uploadIntervalMillis;
    }

    public List<LatLng> getDriverPositions() {
        return driverPositions;
    }

    public b_2 getRouteListener() {
        return routeListener;
    }

    public f_2 getPassengerListener() {
        return passengerListener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
