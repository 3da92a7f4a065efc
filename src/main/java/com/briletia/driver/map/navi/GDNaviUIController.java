/*
 * Binds an AMap map view to the AMapNavi navigation engine. It draws the main route, backup routes
 * with clickable comparison bubbles, the car marker and road-camera markers, and it forwards
 * guidance, lane, cross, GPS and traffic data to GDCustomNaviView. The constructor wires map
 * touch, marker, polyline and camera listeners. start() creates the car and camera overlays and
 * registers with the engine, and destory() undoes the registrations, overlays, scheduled zoom work
 * and pending messages. Engine callbacks store the latest location and InnerNaviInfo, which arrow
 * drawing, traffic progress, bubbles and auto zoom read later. setNaviShowMode switches between
 * car-locked, free and overview display, and a delayed handler message returns the view to car
 * lock.
 */
package com.briletia.driver.map.navi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.BubbleInfo;
import com.amap.api.navi.model.IndependInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.BaseRouteOverLay;
import com.amap.api.navi.view.MultiRouteBubble;
import com.amap.api.navi.view.RouteOverLay;
import com.briletia.driver.map.navi.view.AMapCameraOverlay;
import com.briletia.driver.map.navi.view.CarOverlay;
import com.briletia.driver.map.utils.BearingUtils;
import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.map.utils.Logger;
import com.briletia.driver.map.utils.MapScreenShotUtils;
import com.briletia.driver.map.utils.ThreadFactoryUtils;
import com.briletia.driver.maplib.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 高德导航 UI 控制器，负责图层绘制、事件分发以及视图更新。
 *
 * <p>直接与 {@link AMapNavi} 交互，并将其回调同步给 {@link GDCustomNaviView}。</p>
 */
@Deprecated
public class GDNaviUIController implements MyNaviListener, Runnable {
    private static final String TAG = "<TM>GDNaviUIController";

    /** 车辆锁定消息 ID。 */
    private static final int MESSAGE_CAR_LOCK = 7001;
    /** 自动调整缩放时的最大与最小缩放等级。 */
    private static final float AUTO_ZOOM_MAX = 18.0f;
    private static final float AUTO_ZOOM_MIN = 14.5f;
    /** 自动缩放动画的步数。 */
    private static final int AUTO_ZOOM_STEP_COUNT = 10;
    /** 默认缩放等级。 */
    private static final float DEFAULT_ZOOM = 18.0f;

    // 导航核心与视图引用
    private final Context appContext;
    /**
     * Receives the forwarded callbacks and supplies the options read here: bitmaps, route margins,
     * auto zoom, auto lock, lock delay and map center fractions.
     */
    private final GDCustomNaviView naviView;
    private final TextureMapView mapView;
    private final AMap amap;
    /**
     * Shared engine instance from AMapNavi.getInstance. Its current path is fetched again on each
     * use instead of being cached, so every method sees the path the engine holds at that moment.
     */
    private final AMapNavi amapNavi;
    /**
     * UiHandler is built with the no-argument Handler constructor, so it runs on the looper of the
     * thread that constructs this controller. Relock messages and the auto-zoom ticks posted from
     * run() execute there.
     */
    private final Handler handler;

    // UI 覆盖层
    private AMapCameraOverlay cameraOverlay;
    /**
     * Null until start(). Most users check it for null; run() calls it directly.
     */
    CarOverlay carOverlay;
    /**
     * Main route overlay. drawRouteOverlayInternal replaces it only when the engine returns a
     * different path object.
     */
    RouteOverLay routeOverLay;

    // 备选路线缓存
    private NaviPath[] backupNaviPaths;
    /**
     * One overlay per backup NaviPath, in the same order as the array passed to updateBackupLine.
     * updateBackupPath clears the list and refills it whenever a new array arrives.
     */
    private final List<RouteOverLay> backupRouteList = new ArrayList<>();

    // 导航状态缓存
    private AMapNaviPath mLastNaviPath;
    /**
     * Last engine location. It is used to redraw the travelled part of a freshly built route and
     * as the car position for auto zoom.
     */
    private AMapNaviLocation mLastNaviLocation;
    /**
     * Latest InnerNaviInfo for the main path. Reroute callbacks reset it to null, so a step index
     * from the old route is not used. While it is null, bubbles and traffic progress fall back to
     * whole-path totals.
     */
    private InnerNaviInfo mLastNaviInfo;
    /**
     * Remaining time and distance per path id. The array callback replaces the whole map each
     * time, and updateRouteBubbleInfo reads it for backup routes.
     */
    private final HashMap<Long, InnerNaviInfo> naviInfoHashMap = new HashMap<>();

    /**
     * Holds the last restriction info that had forbidType other than -1 or type other than 0. Once
     * it is set, later infos without such a restriction are passed to the route overlay's limit
     * handler.
     */
    public AMapNotAvoidInfo mNotAvoidInfo;

    /**
     * Step index the turn arrow was last drawn for. -1 forces the arrow to be redrawn on the next
     * navigation info.
     */
    private int roadIndex = -1;
    /**
     * Set on arrival or at the end of emulation, and cleared by onStartNavi. While it is true,
     * traffic progress reports zero remaining distance.
     */
    private boolean hasArriveEnd = false;
    /**
     * start() overwrites both values from the view options. lockMapDelay is the delay in
     * milliseconds before a free view snaps back to car lock.
     */
    private boolean isAutoLockCar = true;
    private long lockMapDelay = 3000L;
    /**
     * 0 locks the camera to the car, 1 is set when the map is touched, and 2 fits the whole route
     * in view. Only 0 counts as car lock in setNaviShowMode.
     */
    private int naviShowMode = 0;
    /**
     * 0 selects car-up and 1 selects north-up for the car overlay. The value also selects the zoom
     * algorithm in calculateAutoZoom.
     */
    private int directionMode = 0;

    /**
     * Follows the camera through onCameraPosition, and each auto-zoom tick moves it by one step.
     */
    private float currZoom = DEFAULT_ZOOM;
    /**
     * Zoom change applied per 100 ms tick. It is derived in onInnerNaviInfoUpdate as one twentieth
     * of the gap to the target.
     */
    private float currAutoZoomStep = 0f;
    /**
     * Created on the first auto-zoom update, then runs run() every 100 ms until destory shuts it
     * down.
     */
    private ScheduledExecutorService executorService;
    /**
     * Ticks applied since the last navigation info. It is reset to 0 there, and run() stops
     * changing zoom once it reaches AUTO_ZOOM_STEP_COUNT.
     */
    private volatile int currAutoZoomStepIndex = 0;

    // 交通路况图资源
    private final BitmapDescriptor bakSmoothTrafficBmp;
    private final BitmapDescriptor bakSlowTrafficBmp;
    private final BitmapDescriptor bakJamTrafficBmp;
    private final BitmapDescriptor bakVeryJamTrafficBmp;
    private final BitmapDescriptor bakUnknownTrafficBmp;
    private final BitmapDescriptor bakNormalRouteBmp;

    /**
     * Textures for the main route overlay. The bak* set above styles backup routes in
     * updateBackupLine.
     */
    private final BitmapDescriptor smoothTrafficBmp;
    private final BitmapDescriptor slowTrafficBmp;
    private final BitmapDescriptor jamTrafficBmp;
    private final BitmapDescriptor veryJamTrafficBmp;
    private final BitmapDescriptor normalRouteBmp;
    private final BitmapDescriptor unknownTrafficBmp;
    private final BitmapDescriptor passRouteBmp;
    private final BitmapDescriptor fairWayResBmp;
    private final BitmapDescriptor passFairWayResBmp;

    /**
     * True while a cross or model-cross image is on screen. calculateAutoZoom then keeps the top
     * 40% of the map height plus 60dp clear when it places the step end.
     */
    private boolean showCross = false;

    /**
     * Wires the map listeners and draws any route the engine already holds, but does not register
     * with the engine; start() does that. AMapException comes from AMapNavi.getInstance.
     */
    public GDNaviUIController(final Context context, final TextureMapView mapView,
                              final GDCustomNaviView customNaviView) throws AMapException {
        // Keeps the application context instead of the one passed in, so overlays built later do
        // not hold the caller's context.
        appContext = context.getApplicationContext();
        naviView = customNaviView;
        this.mapView = mapView;
        amap = mapView.getMap();
        amapNavi = AMapNavi.getInstance(appContext);
        // UiHandler holds this controller only weakly, so pending relock messages do not keep it
        // reachable.
        handler = new UiHandler(this);

        bakSmoothTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_green_unselected);
        bakSlowTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_slow_unselected);
        bakJamTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_bad_unselected);
        bakVeryJamTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        bakUnknownTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_unknown_unselected);
        bakNormalRouteBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_unknown_unselected);

        smoothTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture_green);
        slowTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture_slow);
        jamTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture_bad);
        veryJamTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture_serious);
        normalRouteBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture);
        unknownTrafficBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture);
        passRouteBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_pass_custtexture);
        fairWayResBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_custtexture_dott_gray);
        passFairWayResBmp = BitmapDescriptorFactory.fromResource(R.drawable.amap_navi_lbs_custtexture_dott_gray_unselected);

        // The built-in zoom buttons are hidden.
        amap.getUiSettings().setZoomControlsEnabled(false);
        amap.setOnMapLoadedListener(() -> customNaviView.getMap().onMapLoaded());
        // Any touch drops into free mode 1, which unlocks the car and schedules an automatic
        // relock. Resetting the timestamp to 0 makes the first camera finish after relocking
        // refresh the bubbles at once instead of waiting out the 2000 ms throttle.
        amap.setOnMapTouchListener((MotionEvent event) -> {
            lastLockCarCameraTimestamp = 0;
            customNaviView.onMapTouched(event);
            setNaviShowMode(1);
        });
        // The controller's own bubble check runs first. Only markers that are not backup-route
        // bubbles reach the view's map listener.
        amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!GDNaviUIController.this.onMarkerClick(marker)) {
                    return customNaviView.getMap().onMarkerClick(marker);
                }
                return true;
            }
        });
        // The controller updates its zoom state and bubbles before the view's map receives the
        // same camera event.
        amap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                GDNaviUIController.this.onCameraPosition(cameraPosition);
                customNaviView.getMap().onCameraChange(cameraPosition);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                GDNaviUIController.this.onInternalCameraChangeFinish(cameraPosition);
                customNaviView.getMap().onCameraChangeFinish(cameraPosition);
            }
        });
        // A tap on a backup route line makes that route the main one, as a tap on its bubble does.
        amap.setOnPolylineClickListener(polyline -> onPolylineClick(polyline));
        // 确保进入界面就能显示主路线。
        drawRouteOverlayInternal();
        // Asks the engine to push its current navigation info again.
        amapNavi.refreshNaviInfo();
    }

    /**
     * Draws each coordinate as a black circle of radius 1. drawPathInfo calls it for every link.
     */
    private void drawPoint(List<NaviLatLng> naviLatLngList) {
        for (NaviLatLng naviLatLng : naviLatLngList) {
            final CircleOptions cb = new CircleOptions();
            cb.center(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
            cb.fillColor(Color.parseColor("#000000"));
            cb.radius(1);
            amap.addCircle(cb);
        }
    }

    /**
     * While the car is locked the camera moves constantly, so bubbles are rebuilt at most once per
     * 2000 ms. Example: if the last rebuild was at 10000 ms, a finish at 11500 is skipped and a
     * finish at 12100 rebuilds and stores 12100. Without car lock every camera finish rebuilds the
     * bubbles.
     */
    private void onInternalCameraChangeFinish(CameraPosition cameraPosition) {
        if ((carOverlay != null && carOverlay.isCarLock())) {
            long time = SystemClock.elapsedRealtime();
            if (time - lastLockCarCameraTimestamp > 2000) {
                lastLockCarCameraTimestamp = time;
                updateBackupLineBubble();
            }
        } else {
            updateBackupLineBubble();
        }
    }

    /**
     * 点击备选路线气泡时切换主路线。
     */
    private boolean onMarkerClick(Marker marker) {
        // Matches the tapped marker against each backup bubble by the object stored on it, which
        // updateBackupLineBubble sets to that route's path id. The first match asks the engine to
        // select that path, and the method returns true so the event is consumed.
        for (int i = 0; i < backupRouteList.size(); i++) {
            BaseRouteOverLay overlay = backupRouteList.get(i);
            // Other map markers may have no object, and overlays may have no bubble yet, so both
            // are checked before equals.
            if (overlay.getBubbleMarker() != null && marker.getObject() != null) {
                if (marker.getObject().equals(overlay.getBubbleMarker().getObject())) {
                    // The stored object is the boxed long path id, so the cast unboxes that id.
                    long pathID = (long) overlay.getBubbleMarker().getObject();
                    amapNavi.selectMainPathID(pathID);
                    Logger.logInfo(TAG, "司机切换至备选路线");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the backup overlay whose polyline ids include the tapped line and selects its path.
     * Main-route lines are not in backupRouteList, so tapping them does nothing.
     */
    private void onPolylineClick(Polyline polyline) {
        for (int i = 0; i < backupRouteList.size(); i++) {
            RouteOverLay overlay = backupRouteList.get(i);
            if (overlay.getPolylineIdList().contains(polyline.getId())) {
                amapNavi.selectMainPathID(overlay.getAMapNaviPath().getPathid());
                Logger.logInfo(TAG, "司机切换至备选路线");
                return;
            }
        }
    }

    /**
     * Builds one overlay per backup path and attaches the step and link ranges where that path
     * differs from the others. Path 0 takes the IndependInfo whose path id equals the engine's
     * main path. Every other path takes the overlap of the ranges of its first two infos. If the
     * info list is empty or null, the overlay keeps its default ranges.
     */
    private void updateBackupLine(NaviPath[] naviPaths) {
        // Nothing is drawn for a null or empty array, and the list stays as the caller's
        // clearBackupLine left it.
        if (naviPaths == null || naviPaths.length == 0) {
            return;
        }
        for (int i = 0; i < naviPaths.length; i++) {
            RouteOverLay backupRouteOverLay = new RouteOverLay(amap, naviPaths[i].amapNaviPath, appContext);
            List<IndependInfo> independInfoList = naviPaths[i].getIndependentInfo();
            if (independInfoList != null && independInfoList.size() > 0) {
                long mainPathID = amapNavi.getNaviPath().getPathid();
                // If no entry matches the main path id, this overlay keeps its default ranges.
                if (i == 0) {
                    // 主路信息
                    for (IndependInfo item : independInfoList) {
                        if (mainPathID == item.getPathid()) {
                            backupRouteOverLay.independentStepStartIndexList = item.getStartStepIndex();
                            backupRouteOverLay.independentLinkStartIndexList = item.getStartLinkIndex();
                            backupRouteOverLay.independentStepEndIndexList = item.getEndStepIndex();
                            backupRouteOverLay.independentLinkEndIndexList = item.getEndLinkIndex();
                            break;
                        }
                    }
                } else {
                    // 备选路线信息
                    if (independInfoList.size() > 1) {
                        // Pairs each range of the first info with each range of the second and
                        // keeps only the overlapping parts. The four index lists of one info are
                        // read at the same position, so they must have equal length.
                        IndependInfo lightIndependInfo = independInfoList.get(0);
                        IndependInfo lightBackupIndependInfo = independInfoList.get(1);
                        if (lightIndependInfo != null && lightBackupIndependInfo != null) {
                            List<Integer> stepStartIndex = new ArrayList<>();
                            List<Integer> linkStartIndex = new ArrayList<>();
                            List<Integer> stepEndIndex = new ArrayList<>();
                            List<Integer> linkEndIndex = new ArrayList<>();
                            for (int j = 0; j < lightIndependInfo.getStartStepIndex().size(); j++) {
                                int stepStart = lightIndependInfo.getStartStepIndex().get(j);
                                int linkStart = lightIndependInfo.getStartLinkIndex().get(j);
                                int stepEnd = lightIndependInfo.getEndStepIndex().get(j);
                                int linkEnd = lightIndependInfo.getEndLinkIndex().get(j);
                                for (int k = 0; k < lightBackupIndependInfo.getStartStepIndex().size(); k++) {
                                    int stepStart2 = lightBackupIndependInfo.getStartStepIndex().get(k);
                                    int linkStart2 = lightBackupIndependInfo.getStartLinkIndex().get(k);
                                    int stepEnd2 = lightBackupIndependInfo.getEndStepIndex().get(k);
                                    int linkEnd2 = lightBackupIndependInfo.getEndLinkIndex().get(k);
                                    // Two step ranges overlap when each starts no later than the
                                    // other ends. Links decide only on ties: the later start and
                                    // the earlier end win. Example: first 2/3..6/1 and second
                                    // 4/0..9/5 (step/link). This gives p=4 and q=0 from the second
                                    // start, s=6 and t=1 from the first end, so the result is
                                    // 4/0..6/1.
                                    if (stepStart2 <= stepEnd && stepEnd2 >= stepStart) {
                                        int p = Math.max(stepStart, stepStart2);
                                        int q = stepStart > stepStart2 ? linkStart
                                                : stepStart < stepStart2 ? linkStart2
                                                : Math.max(linkStart, linkStart2);
                                        int s = Math.min(stepEnd, stepEnd2);
                                        int t;
                                        if (stepEnd > stepEnd2) {
                                            t = linkEnd2;
                                        } else if (stepEnd < stepEnd2) {
                                            t = linkEnd;
                                        } else {
                                            t = Math.min(linkEnd, linkEnd2);
                                        }
                                        stepStartIndex.add(p);
                                        linkStartIndex.add(q);
                                        stepEndIndex.add(s);
                                        linkEndIndex.add(t);
                                    }
                                }
                            }
                            backupRouteOverLay.independentStepStartIndexList = stepStartIndex;
                            backupRouteOverLay.independentLinkStartIndexList = linkStartIndex;
                            backupRouteOverLay.independentStepEndIndexList = stepEndIndex;
                            backupRouteOverLay.independentLinkEndIndexList = linkEndIndex;
                        } else if (lightIndependInfo != null) {
                            backupRouteOverLay.independentStepStartIndexList = lightIndependInfo.getStartStepIndex();
                            backupRouteOverLay.independentLinkStartIndexList = lightIndependInfo.getStartLinkIndex();
                            backupRouteOverLay.independentStepEndIndexList = lightIndependInfo.getEndStepIndex();
                            backupRouteOverLay.independentLinkEndIndexList = lightIndependInfo.getEndLinkIndex();
                        } else if (lightBackupIndependInfo != null) {
                            backupRouteOverLay.independentStepStartIndexList = lightBackupIndependInfo.getStartStepIndex();
                            backupRouteOverLay.independentLinkStartIndexList = lightBackupIndependInfo.getStartLinkIndex();
                            backupRouteOverLay.independentStepEndIndexList = lightBackupIndependInfo.getEndStepIndex();
                            backupRouteOverLay.independentLinkEndIndexList = lightBackupIndependInfo.getEndLinkIndex();
                        }
                    } else {
                        // With a single info there is nothing to intersect, so its ranges are used
                        // directly.
                        backupRouteOverLay.independentStepStartIndexList = independInfoList.get(0).getStartStepIndex();
                        backupRouteOverLay.independentLinkStartIndexList = independInfoList.get(0).getStartLinkIndex();
                        backupRouteOverLay.independentStepEndIndexList = independInfoList.get(0).getEndStepIndex();
                        backupRouteOverLay.independentLinkEndIndexList = independInfoList.get(0).getEndLinkIndex();
                    }
                }
            }
            // Backup routes use the bak* traffic textures, carry no start, way, end or foot
            // markers, hide lights and arrows, and keep traffic colouring.
            RouteOverlayOptions options = new RouteOverlayOptions();
            options.setSmoothTraffic(bakSmoothTrafficBmp.getBitmap());
            options.setJamTraffic(bakJamTrafficBmp.getBitmap());
            options.setUnknownTraffic(bakUnknownTrafficBmp.getBitmap());
            options.setNormalRoute(bakNormalRouteBmp.getBitmap());
            options.setVeryJamTraffic(bakVeryJamTrafficBmp.getBitmap());
            options.setSlowTraffic(bakSlowTrafficBmp.getBitmap());
            backupRouteOverLay.setRouteOverlayOptions(options);
            backupRouteOverLay.setStartPointBitmap(null);
            backupRouteOverLay.setWayPointBitmap(null);
            backupRouteOverLay.setEndPointBitmap(null);
            backupRouteOverLay.setCartoFootBitmap(null);
            backupRouteOverLay.setLightsVisible(false);
            backupRouteOverLay.setArrowOnRoute(false);
            backupRouteOverLay.setNaviArrowVisible(false);
            backupRouteOverLay.setTrafficLine(true);
            backupRouteOverLay.addToMap();
            // The z-index is set after addToMap, which places backup lines at -2, under map
            // elements with a higher z-index.
            backupRouteOverLay.setZindex(-2);
            backupRouteList.add(backupRouteOverLay);
        }
    }

    /**
     * 构建备选路线的气泡信息。
     */
    private void updateBackupLineBubble() {
        // For each backup route the overlay picks a bubble spot for the current map size, and null
        // means no bubble this round. The info is decorated with comparison text and the
        // MultiRouteBubble is rendered to a bitmap. An existing marker is updated in place;
        // otherwise one is created, tagged with the route's path id.
        for (byte i = 0; i < backupRouteList.size(); i++) {
            RouteOverLay overlay = backupRouteList.get(i);
            BubbleInfo bubbleInfo = overlay.getBubbleInfo(mapView.getWidth(), mapView.getHeight());
            if (bubbleInfo != null) {
                BubbleInfo decoratedInfo = updateRouteBubbleInfo(bubbleInfo, overlay, true);
                MultiRouteBubble multiRouteBubble = new MultiRouteBubble(appContext);
                if (decoratedInfo != null) {
                    multiRouteBubble.setPreviewStateInfo(decoratedInfo.getBubblePositionScreen(), !decoratedInfo.isFast(),
                            decoratedInfo.getTimeInfo(), decoratedInfo.isToll(), decoratedInfo.getDetailInfo(),
                            decoratedInfo.getTrafficInfo());
                    if (overlay.getBubbleMarker() != null) {
                        // At zoom 8.5 or below, existing bubbles are hidden rather than removed,
                        // and no new bubble is created.
                        if (amap.getCameraPosition().zoom <= 8.5) {
                            overlay.getBubbleMarker().setVisible(false);
                        } else {
                            overlay.getBubbleMarker().setVisible(true);
                        }
                        overlay.getBubbleMarker().setPosition(decoratedInfo.getBubblePosition());
                        // The bubble view is given the screen position before it is rendered, and
                        // its anchor is read after rendering, so the marker points where the view
                        // expects.
                        multiRouteBubble.setBubblePosition(decoratedInfo.getBubblePositionScreen());
                        BitmapDescriptor b = getMultiRouteBubble(multiRouteBubble);
                        overlay.getBubbleMarker().setIcon(b);
                        overlay.getBubbleMarker().setAnchor(multiRouteBubble.anchor[0], multiRouteBubble.anchor[1]);
                    } else {
                        if (amap.getCameraPosition().zoom <= 8.5) {
                            continue;
                        }
                        BitmapDescriptor b = getMultiRouteBubble(multiRouteBubble);
                        overlay.drawBubbleMarker(decoratedInfo.getBubblePosition(),
                                multiRouteBubble.anchor[0],
                                multiRouteBubble.anchor[1], b);
                        // Making the marker clickable and storing the path id is what lets
                        // onMarkerClick map a tap back to this route.
                        overlay.getBubbleMarker().setClickable(true);
                        overlay.getBubbleMarker().setObject(overlay.getAMapNaviPath().getPathid());
                    }
                }
            }
        }
    }

    /**
     * 比较主路与备选路线的信息，生成气泡内容。
     *
     * @param fullInfo 是否需要展示全部信息。
     */
    private BubbleInfo updateRouteBubbleInfo(BubbleInfo bubbleInfo, RouteOverLay overlay, boolean fullInfo) {
        // Totals of the whole path are the default. They are replaced by live remaining values:
        // the backup's from naviInfoHashMap and the main route's from mLastNaviInfo. Example: main
        // 1500 s left and backup 1320 s left sets fast and the text "快" plus formatDuration(180).
        // Equal times also count as fast and read "用时接近".
        AMapNaviPath backupAMapNaviPath = overlay.getAMapNaviPath();
        if (backupAMapNaviPath == null) {
            return null;
        }
        int backupTime = backupAMapNaviPath.getAllTime();
        int currTime = amapNavi.getNaviPath().getAllTime();
        int backupLength = backupAMapNaviPath.getAllLength();
        int currLength = amapNavi.getNaviPath().getAllLength();
        InnerNaviInfo innerNaviInfo = naviInfoHashMap.get(backupAMapNaviPath.getPathid());
        if (innerNaviInfo != null) {
            backupTime = innerNaviInfo.getPathRetainTime();
            backupLength = innerNaviInfo.getPathRetainDistance();
        }
        if (mLastNaviInfo != null) {
            currTime = mLastNaviInfo.getPathRetainTime();
            currLength = mLastNaviInfo.getPathRetainDistance();
        }
        StringBuilder stateInfo = new StringBuilder();
        if (backupTime < currTime) {
            bubbleInfo.setFast(true);
            stateInfo.append("快").append(MapScreenShotUtils.formatDuration(currTime - backupTime));
        } else if (backupTime > currTime) {
            bubbleInfo.setFast(false);
            stateInfo.append("慢").append(MapScreenShotUtils.formatDuration(backupTime - currTime));
        } else {
            bubbleInfo.setFast(true);
            stateInfo.append("用时接近");
        }
        bubbleInfo.setTimeInfo(stateInfo.toString());
        StringBuffer detailInfo = new StringBuffer();
        // The only call in this class passes true, so the distance comparison is built. The
        // road-name branch would keep just the "途径" prefix if getMainRoadInfo throws.
        if (!fullInfo) {
            detailInfo.append("途径");
            try {
                detailInfo.append(backupAMapNaviPath.getMainRoadInfo());
            } catch (Throwable e) {
            }
        } else {
            // Example: main 8200 m and backup 9000 m left gives "多" plus formatDistance(800).
            if (backupLength < currLength) {
                detailInfo.append("少").append(MapScreenShotUtils.formatDistance(currLength - backupLength));
            } else if (backupLength > currLength) {
                detailInfo.append("多").append(MapScreenShotUtils.formatDistance(backupLength - currLength));
            } else {
                detailInfo.append("距离接近");
            }
        }
        bubbleInfo.setDetailInfo(detailInfo.toString());
        // Counts traffic lights on each full path. Example: backup 5 and main 8 gives "少3个". The
        // toll flag is only set here, never cleared.
        if (fullInfo) {
            StringBuilder trafficInfo = new StringBuilder();
            int backupLights = backupAMapNaviPath.getLightList().size();
            int currLights = amapNavi.getNaviPath().getLightList().size();
            if (backupLights < currLights) {
                trafficInfo.append("少" + (currLights - backupLights) + "个");
            } else if (backupLights > currLights) {
                trafficInfo.append("多" + (backupLights - currLights) + "个");
            } else {
                trafficInfo.append("相同");
            }
            bubbleInfo.setTrafficInfo(trafficInfo.toString());
            if (backupAMapNaviPath.getTollCost() > 0) {
                bubbleInfo.setToll(true);
            }
        }
        return bubbleInfo;
    }

    /**
     * Renders the bubble view into a new bitmap descriptor on every refresh.
     */
    private BitmapDescriptor getMultiRouteBubble(MultiRouteBubble bubble) {
        return BitmapDescriptorFactory.fromView(bubble);
    }

    /**
     * Rebuilds only when the engine returns a different path object, because the comparison is by
     * reference. Repeated calls for the same path do nothing. The old overlay is destroyed first
     * so its lines and markers do not stay on the map.
     */
    private void drawRouteOverlayInternal() {
        AMapNaviPath path = amapNavi.getNaviPath();
        if (path != null && path != mLastNaviPath) {
            mLastNaviPath = path;
            if (routeOverLay != null) {
                routeOverLay.destroy();
            }
            routeOverLay = new RouteOverLay(amap, path, appContext);
            RouteOverlayOptions options = new RouteOverlayOptions();
            options.setArrowColor(Color.parseColor("#FFFFFF"));
            options.setTurnArrowIs3D(true);
            options.setArrowSideColor(Color.parseColor("#5A9FFA"));
            options.setSmoothTraffic(smoothTrafficBmp.getBitmap());
            options.setJamTraffic(jamTrafficBmp.getBitmap());
            options.setVeryJamTraffic(veryJamTrafficBmp.getBitmap());
            options.setSlowTraffic(slowTrafficBmp.getBitmap());
            options.setNormalRoute(normalRouteBmp.getBitmap());
            options.setUnknownTraffic(unknownTrafficBmp.getBitmap());
            options.setPassRoute(passRouteBmp.getBitmap());
            options.setFairWayRes(fairWayResBmp.getBitmap());
            options.setPassFairRoute(passFairWayResBmp.getBitmap());
            // The width is given in px, so 32dp is converted for the screen density.
            options.setLineWidth(DisplayUtils.dp2px(appContext, 32.0f));
            // This margin rect is what displayRouteOverlay and calculateAutoZoom later read
            // through getRouteOverlayOptions.
            options.setRect(naviView.getOptions().getRouteOverlayMargin(new Rect()));
            routeOverLay.setRouteOverlayOptions(options);
            routeOverLay.setNaviArrowVisible(true);
            routeOverLay.setArrowOnRoute(false);
            routeOverLay.setLightsVisible(true);
            routeOverLay.setPassRouteVisible(true);
            routeOverLay.setRouteOverlayVisible(true);
            routeOverLay.setStartPointBitmap(naviView.getOptions().getStartBitmap());
            routeOverLay.setWayPointBitmap(naviView.getOptions().getWayBitmap());
            routeOverLay.setEndPointBitmap(naviView.getOptions().getEndBitmap());
            routeOverLay.addToMap();
            // Marks the part already travelled when a route is rebuilt mid-trip. Before the first
            // location it receives null.
            routeOverLay.updatePolyline(mLastNaviLocation);
            // Switching to mode 2 animates the camera over the whole new route and starts the
            // relock timer.
            if (naviView.getOptions().isAutoDisplayOverview()) {
                setNaviShowMode(2);
            }
        }
    }

    /**
     * Draws one link as a 10 px line, red when the flag is true and blue otherwise.
     */
    private void drawLink(List<NaviLatLng> naviLatLngList, boolean id0) {
        final PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.width(10f).color(Color.parseColor(id0 ? "#FF0000" : "#0000FF"));

        for (NaviLatLng naviLatLng : naviLatLngList) {
            lineOptions.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
        }

        amap.addPolyline(lineOptions);

    }

    /**
     * Draws every link of every step in alternating colours, with a dot on each coordinate. Parity
     * restarts at each step, so the first link of each step is always red.
     */
    private void drawPathInfo() {
        int allStepCount = amapNavi.getNaviPath().getStepsCount();

        for (int index1 = 0; index1 < allStepCount; index1 += 1) {
            AMapNaviStep curStep = amapNavi.getNaviPath().getSteps().get(index1);


            for (int index2 = 0; index2 < curStep.getLinks().size(); index2 += 1) {

                AMapNaviLink curLink = curStep.getLinks().get(index2);

                boolean id = index2 % 2 == 0;
                drawLink(curLink.getCoords(), id);
                drawPoint(curLink.getCoords());
            }
        }
    }

    /**
     * The arrow is redrawn only when the current step changes. roadIndex is updated even when no
     * arrow points exist, so an empty step is not retried on every info.
     */
    private void drawRouteArrowInternal() {
        if (mLastNaviInfo == null) {
            return;
        }
        if (roadIndex != mLastNaviInfo.getCurStep()) {
            roadIndex = mLastNaviInfo.getCurStep();
            if (routeOverLay != null) {
                List<NaviLatLng> arrowPoints = routeOverLay.getArrowPoints(mLastNaviInfo.getCurStep());
                if (arrowPoints != null && arrowPoints.size() > 0) {
                    routeOverLay.drawArrow(arrowPoints);
                }
            }
        }
    }

    /**
     * Fits the camera to the path bounds inside the margin rect over 500 ms. Without a route
     * overlay, bounds or rect it does nothing.
     */
    void displayRouteOverlay() {
        if (routeOverLay != null && amapNavi.getNaviPath() != null && amapNavi.getNaviPath().getBoundsForPath() != null) {
            RouteOverlayOptions options = routeOverLay.getRouteOverlayOptions();
            if (options != null && options.getRect() != null) {
                LatLngBounds bounds = amapNavi.getNaviPath().getBoundsForPath();
                Rect rect = options.getRect();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, rect.left, rect.right, rect.top, rect.bottom);
                amap.animateCamera(cameraUpdate, 500, null);
            }
        }
    }

    /**
     * Returns currZoom when the link index is negative, the step is out of range, or anything
     * throws. Three road types force DEFAULT_ZOOM. Otherwise the target is the last coordinate of
     * the current step's last link. Car-up asks the projection for the zoom that places it below a
     * top offset. North-up fits a box centred on the car with 40dp padding.
     */
    private float calculateAutoZoom(NaviLatLng naviLatLng, int currStepIndex, int currLinkIndex) {
        if (currLinkIndex < 0) {
            return currZoom;
        }
        try {
            AMapNaviPath path = amapNavi.getNaviPath();
            if (currStepIndex < path.getSteps().size()) {
                List<AMapNaviLink> links = path.getSteps().get(currStepIndex).getLinks();
                if (currLinkIndex < links.size()) {
                    AMapNaviLink link = links.get(currLinkIndex);
                    if (link.getRoadType() == 6 || link.getRoadType() == 3 || link.getRoadType() == 8) {
                        return DEFAULT_ZOOM;
                    }
                }
                // This end point comes from the step's last link, not from the current link.
                NaviLatLng endLatLng = links.get(links.size() - 1).getCoords().get(links.get(links.size() - 1).getCoords().size() - 1);
                Pair<Float, LatLng> latLngPair;
                if (directionMode == 0) {
                    int top = 0;
                    RouteOverlayOptions options = routeOverLay.getRouteOverlayOptions();
                    // The top offset is 40% of the height plus 60dp while a cross image shows, the
                    // margin-rect top plus 40dp otherwise, or 0 when there is no rect.
                    if (showCross) {
                        top = (int) (mapView.getHeight() * 0.4) + DisplayUtils.dp2px(appContext, 60.0f);
                    } else if (routeOverLay != null && routeOverLay.getRouteOverlayOptions() != null && routeOverLay.getRouteOverlayOptions().getRect() != null) {
                        top = options.getRect().top + DisplayUtils.dp2px(appContext, 40.0f);
                    }
                    return amap.getProjection().calZoomByTargetPos(new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude()), top);
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude(), true));
                    builder.include(new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude(), true));
                    double diffLat = endLatLng.getLatitude() - naviLatLng.getLatitude();
                    double diffLng = endLatLng.getLongitude() - naviLatLng.getLongitude();
                    // Mirrors the end point through the car so the car sits at the box centre.
                    // Example: car 30.00/120.00 and end 30.01/120.02 add 29.99/119.98, giving
                    // bounds 29.99..30.01 by 119.98..120.02.
                    builder.include(new LatLng(naviLatLng.getLatitude() - diffLat, naviLatLng.getLongitude() - diffLng));
                    LatLngBounds bounds = builder.build();
                    latLngPair = amap.calculateZoomToSpanLevel(DisplayUtils.dp2px(appContext, 40.0f),
                            DisplayUtils.dp2px(appContext, 40.0f),
                            DisplayUtils.dp2px(appContext, 40.0f),
                            DisplayUtils.dp2px(appContext, 40.0f),
                            bounds.southwest, bounds.northeast);
                    if (latLngPair != null) {
                        return latLngPair.first;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currZoom;
    }

    /**
     * Destroys each backup overlay, then empties the list so bubble and click lookups no longer
     * see them.
     */
    private void clearBackupLine() {
        for (RouteOverLay backupRouteOverLayItem : backupRouteList) {
            backupRouteOverLayItem.destroy();
        }
        backupRouteList.clear();
    }

    /**
     * Unregisters the map and engine listeners, destroys every overlay and stops the zoom
     * scheduler. Removing the relock message keeps UiHandler from calling setNaviShowMode
     * afterwards.
     */
    public void destory() {
        amap.setOnMapTouchListener(null);
        amap.setOnPolylineClickListener(null);
        amap.setOnMarkerClickListener(null);
        amap.setOnCameraChangeListener(null);
        amapNavi.removeAMapNaviListener(this);
        if (cameraOverlay != null) {
            cameraOverlay.destroy();
        }
        if (carOverlay != null) {
            carOverlay.destroy();
        }
        if (routeOverLay != null) {
            routeOverLay.destroy();
        }
        clearBackupLine();

        if (executorService != null) {
            // Zoom ticks already posted to the handler check isShutdown, so they do nothing after
            // this.
            executorService.shutdownNow();
        }
        handler.removeMessages(MESSAGE_CAR_LOCK);
    }

    /**
     * elapsedRealtime of the last throttled bubble refresh while the car is locked. A map touch
     * sets it to 0.
     */
    private long lastLockCarCameraTimestamp = 0;

    /**
     * Location logging happens only when more than 1000 ms have passed since this tick.
     */
    long lastTickTime = 0;

    /**
     * Records the camera zoom, including zoom changes made by auto-zoom ticks. Road cameras,
     * traffic lights and turn arrows are shown only above zoom 13.8.
     */
    void onCameraPosition(CameraPosition cameraPosition) {
        currZoom = cameraPosition.zoom;
        naviView.setZoom(currZoom);
        boolean cameraVisible = false;
        if (cameraPosition.zoom > 13.8f) {
            cameraVisible = true;
        }
        cameraOverlay.setAllCameraVisible(cameraVisible);
        if (routeOverLay != null) {
            routeOverLay.setLightsVisible(cameraVisible);
            routeOverLay.setNaviArrowVisible(cameraVisible);
        }
    }

    /**
     * When the car is made visible it is redrawn at the last known location with that location's
     * bearing.
     */
    private void setCarOverlayVisible(boolean visible) {
        if (carOverlay != null) {
            carOverlay.setOverlayVisible(visible);
            if (visible && mLastNaviLocation != null) {
                carOverlay.draw(mLastNaviLocation.getCoord().getLatitude(), mLastNaviLocation.getCoord().getLongitude(), mLastNaviLocation.getBearing());
            }
        }
    }

    /**
     * With animateStartPoint, places the car at the path start, facing the second route
     * coordinate. The car's end point is updated whenever the path has one. The only call here
     * passes false.
     */
    private void drawCarOverlayInternal(boolean animateStartPoint) {
        AMapNaviPath path = amapNavi.getNaviPath();
        if (path == null || carOverlay == null) {
            return;
        }
        NaviLatLng startPoint = path.getStartPoint();
        if (animateStartPoint && startPoint != null && path.getEndPoint() != null) {
            float bearing = BearingUtils.calcBearing(startPoint, path.getCoordList().get(1));
            carOverlay.draw(startPoint.getLatitude(), startPoint.getLongitude(), bearing);
        }
        if (path.getEndPoint() != null) {
            LatLng endLatLng = new LatLng(path.getEndPoint().getLatitude(), path.getEndPoint().getLongitude());
            carOverlay.setEndPoint(endLatLng);
        }
    }

    /**
     * Marks arrival and lets the route overlay show it. It removes road cameras and unlocks the
     * car without changing naviShowMode.
     */
    private void onNaviEndInternal() {
        hasArriveEnd = true;
        if (routeOverLay != null) {
            routeOverLay.onArriveDestination();
        }
        if (cameraOverlay != null) {
            cameraOverlay.removeAllCamera();
        }
        if (carOverlay != null) {
            carOverlay.setCarLock(false);
        }
    }

    public int getNaviShowMode() {
        return naviShowMode;
    }

    /**
     * The view hears only real mode changes, but the rest runs on every call. Mode 0 locks the car
     * at render rate 10. Other modes unlock it and schedule a relock after lockMapDelay, and each
     * call pushes the relock back. Example: delay 3000 with touches at 0 and 2000 ms relocks at
     * 5000.
     */
    public void setNaviShowMode(int mode) {
        if (naviShowMode != mode) {
            naviView.onNaviViewShowMode(mode);
        }
        naviShowMode = mode;
        boolean carLock = mode == 0;
        if (amap != null) {
            amap.setRenderFps(carLock ? 10 : -1);
        }
        if (carOverlay != null) {
            carOverlay.setCarLock(carLock);
        }
        if (mode == 2) {
            displayRouteOverlay();
        }
        handler.removeMessages(MESSAGE_CAR_LOCK);
        if (!carLock && isAutoLockCar) {
            handler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK, lockMapDelay);
        }
    }

    /**
     * The mode is always stored for calculateAutoZoom, but only 0 and 1 change the car overlay.
     */
    public void setDirectionMode(int mode) {
        directionMode = mode;
        if (carOverlay != null) {
            if (mode == 0) {
                carOverlay.setCarUpMode();
            } else if (mode == 1) {
                carOverlay.setNorthUpMode();
            }
        }
    }

    /**
     * Engine arrival: ends navigation on the map side.
     */
    @Override
    public void onArriveDestination() {
        Logger.logDebug(TAG, "onArriveDestination");
        onNaviEndInternal();
    }

    @Override
    public void onArrivedWayPoint(int i) {
        Logger.logDebug(TAG, "onArrivedWayPoint");
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

    }

    /**
     * Clearing the flag lets auto zoom use the full map height again.
     */
    @Override
    public void hideCross() {
        showCross = false;
        naviView.hideCross();
    }

    @Override
    public void hideLaneInfo() {
        naviView.hideLaneInfo();
    }

    @Override
    public void hideModeCross() {
        showCross = false;
        naviView.hideModeCross();
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    /**
     * Only the error code of the result reaches the view.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        naviView.onCalculateRouteFailed(result.getErrorCode());
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        naviView.onCalculateRouteSuccess(result);
    }

    @Override
    public void onEndEmulatorNavi() {
        Logger.logInfo(TAG, "onEndEmulatorNavi...");
        // The end of emulation is handled like a real arrival.
        onNaviEndInternal();
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        Logger.logDebug(TAG, "onGetNavigationText:" + i + s);
        // Speech text is passed to the view with its type.
        naviView.onNaviSpeech(i, s);
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onGpsOpenStatus(boolean status) {
        Logger.logDebug(TAG, "onGpsOpenStatus");
    }

    @Override
    public void onGpsSignalWeak(boolean isWeak) {
        Logger.logInfo(TAG, "手机GPS信号弱:" + isWeak);
    }

    @Override
    public void onInitNaviFailure() {
        Logger.logDebug(TAG, "onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        Logger.logDebug(TAG, "onInitNaviSuccess");
        // A successful init is reported to the view as GPS status 1.
        naviView.updateGpsStatus(1);
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo info) {
        // Stored first because drawRouteArrowInternal and onTrafficStatusUpdateInternal read
        // mLastNaviInfo.
        mLastNaviInfo = info;
        drawRouteArrowInternal();
        onTrafficStatusUpdateInternal();

        // Starts from the view's zoom, which calculateAutoZoom replaces when a location and link
        // are known. The target is clamped to 14.5..18 and the step is a twentieth of the gap.
        // With 10 ticks, about half the gap is covered per info. Example: currZoom 16 and target
        // 18 gives step 0.1 and 17 after one second.
        if (naviView.getOptions().isAutoZoom()) {
            float zoom = naviView.getZoom();
            int currLinkIndex = info.getCurLink();
            int currStepIndex = info.getCurStep();
            if (mLastNaviLocation != null && currLinkIndex != -1) {
                zoom = calculateAutoZoom(mLastNaviLocation.getCoord(), currStepIndex, currLinkIndex);
            }
            if (zoom != -1) {
                if (zoom < AUTO_ZOOM_MIN) {
                    zoom = AUTO_ZOOM_MIN;
                } else if (zoom > AUTO_ZOOM_MAX) {
                    zoom = AUTO_ZOOM_MAX;
                }
                currAutoZoomStep = (zoom - currZoom) / 20.0f;
                currAutoZoomStepIndex = 0;
            } else {
                currAutoZoomStep = 0;
            }
            try {
                // Created once, on a single daemon thread. It runs run() right away and then every
                // 100 ms.
                if (executorService == null) {
                    executorService = new ScheduledThreadPoolExecutor(1, (new ThreadFactoryUtils.
                            NamedThreadFactoryBuilder()).setNameFormat("caroverlay-schedule-pool-%d").setDaemon(true).build());
                    executorService.scheduleAtFixedRate(this, 0, 100, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //获取限行和禁行信息
        if (info.getNotAvoidInfo() != null
                && (info.getNotAvoidInfo().forbidType != -1 || info.getNotAvoidInfo().type != 0)) {
            mNotAvoidInfo = info.getNotAvoidInfo();
        } else {
            // Infos without a restriction clear the cached one on the route overlay through
            // handlePassLimitAndForbidden, and the info's own field is then set to null.
            if (mNotAvoidInfo != null && routeOverLay != null) {//处理道路禁行限行信息
                routeOverLay.handlePassLimitAndForbidden(info.getNotAvoidInfo());
                info.setNotAvoidInfo(null);
                Logger.logError(TAG, "handlePassLimitAndForbidden");
            }
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // The location is logged at most about once per second, while every location still updates
        // the overlays.
        long currentTick = SystemClock.elapsedRealtime();
        if (currentTick - lastTickTime > 1000) {
            lastTickTime = currentTick;
            NaviLatLng latLng = location.getCoord();
            Logger.logInfo(TAG, "onLocationChange :" + latLng.getLongitude() + "," + latLng.getLatitude() + "," + location.getTime());
        }
        // Stores the location, advances the travelled part of the route, moves the car and then
        // tells the view.
        mLastNaviLocation = location;
        if (routeOverLay != null && location != null) {
            routeOverLay.updatePolyline(location);
        }
        if (carOverlay != null && location != null) {
            carOverlay.draw(location.getCoord().getLatitude(), location.getCoord().getLongitude(), location.getBearing());
        }
        naviView.onLocationChange(location);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        Logger.logDebug(TAG, "onNaviInfoUpdate...");
        // Navigation info goes to the view without processing here.
        naviView.updateNaviInfo(info);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
        Logger.logInfo(TAG, "onNaviRouteNotify");
    }

    @Override
    public void onPlayRing(int i) {
        Logger.logDebug(TAG, "onPlayRing");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        Logger.logDebug(TAG, "onReCalculateRouteForTrafficJam");
        // Clearing the cached info and arrow index makes the next info redraw the arrow. Cameras
        // on the old route are removed until updateCameraInfo supplies new ones.
        mLastNaviInfo = null;
        roadIndex = -1;
        if (cameraOverlay != null) {
            cameraOverlay.removeAllCamera();
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {
        Logger.logDebug(TAG, "onReCalculateRouteForYaw");
        // Same reset as for the traffic-jam reroute.
        mLastNaviInfo = null;
        roadIndex = -1;
        if (cameraOverlay != null) {
            cameraOverlay.removeAllCamera();
        }
    }

    @Override
    public void onSelectRouteId(int i) {
        Logger.logInfo(TAG, "onSelectRouteId:" + i);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
        Logger.logDebug(TAG, "onServiceAreaUpdate");
    }

    @Override
    public void onStartNavi(int i) {
        Logger.logDebug(TAG, "onStartNavi");
        // Lets traffic progress count remaining distance again after an earlier arrival.
        hasArriveEnd = false;
    }

    @Override
    public void onStopNavi() {
        Logger.logInfo(TAG, "onStopNavi...");
    }

    @Override
    public void onSuggestChangePath(long oldPathId, long newPathId, int currReason, String description) {
        Logger.logInfo(TAG, "有推荐切换路线." + description);
    }

    /**
     * Reports total and remaining length to the view. After arrival the total is the full path
     * length and the remaining distance is 0. With live info both come from it. Otherwise both are
     * the full length, for example 12000/12000.
     */
    private void onTrafficStatusUpdateInternal() {
        AMapNaviPath path = amapNavi.getNaviPath();
        if (path == null) {
            return;
        }
        List<AMapTrafficStatus> statusList = path.getTrafficStatuses();
        int totalLength = path.getAllLength();
        int retainDistance;
        if (hasArriveEnd) {
            retainDistance = 0;
        } else if (mLastNaviInfo != null) {
            totalLength = mLastNaviInfo.getTravelRealPathLength();
            retainDistance = mLastNaviInfo.getPathRetainDistance();
        } else {
            retainDistance = path.getAllLength();
        }
        naviView.onTrafficStatusUpdate(totalLength, retainDistance, statusList);
    }

    @Override
    public void onTrafficStatusUpdate() {
        // Non-empty traffic statuses rebind the current path to the overlay and recolour it. The
        // view's progress bar is updated in either case.
        AMapNaviPath path = amapNavi.getNaviPath();
        if (routeOverLay != null) {
            if (path != null) {
                List<AMapTrafficStatus> list = path.getTrafficStatuses();
                if (list != null && list.size() > 0) {
                    routeOverLay.setAMapNaviPath(path);
                    routeOverLay.setTrafficLine(true);
                    routeOverLay.updatePolyline(mLastNaviLocation);
                }
            }
        }
        onTrafficStatusUpdateInternal();
    }

    @Override
    public void onUpdateGpsSignalStrength(int signalStrength) {
        Logger.logInfo(TAG, "GPS信号更新:" + signalStrength);
        naviView.updateGpsStatus(signalStrength);
    }

    /**
     * drawRouteArrowInternal still sees the old roadIndex, so for the same step it draws nothing.
     * Resetting the index afterwards makes the next info draw the arrow on the new overlay.
     */
    @Override
    public void onUpdateNaviPath() {
        Logger.logInfo(TAG, "onUpdateNaviPath");
        drawRouteOverlayInternal();
        drawRouteArrowInternal();
        roadIndex = -1;
        drawCarOverlayInternal(false);
        onTrafficStatusUpdateInternal();//刷新路况更新信息
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo info) {

    }

    @Override
    public void run() {
        // The executor thread posts each tick to the handler, so the zoom changes on the same
        // thread as the camera and navigation callbacks. Once 10 ticks have run, it does nothing
        // until a new navigation info resets the index. The camera follows the zoom only while
        // the car is locked. Otherwise only the view's zoom value changes.
        handler.post(() -> {
            // The isShutdown check turns ticks queued before destory into no-ops.
            if (!executorService.isShutdown() && currAutoZoomStepIndex < AUTO_ZOOM_STEP_COUNT) {
                currZoom += currAutoZoomStep;
                naviView.setZoom(currZoom);
                if (carOverlay.isCarLock()) {
                    amap.moveCamera(CameraUpdateFactory.zoomTo(currZoom));
                }
                currAutoZoomStepIndex++;
            }
        });
    }

    /**
     * The cross size is logged, and the flag makes auto zoom keep room for the image.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        Logger.logError(TAG, aMapNaviCross.getWidth() + ", " + aMapNaviCross.getHeight());
        showCross = true;
        naviView.showCross(aMapNaviCross);
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        // Lane info goes to the view.
        naviView.showLaneInfo(aMapLaneInfo);
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        // The 3D cross reserves top space the same way as the flat cross.
        showCross = true;
        naviView.showModeCross(aMapModelCross);
    }

    /**
     * Must run before callbacks need the car or camera overlay, since both are created here.
     * Options are read here, not in the constructor. The first relock is scheduled after 1500 ms
     * unless one is already pending.
     */
    public void start() {
        lockMapDelay = naviView.getOptions().getLockMapDelayed();
        isAutoLockCar = naviView.getOptions().isAutoLockCar();
        cameraOverlay = new AMapCameraOverlay(appContext);
        carOverlay = new CarOverlay(appContext, mapView, naviView);
        carOverlay.enableSensor(false);
        carOverlay.setCarBitmap(naviView.getOptions().getCarBitmap());
        carOverlay.setOverlayVisible(true);
        amapNavi.addAMapNaviListener(this);
        if (isAutoLockCar && !handler.hasMessages(MESSAGE_CAR_LOCK)) {
            handler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK, 1500L);
        }
    }


    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aMapNaviStatistics) {

    }

    @Override
    public void updateBackupPath(NaviPath[] backupPath) {
        Logger.logInfo(TAG, "updateBackupPath");
        // The same array instance is ignored. Otherwise the old lines are removed and new lines
        // and bubbles are built.
        if (backupNaviPaths == backupPath) {
            return;
        }
        backupNaviPaths = backupPath;
        clearBackupLine();
        updateBackupLine(backupPath);
        updateBackupLineBubble();
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        // Cameras are drawn on the map, and the view receives the same list.
        if (cameraOverlay != null) {
            cameraOverlay.draw(amap, aMapNaviCameraInfos);
        }
        naviView.onUpdateCameraInfo(aMapNaviCameraInfos);
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    /**
     * The lock center is a fraction of the view size. Example: width 1080 with x 0.5 gives 540,
     * and height 1920 with y 0.7 gives 1344. Before layout both sizes are 0. The car is placed at
     * the same pixel.
     */
    public void setCustomizedLockCenter() {
        int centerPixelX = (int) ((double) mapView.getWidth() * naviView.getOptions().getMapCenterX());
        int centerPixelY = (int) ((double) mapView.getHeight() * naviView.getOptions().getMapCenterY());
        amap.setPointToCenter(centerPixelX, centerPixelY);
        if (carOverlay != null) {
            carOverlay.setCarPixelPosition(centerPixelX, centerPixelY);
        }
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
        // The map is replaced with each update. If two entries share a path id, the later one
        // wins.
        naviInfoHashMap.clear();
        for (InnerNaviInfo naviInfo : infos) {
            naviInfoHashMap.put(naviInfo.getPathId(), naviInfo);
        }
    }

    /**
     * A static class with a weak reference does not hold the controller alive. The only message it
     * handles is the relock, which switches back to mode 0.
     */
    static class UiHandler extends Handler {

        private final WeakReference<GDNaviUIController> weakUIController;

        public UiHandler(GDNaviUIController controller) {
            weakUIController = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            GDNaviUIController controller = weakUIController.get();
            if (controller == null) {
                return;
            }
            if (msg.what == MESSAGE_CAR_LOCK) {
                controller.setNaviShowMode(0);
            }
        }
    }
}
