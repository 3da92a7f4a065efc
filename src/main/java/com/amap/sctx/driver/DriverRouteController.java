/*
 * Runs the driver side of a ride order. It keeps one shared DriverOrderState, drives AMap
 * navigation (route calculation, start and stop, route choice), draws routes and markers through a
 * RouteOverlay, and syncs position, routes and waypoints with the server through NetClient and
 * NetHelper. Public calls and navigation callbacks mostly update orderInfo and then post numbered
 * messages to ActionHandler, which runs route calculation, uploads and server requests on its own
 * HandlerThread. ManagerListener receives every navigation and map event and feeds
 * RouteInfoManager. A second TaskThread samples speed, and ResultHandler hands over-speed results
 * to the listener on the main thread. Callers construct the controller, call setDriverConfig and a
 * setOrderProperty overload before changing order state (refreshOverlay, configHost and the
 * location listener read config directly), and call destroy last.
 */
package com.amap.sctx.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.col._3nslsc.hf;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.CarInfo;
import com.amap.sctx.ErrorCode;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.OverlayProvider;
import com.amap.sctx.PassengerInfo;
import com.amap.sctx.RouteStyleConfig2;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXRelayOrderInfo;
import com.amap.sctx.SpeedStatistics;
import com.amap.sctx.UserInfoEntry;
import com.amap.sctx.WayPointInfo;
import com.amap.sctx.callback.ErrorListener;
import com.amap.sctx.callback.NaviEventListener;
import com.amap.sctx.callback.NaviStartListener;
import com.amap.sctx.callback.NaviStateListener;
import com.amap.sctx.callback.OrderStateListener;
import com.amap.sctx.callback.PassengerPositionListener;
import com.amap.sctx.callback.RelayListener;
import com.amap.sctx.callback.StateCodeProvider;
import com.amap.sctx.core.routeinfo.PathIndexInfo;
import com.amap.sctx.core.routeinfo.RouteInfo;
import com.amap.sctx.core.routeinfo.RouteInfoManager;
import com.amap.sctx.core.routeinfo.RouteSegment;
import com.amap.sctx.core.waypoint.WayPoint;
import com.amap.sctx.core.waypoint.WayPointPair;
import com.amap.sctx.driver.historyaccident.core.HistoryAccidentManager;
import com.amap.sctx.driver.net.NetClient;
import com.amap.sctx.driver.net.NetHelper;
import com.amap.sctx.driver.waitpsgguide.WaitPsgGuideManager;
import com.amap.sctx.driver.waypoint.WayPointManager;
import com.amap.sctx.forbidparkingarea.ForbidParkingListener;
import com.amap.sctx.forbidparkingarea.ForbidParkingManager;
import com.amap.sctx.location.LocationInfo;
import com.amap.sctx.location.LocationManager;
import com.amap.sctx.log.LocationLog;
import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogEntry;
import com.amap.sctx.log.LogInfo;
import com.amap.sctx.log.LogParams;
import com.amap.sctx.log.LogUploadListener;
import com.amap.sctx.log.Logger2;
import com.amap.sctx.overlay.RouteOverlay;
import com.amap.sctx.overlay.routepolyline.SegmentSelectListener;
import com.amap.sctx.request.RequestConstants;
import com.amap.sctx.request.orderinfo.OrderRequest;
import com.amap.sctx.request.push.exchange.PushExchange;
import com.amap.sctx.request.userinfo.query.UserInfoItem;
import com.amap.sctx.request.userinfo.query.UserInfoResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.amap.sctx.ui.SCTXInfoWindow;
import com.amap.sctx.utils.SctxUtil;
import com.amap.sctx.utils.SdkInit;
import com.amap.sctx.utils.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import accident.HistoryAccidentListener;
import hailing.OnlineCarHailingXml;
import navi.NaviDriverListener;
import navi.NaviSession;
import navi.NaviUtils;
import order.DriverOrderState;
import report.EventReporter;

/**
 * Work runs on three threads: ActionHandler on actionThread for route and network work,
 * TaskHandler on taskThread for speed sampling, and ResultHandler on the main looper. Public
 * methods and navigation callbacks touch the same fields from whichever thread calls them, so the
 * flags read across threads are volatile.
 */
public final class DriverRouteController {
    private Context context;

    /**
     * Both are created in initManagers and set to null in destroy; every use checks for null
     * first, so after destroy the network paths do nothing.
     */
    private NetClient netClient = null;
    private NetHelper netHelper = null;
    /**
     * One object serves as the default info window adapter, as the navigation listener handed to
     * NaviSession, and as the segment-select listener handed to each RouteOverlay.
     */
    private ManagerListener managerListener;
    private DriverConfig config = null;
    private AMapNavi naviManager;

    private PassengerInfo passengerInfo = new PassengerInfo();
    /**
     * Shared order state read and written by public calls, the action thread and navigation
     * callbacks. initOrderProperty replaces it with a new instance when the order id changes, so
     * no other object should keep a reference to an old instance.
     */
    private DriverOrderState orderInfo = new DriverOrderState();
    private AMap.InfoWindowAdapter infoWindowAdapter = null;
    private ForbidParkingManager forbidParkingManager;
    private ForbidParkingOptions forbidOptions;
    private NaviSession naviSession;

    private NaviEventListener naviEventListener;
    private OrderStateListener orderStateListener;
    private NaviStateListener naviStateListener;
    private PassengerPositionListener passengerPositionListener;
    private ErrorListener errorListener;
    private RelayListener relayListener;
    private StateCodeProvider stateCodeProvider;

    private HistoryAccidentManager historyAccidentManager;
    private WaitPsgGuideManager waitPsgGuide;       // 等客取引导管理
    private RouteInfoManager routeInfo;
    private WayPointManager wayPointManager;

    private AMapCarInfo amapCarInfo = null;
    private SCTXNaviView naviView = null;

    /**
     * Set to true only in onCalculateRouteSuccess, after the label check passes. Reset by
     * setOrderState and reCalculateRoute. It gates the recalculation for a passed destination, the
     * pickup-type recalculation, and what startNavi passes on.
     */
    private volatile boolean calcSucceeded = false;
    /**
     * Built in setOrderState as orderId + "_" + state, for example "A1_3" for order A1 in state 3.
     * In state 3, onCalculateRouteSuccess discards any result whose path label does not match it.
     */
    private volatile String labelId = null;
    /**
     * Tolerance above the speed limit. With 0.2 and a limit of 60, checkSpeedSample counts a
     * reading as over-speed only when the speed exceeds 60 * 1.2 = 72.
     */
    private float smoothFactor = 0.2F;
    private ArrayList<SpeedSample> speedSamples = new ArrayList<>();
    /**
     * Route ids from the last successful calculation, passed to
     * NaviEventListener.onCalculateRouteSuccess.
     */
    private int[] routeIds;             // 当前导航规划的路线ID（可能有多个备选路线）
    private String selectedRouteId = null;   // 当前选中路线

    private String currentRoadName;
    private List<String> passWayPointIds = null;
    private List<String> wayPointIds = null;
    private List<RouteCallback> routeCallbacks;

    /**
     * Last array received in updateBackupPath. onBackupRouteReady scans it to see whether the
     * current navigation path is one of the backups.
     */
    private NaviPath[] backupPaths;
    private AMap map;
    private RouteOverlay routeOverlay;
    /**
     * When true, drawRoutes keeps the remaining distance and time already in routeInfo instead of
     * taking the full length and time of the new path.
     */
    private boolean backupMatched = false;

    /**
     * Every postActionMessage and sendMessageToActionHandler call goes through this handler. It is
     * null after destroy, which turns those calls into no-ops.
     */
    private Handler actionHandler;
    /**
     * Runs only the speed-sampling loop (20001, 20002) and log uploads (20003).
     */
    private Handler taskHandler;
    /**
     * Bound to the main looper, so over-speed results reach NaviEventListener on the UI thread.
     */
    private Handler resultHandler;
    private HandlerThread actionThread;
    private HandlerThread taskThread;
    private RouteStyleConfig2 options;

    private LatLng driverLatLng;                // 司机最新位置
    private LocationManager locationManager;
    /**
     * Keys 0 to 5 only, as enforced by putOverlayProvider. The map is kept so that every
     * RouteOverlay created later receives the same providers.
     */
    private Map<Integer, OverlayProvider> overlayProviders = new HashMap<>();
    /**
     * Makes sure only the first of onPickupState or setPassengerSelectMode starts the user-info
     * query (message 101). setWayPoints and refreshOverlay post 101 without checking it.
     */
    private boolean checkingStarted = false;
    private SCTXInfoWindow infoWindow;
    /**
     * Counters for the two phases of the over-speed state machine in checkSpeedSample. Both are
     * reset when samples are flushed or sampling stops.
     */
    private int normalSpeedCount;
    private int overSpeedCount;
    private boolean passengerSelectMode = false;                // 乘客选路模式
    /**
     * Set when the location listener posts a recalculation because the driver has passed the
     * destination. That check is suppressed until a calculation success or failure callback, or
     * setOrderState, clears the flag.
     */
    private volatile boolean reCalcPending = false; // 重新算路中
    private AMapNaviLocation naviLocation;
    private boolean naviFlag;
    /**
     * Only the first waypoint reported by onArrivedWayPoint is kept. calculateRoute and
     * onOrderComplete clear it, and the carpool branch of the navigation location callback clears
     * it once the waypoint is no longer pending.
     */
    private WayPoint pendingWayPoint;              // 已经到达的途经点，司机还没有操作处理
    private volatile boolean passengerOnline = false;
    private volatile boolean sampling = false;
    /**
     * Speed limit reported by onSpeedLimitChanged. While it is 0, no reading counts as over-speed.
     */
    private int driverSpeed;
    private long lastNaviTime;   // 上次点的时间
    /**
     * Set to true when onGpsSignalChanged reports 1 or 2 and to false only by onNaviReset.
     * Together with passengerOnline it decides whether speed sampling runs.
     */
    private boolean naviActive;  // 卫星信号
    private String firstOnBoardKey; // 首次上车key,sp相关的key
    /**
     * Throttles the location log in the location listener to at most one entry every 5.2 seconds.
     */
    private long lastLocationTime = 0L;
    /**
     * Remembered so that refreshOverlay can switch a newly configured overlay into the same mode
     * that change2NaviMode or change2SctxMode last chose.
     */
    private volatile boolean naviMode = false;

    public DriverRouteController(Context context, RouteStyleConfig2 options,
                                 SCTXNaviView naviView, ForbidParkingOptions forbidParkingOptions) {
        // The map comes from the view, so initManagers receives the view's map and not a
        // separately supplied one.
        this.naviView = naviView;
        if (naviView != null) {
            map = naviView.getMap();
            naviView.setRouteOverlayOptions(options);
        }
        // needOverlay is set after initManagers, so anything read during setup sees its default
        // value.
        initManagers(context, this.map, options, forbidParkingOptions);
        // 标记存在naviView
        orderInfo.needOverlay = true;
    }

    public DriverRouteController(Context context, AMap map, RouteStyleConfig2 options, ForbidParkingOptions forbidParkingOptions) {
        initManagers(context, map, options, forbidParkingOptions);
    }

    /**
     * Builds every collaborator in a fixed order: the action thread and handler before NetClient,
     * the task thread, then navigation, NaviSession, waypoint and route managers, the map adapter,
     * location, the wait guide, forbidden parking and history accidents. The whole body is one try
     * block, so an exception leaves every later field null and is only logged. This is why most
     * methods check their collaborators for null.
     */
    private void initManagers(Context context, AMap map, RouteStyleConfig2 options, ForbidParkingOptions forbidParkingOptions) {
        try {
            hf.f(true, 0);
            this.map = map;
            this.options = (options == null) ? new RouteStyleConfig2() : options;
            this.forbidOptions = forbidParkingOptions == null ? new ForbidParkingOptions() : forbidParkingOptions;
            if (context != null) {
                // The application context is stored, so the controller does not keep the caller's
                // activity alive. If context is null, this.context stays null.
                this.context = context.getApplicationContext();
            }
            orderInfo.onlineXml = new OnlineCarHailingXml();
            actionThread = new ActionThread("DriverControllerActionThread");
            actionThread.start();
            // HandlerThread.getLooper blocks until the thread has prepared its looper, so the
            // handler is created only after ActionThread.onLooperPrepared has started running.
            actionHandler = new ActionHandler(actionThread.getLooper());
            netClient = new NetClient(this, this.context);
            netHelper = new NetHelper(this);
            netClient.setPositionCallback(netHelper.getCallback());
            taskThread = new TaskThread("DriverControllerTaskThread");
            taskThread.start();
            taskHandler = new TaskHandler(taskThread.getLooper());

            // No looper argument is passed to the ResultHandler constructor because it binds
            // itself to the main looper.
            resultHandler = new ResultHandler();

            // AMapNavi is a process-wide instance. destroyAMapNavi stops it and destroys it for
            // everyone.
            naviManager = AMapNavi.getInstance(this.context);
            naviManager.setMultipleRouteNaviMode(orderInfo.multipleRouteMode);   // 行驶中，是否同时显示多条路线
            managerListener = new ManagerListener();
            // NaviSession receives managerListener, so navigation events arrive in ManagerListener
            // methods.
            naviSession = new NaviSession(naviManager, managerListener, orderInfo);
            wayPointManager = new WayPointManager();
            this.routeInfo = new RouteInfoManager();

            // Only a positive interval from the style options replaces the default in orderInfo.
            // setDriverConfig later overwrites it again through configHost.
            if (this.options != null && this.options.getUploadInterval() > 0) {
                orderInfo.uploadInterval = this.options.getUploadInterval();
            }

            // A caller-supplied adapter from the options wins. Otherwise ManagerListener provides
            // the info window, a single SCTXInfoWindow.
            if (this.map != null) {
                if ((this.options != null) && (this.options.getInfoWindowAdapter() != null)) {
                    infoWindowAdapter = this.options.getInfoWindowAdapter();
                } else {
                    infoWindowAdapter = this.managerListener;
                }
                this.map.setInfoWindowAdapter(infoWindowAdapter);
            }
            NaviUtils.init(this.context, orderInfo.orderId, orderInfo.status);
            startLocation();
            if ((this.options != null) && this.options.getWaitGuideOptions() != null
                    && this.options.getWaitGuideOptions().isEnabled()) {
                // The wait-for-passenger guide exists only when its options are present and
                // enabled. Otherwise waitPsgGuide stays null and every caller skips it.
                waitPsgGuide = new WaitPsgGuideManager(context, this.options.getWaitGuideOptions(), this);
            }
            forbidParkingManager = new ForbidParkingManager(context, map);

            if (this.options != null)
                forbidParkingManager.setAreaStyle(this.options.getForbidParkingStyle());
            forbidParkingManager.setFillColor(forbidOptions.getFillColor());
            forbidParkingManager.setStrokeColor(forbidOptions.getStrokeColor());
            forbidParkingManager.setStrokeWidth(forbidOptions.getStrokeWidth());

            historyAccidentManager = new HistoryAccidentManager(context, naviManager);

        } catch (Throwable e) {
            Logger2.error(true, "初始化出错！", buildLogInfo("init", null), e);
        }
    }

    /**
     * 设置车辆信息
     *
     * @param orderProperty
     */
    private void applyCarInfo(OrderProperty orderProperty) {
        // Cleared first, so any early return leaves startNavi with no car info for this order.
        amapCarInfo = null;
        if (orderProperty == null) {
            return;
        }
        CarInfo carInfo = orderProperty.getCarInfo();
        if (carInfo == null) {
            return;
        }
        int carInfoType = carInfo.getCarInfoType();
        String carNum = carInfo.getCarNumber();
        // No car info is built when the info type is 1 or the plate number is empty.
        if (carInfoType == 1 || TextUtils.isEmpty(carNum)) {
            return;
        }
        amapCarInfo = new AMapCarInfo();
        amapCarInfo.setCarNumber(carNum);
        // Only car types 0, 2 and 4 are passed through. Any other value, for example 3, is sent as
        // "0".
        if (carInfo.getCarType() == 0
                || carInfo.getCarType() == 2
                || carInfo.getCarType() == 4
                ) {
            amapCarInfo.setCarType(String.valueOf(carInfo.getCarType()));
        } else {
            amapCarInfo.setCarType("0");
        }

        if (naviManager != null) {
            try {
                Logger2.debug(true, "设置车辆信息。" + " carType：" + amapCarInfo.getCarType() + ", carNum: " + amapCarInfo.getCarNumber(),
                        LogParams.of(new LogContext(orderProperty.getOrderId(), orderInfo.status),
                                new LogInfo(false, "DriverRouteController", "setNaviCarInfo")));
            } catch (Throwable ignore) {
            }
            naviManager.setCarInfo(amapCarInfo);
        }

        EventReporter.reportCarInfo(context, orderProperty.getOrderId(), orderInfo.status, orderInfo.currentLatLng, carInfo);
    }

    /**
     * 错误监听者
     *
     * @param callback
     */
    public void setNaviCallback(ErrorListener callback) {
        this.errorListener = callback;
    }

    /**
     * 销毁操作
     */
    public void destroy() {
        // Tears down in order: overlay, network, waypoint pairs, both worker threads, location,
        // the bound view, history accidents, route callbacks, the wait guide, navigation, the
        // route start time saved under the order id, listener and context references, waypoint id
        // lists, and forbidden parking. An exception skips the remaining steps but is logged, and
        // Logger2.release runs after the try in every case.
        LogParams logParams = buildLogInfo("destroy", null);

        StringBuilder sb = new StringBuilder();
        sb.append("销毁DriverRouteManager");
        try {
            Logger2.debug(true, sb.toString(), logParams);
            if (this.map != null && this.routeOverlay != null) {
                this.routeOverlay.destroy();
                this.routeOverlay = null;
            }

            if (this.netClient != null) {
                this.netClient.destroy();
                this.netClient = null;
            }

            if (this.netHelper != null) {
                this.netHelper.destroy();
                this.netHelper = null;
            }

            //清除途经点
            if (this.orderInfo.wayPointPairs != null) {
                this.orderInfo.wayPointPairs.clear();
            }

            //关闭工作线程
            if (this.actionHandler != null) {
                // Queued messages are dropped and the handler is set to null, so any later post is
                // ignored instead of reaching a dead looper.
                this.actionHandler.removeCallbacksAndMessages(null);
                this.actionHandler = null;
            }
            if (this.actionThread != null) {
                // quit discards pending messages and ends the looper, and the thread then
                // finishes.
                this.actionThread.quit();
                this.actionThread = null;
            }

            if (this.taskHandler != null) {
                this.taskHandler.removeCallbacksAndMessages(null);
                this.taskHandler = null;
            }
            if (this.taskThread != null) {
                this.taskThread.quit();
                this.taskThread = null;
            }


            if (this.locationManager != null) {
                this.locationManager.destroy();
            }

            if (this.naviView != null) {
                this.naviView.setRouteOverlayVisible(false);
            }

            //释放history accident相关资源
            if (historyAccidentManager != null) {
                historyAccidentManager.destroy();
            }

            if (this.routeCallbacks != null) {
                this.routeCallbacks.clear();
                this.routeCallbacks = null;
            }

            if (this.waitPsgGuide != null) {
                this.waitPsgGuide.destroy();
                this.waitPsgGuide = null;
            }

            //销毁NaviManager
            destroyAMapNavi();

            //清除SP缓存
            SpHelper.remove(this.context, "amap_sctx_config", this.orderInfo.orderId);
            // Only naviEventListener and context are cleared here. The other listeners stay set,
            // but their producers have just been destroyed.
            this.naviEventListener = null;      //回调监听者置空
            this.context = null;

            if (this.wayPointIds != null) {
                this.wayPointIds.clear();
                this.wayPointIds = null;
            }
            if (this.passWayPointIds != null) {
                this.passWayPointIds.clear();
                this.passWayPointIds = null;
            }

            if (this.forbidParkingManager != null) {
                this.forbidParkingManager.destroy();
                this.forbidParkingManager = null;
            }
        } catch (Throwable e) {
            Logger2.error(true, sb.append(",发生异常!!!!").toString(), logParams, e);
        }

        //销毁log相关资源
        Logger2.release(true);
    }

    // ---------------------------------- 公共接口函数区域 ----------------------------------
    public void setPassengerListener(OrderStateListener listener) {
        this.orderStateListener = listener;
    }

    public OrderStateListener getOrderStateListener() {
        return orderStateListener;
    }

    /**
     * 添加接口状态监听者
     */
    public void setCheckListener(StateCodeProvider listener) {
        this.stateCodeProvider = listener;
    }

    public void setRouteStateListener(NaviEventListener listener) {
        this.naviEventListener = listener;
    }

    public int getOrderStatus() {
        return this.orderInfo.status;
    }

    public int getOrderType() {
        return this.orderInfo.orderType;
    }

    /**
     * 对外接口的操作，这里更新所有的状态
     */
    public void setOrderState(int state) {
        // Every call runs the full transition, even when the state is unchanged; only the log
        // level differs. It resets arrival, calculation success and pending recalculation, queues
        // a server waypoint update of type 2, tags navigation with a new label and route strategy,
        // and then runs the per-state handler. State 1 is pickup, 2 waiting, 3 serving and 4
        // complete; any other value only updates routeInfo.
        LogParams logParams = LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                new LogInfo(true, "DriverRouteController", "setOrderState"));
        try {
            orderInfo.orderStateChanged = true;
            if (this.orderInfo.status != state) {
                Logger2.warn(true, "更新订单状态：" + state, logParams);
            } else {
                Logger2.debug(true, "重复设置订单状态：" + state, logParams);
            }

            // The new status is stored before the handlers run, because onPickupState,
            // onServingState and onOrderComplete read orderInfo.status.
            this.orderInfo.status = state;
            this.orderInfo.arrived = false;
            this.calcSucceeded = false;
            this.reCalcPending = false;
            // Sent with removeSame false, so each state change queues its own waypoint upload
            // rather than replacing a pending one.
            sendWayPointMessage(2);

            if (naviManager != null) {
                // For example, order "A1" entering state 1 gets the label "A1_1". Results
                // calculated under an older label are then recognisable in
                // onCalculateRouteSuccess.
                labelId = orderInfo.orderId + "_" + state;
                naviManager.setLabelId(labelId);
                naviManager.setOrderStatus(state);
                // Car-hailing routing is assumed until setDriverConfig supplies a config that
                // turns it off.
                boolean routeType = (config == null || config.isCarHailingMode());
                NaviUtils.applyRouteStrategy(naviManager, orderInfo, routeType);
            }
            // The per-state handlers run only when naviManager setup did not throw. An exception
            // anywhere stops the rest of the method and is logged.
            switch (state) {
                case 1://接驾中
                    onPickupState();
                    break;
                case 2://等客中
                    onWaitingPassengerState();
                    break;
                case 3://送驾中
                    onServingState();
                    break;
                case 4://送达乘客目的地
                    onOrderComplete();
                    break;
                default:
                    routeInfo.updateStatus(state);
                    break;
            }
            if (this.naviView != null) {
                this.naviView.setViewMode(0);
            }
            if (historyAccidentManager != null) {
                historyAccidentManager.setOrderStatus(state);
            }

            if (waitPsgGuide != null) {
                waitPsgGuide.setOrderStatus(state);
            }
        } catch (Throwable e) {
            Logger2.error(true, "setOrderState 异常！", logParams, e);
        }
    }

    /**
     * Prepares the pickup leg: it refreshes the state code, clears pending, pushes driver state 1
     * into the navigation XML when state sync is enabled, and queues route calculation.
     */
    private void onPickupState() {
        if (null != stateCodeProvider) {
            orderInfo.stateCode = stateCodeProvider.getStateCode(1);
        }
        orderInfo.pending = false;
        // The XML is pushed to navigation as a whole string, so every change to onlineXml must be
        // followed by setOnlineCarHailingXML to take effect.
        if (passengerInfo.isStateSyncEnabled() && null != naviManager) {
            orderInfo.onlineXml.setDriverState(1);
            naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
        }
        routeInfo.updateStatus(orderInfo.status);
        // Driver role 1 calculates through calculateRouteForDriverRole (message 109). Role 0 and
        // any other value use calculateRoute(true) (message 106). Both run after 100 ms.
        switch (orderInfo.driverRole) {
            case 0:
                postActionMessage(106, 100L);
                break;
            case 1:
                postActionMessage(109, 100L);
                break;
            default:
                postActionMessage(106, 100L);
                break;
        }
        // Starts the user-info query at most once per controller, when user info is shown or the
        // passenger chooses positions.
        if (((null != options && options.isShowUserInfo()) || this.passengerSelectMode) && !checkingStarted) {
            checkingStarted = true;
            postActionMessage(101, 100L);
        }
    }

    /**
     * Carpool orders (type 1) return before any waiting-state work, so their XML and routeInfo
     * status are not touched here.
     */
    private void onWaitingPassengerState() {
        if (orderInfo.orderType == 1) {
            return;
        }
        // waitingState 1 asks the server for a route with message 102. 2 stops navigation and
        // hides the pickup route. 0 runs only the common steps below.
        if (orderInfo.waitingState == 1) {
            if (null != netClient) {
                postActionMessage(102, 0L);
            }
        } else if (orderInfo.waitingState == 2) {
            // Pending local calculations (message 106) are dropped, so a queued calculation cannot
            // restart navigation after stopNavi.
            removeCalcRouteMessages();
            if (naviManager != null) {
                naviManager.stopNavi();
                Logger2.debug(true, "等客状态不显示接驾路线时停止导航stopNavi",
                        LogParams.of(null, new LogInfo(false, "DriverRouteController", "waitingPassenger")));
            }
            if (routeInfo != null) {
                routeInfo.clearRoutes();
            }
            // 隐藏地图上的绘制
            if (this.routeOverlay != null) {
                this.routeOverlay.hideRoute();
            }
            if (this.naviView != null) {
                this.naviView.setRouteOverlayVisible(false);
            }
        }
        // Driver state 0 is written into onlineXml but not pushed to navigation here; it takes
        // effect on the next setOnlineCarHailingXML call.
        orderInfo.onlineXml.setDriverState(0);
        routeInfo.updateStatus(orderInfo.status);
        List<LatLng> points = routeInfo.getRoutePoints();
        // With no route points left, the overlay clears the route drawn for the current status
        // instead of keeping the pickup line.
        if (points == null || points.size() == 0) {
            if (null != this.routeOverlay) {
                this.routeOverlay.clearRouteForStatus(orderInfo.status);
            }
        }
        // Uploads the current route state to the server with calculation and no delay
        // (sendRouteUpdate(true, false)).
        postActionMessage(103, 0L);
    }

    /**
     * The state code is refreshed before the carpool check, so carpool orders still get it even
     * though they skip the rest.
     */
    private void onServingState() {
        if (null != stateCodeProvider) {
            orderInfo.stateCode = stateCodeProvider.getStateCode(3);
        }
        // Carpool orders return here, keeping their pickup route data.
        if (orderInfo.orderType == 1) {
            return;
        }
        orderInfo.pending = false;
        if (config != null && config.isCarHailingMode()) {
            orderInfo.onlineXml.setRouteOption(config.isRoutePreferenceEnabled() ? 1 : 0);
        }
        if (passengerInfo.isStateSyncEnabled()) {
            orderInfo.onlineXml.setDriverState(2);
        }
        if (naviManager != null) {
            naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
        }
        // 重置路线信息，从接客状态切换到送客状态，需要重置距离
        if (this.routeInfo != null) {
            this.routeInfo.clearRoutes();
            this.routeInfo.setRetainDistance(0);
            this.routeInfo.setRetainTime(0);
        }
        // Stops any queued user-info query. checkingStarted keeps its value.
        if (actionHandler != null) {
            actionHandler.removeMessages(101);
        }
        // 清除绘制
        if (this.routeOverlay != null) {
            this.routeOverlay.removeUserMarkers();
            this.routeOverlay.removeWayPointMarkers();
            this.routeOverlay.hideRoute();
        }
        // Records the serving-leg start time once per status, as described in saveRouteTimeFor.
        saveRouteTimeFor(orderInfo.status);
        routeInfo.updateStatus(orderInfo.status);
        if (null != netClient) {
            postActionMessage(102, 0L);
        }
    }

    /**
     * Ends the order: it stops location and navigation, uploads the final route state, hides the
     * route and markers, stops network polling, and removes the first-on-board flag so a later
     * serving leg under this key starts fresh.
     */
    private void onOrderComplete() {
        // Removes the listener and stops the manager, but locationManager stays set, so a later
        // startLocation call does not register again.
        stopLocation();
        orderInfo.onlineXml.setDriverState(0);
        routeInfo.updateStatus(orderInfo.status);
        if (null != naviManager) {
            naviManager.stopNavi();
            Logger2.debug(true, "订单结束时停止导航stopNavi",
                    LogParams.of(null, new LogInfo(false, "DriverRouteController", "orderComplete")));
        }
        postActionMessage(103, 0L);
        if (null != this.naviView) {
            this.naviView.setRouteOverlayVisible(false);
        }
        if (null != this.routeOverlay) {
            this.routeOverlay.clearRouteForStatus(orderInfo.status);
            this.routeOverlay.removeMarkers();
            this.routeOverlay.setTrafficVisible(false);
            this.routeOverlay.zoomToSpan();
        }
        pendingWayPoint = null;
        if (null != netClient) {
            netClient.stop();
        }
        // firstOnBoardKey is set in initOrderProperty. Before that it is null.
        SpHelper.remove(context, "amap_sctx_config", firstOnBoardKey);
    }

    // ---------------------------------- 界面操作指令 ----------------------------------
    public void setDriverRole(int driverRole) {
        // The role is read by onPickupState when it picks a calculation path, so it should be set
        // before the order enters state 1.
        try {
            if (null != this.orderInfo) {
                this.orderInfo.driverRole = driverRole;
            }
            if (null != this.naviView) {
                this.naviView.setDriverRole(driverRole);
            }
        } catch (Throwable ignore) {
        }
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
        if (this.map != null) {
            this.map.setInfoWindowAdapter(adapter);
        }
    }

    public void setOrderRouteTime(long time) {
        orderInfo.orderRouteTime = time;
    }

    /**
     * Entering select mode starts the user-info query only if neither this method nor
     * onPickupState has started it. Leaving select mode does not stop it, but
     * notifyPassengerPosition and updateUserInfo then ignore results.
     */
    public void setPassengerSelectMode(boolean selectMode, PassengerPositionListener listener) {
        this.passengerSelectMode = selectMode;
        this.passengerPositionListener = listener;
        if (selectMode && !checkingStarted) {
            checkingStarted = true;
            postActionMessage(101, 100L);
        }
    }

    public void zoomToSpan() {
        LogParams logParams = LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                new LogInfo(true, "DriverRouteController", "zoomToSpan"));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("调用缩放接口");
        Logger2.debug(true, stringBuilder.toString(), logParams);

        if (null != this.routeOverlay) {
            this.routeOverlay.zoomToSpan();
        } else {
            Logger2.warn(true, stringBuilder.append(", mSCTXRouteOverlay为null, 无法执行缩放操作！！！！").toString(), logParams);
        }
    }

    public AMap getMap() {
        return this.map;
    }

    public RouteStyleConfig2 getOptions() {
        return this.options;
    }

    public RouteOverlay getRouteOverlay() {
        return this.routeOverlay;
    }

    public RouteInfoManager getRouteInfo() {
        return routeInfo;
    }

    public void setNaviFlag(boolean naviFlag) {
        this.naviFlag = naviFlag;
    }

    /**
     * Types outside 0 to 5 are not stored, but the current overlay is still handed the whole map
     * again.
     */
    public void putOverlayProvider(int type, OverlayProvider provider) {
        if (type >= 0 && type <= 5) {
            overlayProviders.put(type, provider);
        }
        if (this.routeOverlay != null) {
            this.routeOverlay.setOverlayProviders(overlayProviders);
        }
    }

    // ---------------------------------- 途经点操作指令 ----------------------------------
    public List<WayPointPair> getWayPointList() {
        return this.orderInfo.wayPointPairs;
    }

    public List<String> getPassWayPointIds() {
        return passWayPointIds;
    }

    public List<String> getWayPointIds() {
        return wayPointIds;
    }

    public List<LatLng> getWayPointLatLngs() {
        if (wayPointManager != null) {
            return wayPointManager.getWayPointLatLngs();
        }
        return null;
    }

    public Poi getStartPoi() {
        return orderInfo.startPoi;
    }

    public Poi getEndPoi() {
        return orderInfo.endPoi;
    }

    public Marker getStartMarker() {
        if (this.routeOverlay != null) {
            return this.routeOverlay.getStartMarker();
        }
        return null;
    }

    public Marker getEndMarker() {
        if (this.routeOverlay != null) {
            return this.routeOverlay.getEndMarker();
        }
        return null;
    }

    public BasePointOverlay getDriverOverlay() {
        if (this.routeOverlay != null) {
            return this.routeOverlay.getDriverOverlay();
        }
        return null;
    }

    public PassengerInfo getPassengerInfo() {
        return passengerInfo;
    }

    public void setDriverPosition(LatLng position) {
        Logger2.warn(true, "调用了废弃的方法，setDriverPosition:" + position,
                LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                        new LogInfo(true, "DriverRouteController", "setDriverPosition")));
        this.orderInfo.driverPosition = position;
    }

    /**
     * The list is created on first use even for a null callback. Duplicates are kept, so a
     * callback registered twice is called twice.
     */
    public void registerRouteCallback(RouteCallback callback) {
        if (this.routeCallbacks == null) {
            this.routeCallbacks = new ArrayList<>();
        }
        if (callback != null) {
            this.routeCallbacks.add(callback);
        }
    }

    /**
     * Removes one occurrence per call.
     */
    public void unregisterRouteCallback(RouteCallback callback) {
        if (this.routeCallbacks != null && callback != null && this.routeCallbacks.contains(callback)) {
            this.routeCallbacks.remove(callback);
        }
    }

    public DriverOrderState getOrderInfo() {
        return this.orderInfo;
    }

    /**
     * During serving, with multi-route enabled and no skip flag, the route comes from the server
     * (message 102). In every other case it is calculated locally (message 106). Posting replaces
     * a queued message with the same number, so rapid calls collapse into one run.
     */
    public void reCalculateRoute() {
        orderInfo.orderStateChanged = true;
        StringBuilder stringBuilder = new StringBuilder();
        LogParams logParams = LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                new LogInfo(true, "DriverRouteController", "reCalculateRoute"));
        stringBuilder.append("主动发起重新算路");
        calcSucceeded = false;
        if (orderInfo.multiRouteEnabled && orderInfo.status == 3 && !orderInfo.skipAssignedRoute) {
            Logger2.debug(true, stringBuilder.append("，需要根据指定路线进行重算").toString(), logParams);
            postActionMessage(102, 0L);
            return;
        }
        Logger2.debug(true, stringBuilder.toString(), logParams);
        postActionMessage(106, 0L);
    }

    public void setDriverConfig(DriverConfig cfg) {
        config = (null == cfg) ? new DriverConfig() : cfg;
        configHost();
    }

    public AMapNaviLocation getNaviLocation() {
        return naviLocation;
    }

    /**
     * Needs setDriverConfig to have been called, because config is read directly.
     */
    public float getWayPointDistanceThreshold() {
        return this.config.getWayPointDistance();
    }

    /**
     * Applies only to carpool orders (type 1) and a non-empty list. Other orders and empty input
     * are logged and ignored, with no state changed.
     */
    public void setWayPoints(List<WayPointInfo> wayPointList) {
        try {
            LogParams logParams = buildLogInfo("setWayPoints", null);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("设置拼车单的途经点信息");
            // Carpool-only guard. Express orders change waypoints through updateWayPointsPOIInfo
            // instead.
            if (orderInfo.orderType != 1) {
                Logger2.warn(true, stringBuilder.append(",订单类型[" + orderInfo.orderType + "] 无法设置拼车单途经点!!").toString(), logParams);
                return;
            }

            if ((wayPointList == null) || (wayPointList.size() <= 0)) {
                Logger2.warn(true, stringBuilder.append(", 途径点列表为空！不执行操作！！").toString(), logParams);
                return;
            }
            // Both id lists are rebuilt before the WayPointManager update, so the overlay already
            // has the passable ids when markers are redrawn.
            updatePassWayPoints(wayPointList);
            updateCheckWayPoints(wayPointList);

            // The manager receives a copy of the caller's list.
            ArrayList<WayPointInfo> list = new ArrayList<>();
            list.addAll(wayPointList);
            Logger2.debug(true, stringBuilder.append(":").append(SctxUtil.toJson(list)).toString(), logParams);

            if (wayPointManager != null) {
                wayPointManager.setWayPointInfos(list, orderInfo, this.routeOverlay);
            }

            // Queues a type 1 waypoint upload to the server.
            sendWayPointMessage(1);
            EventReporter.reportWayPoints(context, orderInfo.orderId, orderInfo.status, orderInfo.currentLatLng, list);

            // Only the pickup (1) and serving (3) legs have a route to recalculate.
            if ((orderInfo.status == 1) || (orderInfo.status == 3)) {
                Logger2.debug(true, "途径点更新，发送算路消息", logParams);
                postActionMessage(106, 100L);
            }

            if ((options != null && options.isShowUserInfo()) || this.passengerSelectMode) {
                postActionMessage(101, 0L);
            }

            if (forbidParkingManager != null) {
                forbidParkingManager.updateWayPoints(orderInfo.endPoi, wayPointManager != null ? wayPointManager.getWayPoints() : null);
            }
        } catch (Throwable e) {
            Logger2.error(true, "设置途经点出现异常", buildLogInfo("setWayPoints", ""), e);
        }
    }

    /**
     * Builds wayPointIds from type 0 entries. Waypoint mode 1 keeps all of them; any other mode
     * keeps only the first. For [A type 0, B type 1, C type 0], mode 1 gives [A, C] and mode 0
     * gives [A]. Exceptions are swallowed, which can leave a partial list.
     */
    private void updatePassWayPoints(List<WayPointInfo> wayPointList) {
        try {
            // 要找到可以经过的点
            if (wayPointList != null && wayPointList.size() > 0) {
                this.wayPointIds = new ArrayList<>(wayPointList.size());
                // options is never null after initManagers, which substitutes a default.
                int type = options.getWayPointMode();
                for (WayPointInfo info : wayPointList) {
                    if (info != null) {
                        if (info.getType() == 0) {
                            if (1 == type) {
                                this.wayPointIds.add(info.getUserId());
                            } else {
                                this.wayPointIds.add(info.getUserId());
                                break;
                            }
                        }
                    }
                }
            } else {
                this.wayPointIds = null;
            }
            if (this.routeOverlay != null) {
                this.routeOverlay.setPassableWayPointIds(wayPointIds);
            }
            if (this.routeOverlay != null) {
                if ((wayPointIds == null) || (wayPointIds.size() == 0)) {
                    this.routeOverlay.removeWayPointMarkers();
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Collects every type 0 user id regardless of waypoint mode. In the example above it gives [A,
     * C].
     */
    private void updateCheckWayPoints(List<WayPointInfo> wayPointList) {
        try {
            if (wayPointList != null && wayPointList.size() > 0) {
                this.passWayPointIds = new ArrayList<>(wayPointList.size());
                for (WayPointInfo info : wayPointList) {
                    if (info != null) {
                        if (info.getType() == 0) {
                            this.passWayPointIds.add(info.getUserId());
                        }
                    }
                }
            } else {
                this.passWayPointIds = null;
            }
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * 移除途经点
     *
     * @param latLng 当前司机位置
     */
    public void removeWayPoint(LatLng latLng) {
        // A null position is ignored. A successful removal queues a local recalculation after 100
        // ms, and a failed one is only logged.
        if (latLng == null) {
            return;
        }

        LogInfo logInfo = new LogInfo(true, "DriverRouteController", "removeWayPoint");
        LogParams logParams = LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status), logInfo);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("主动移除途经点: " + latLng);

        if (wayPointManager != null) {
            if (wayPointManager.removeWayPoint(latLng)) {
                Logger2.debug(true, stringBuilder.append(",成功。发起算路").toString(), logParams);
                postActionMessage(106, 100L);
            } else {
                Logger2.warn(true, stringBuilder.append(", 失败！！！").toString(), logParams);
            }
        } else {
            Logger2.warn(true, stringBuilder.append(", mWayPointManager为null,不执行操作！！").toString(), logParams);
        }
    }

    public WayPointManager getWayPointManager() {
        return this.wayPointManager;
    }

    /**
     * Flags are passed straight to NetClient.updateRoute. ActionHandler uses (true, false) for
     * 103, (false, true) for 104, and onRouteTimeout uses (true, true).
     */
    private void sendRouteUpdate(boolean doCalc, boolean delayCalc) {
        if (null != this.netClient) {
            netClient.updateRoute(doCalc, delayCalc);
        }
    }

    /**
     * Keeps the start, end and waypoints from an earlier call. Only the order data itself is
     * replaced.
     */
    public void setOrderProperty(OrderProperty property) throws AMapException {
        checkOrderProperty(property);
        initOrderProperty(property);
    }

    /**
     * A start point is required; a null end keeps the previous end point. Any earlier waypoints
     * are cleared. Validation happens before orderInfo is touched, so a thrown AMapException
     * leaves the order unchanged, apart from car info set by checkOrderProperty.
     */
    public void setOrderProperty(OrderProperty property, LatLng startAMapLatLng, LatLng endAMapLatLng, String startName, String endName) throws AMapException {
        checkOrderProperty(property);
        String orderId = (property != null) ? property.getOrderId() : "";
        if (startAMapLatLng == null) {
            Logger2.warn(true, " 设置包含起点、终点坐标的订单信息, 上车点为空！",
                    LogParams.of(new LogContext(orderId, 0), new LogInfo(true, "DriverRouteController", "setOrderProperty3")));
            throw new AMapException("上车点无效，请设置正确的上车点");
        }
        Poi startPoi = new Poi(startName, startAMapLatLng, null);
        orderInfo.startPoi = startPoi;
        // The end point is only replaced when given, so a null end does not erase a destination
        // set earlier.
        if (endAMapLatLng != null) {
            orderInfo.endPoi = new Poi(endName, endAMapLatLng, null);
        }
        notifyWaitPsgGuide(startPoi);
        // This overload carries no waypoints, so any earlier ones are removed.
        if (wayPointManager != null) {
            wayPointManager.clear();
        }
        initOrderProperty(property);
    }

    /**
     * Same rules as the overload without waypoints, except that the given LatLng list replaces the
     * waypoints.
     */
    public void setOrderProperty(OrderProperty orderProperty, LatLng startAMapLatLng, LatLng endAMapLatLng, String startName, String endName, List<LatLng> wayPointList) throws AMapException {
        checkOrderProperty(orderProperty);
        String orderId = (orderProperty != null) ? orderProperty.getOrderId() : "";
        if (startAMapLatLng == null) {
            Logger2.warn(true, "setOrderProperty2 设置包含起点、终点、途径点坐标的订单信息, 上车点为空！",
                    LogParams.of(new LogContext(orderId, 0), new LogInfo(true, "DriverRouteController", "setOrderProperty")));
            throw new AMapException("上车点无效，请设置正确的上车点");
        }
        Poi startPoi = new Poi(startName, startAMapLatLng, null);
        orderInfo.startPoi = startPoi;
        if (endAMapLatLng != null) {
            orderInfo.endPoi = new Poi(endName, endAMapLatLng, null);
        }
        notifyWaitPsgGuide(startPoi);
        if (wayPointManager != null) {
            wayPointManager.setLatLngWayPoints(wayPointList);
        }
        initOrderProperty(orderProperty);
    }

    /**
     * The start must pass SctxUtil.isValidPoi. The end is stored as given, even when null, and the
     * waypoint list replaces the current one.
     */
    public void setOrderProperty(OrderProperty orderProperty, Poi startPoi, Poi endPoi, List<Poi> wayPointList) throws AMapException {
        checkOrderProperty(orderProperty);
        String orderId = (orderProperty != null) ? orderProperty.getOrderId() : "";
        if (!SctxUtil.isValidPoi(startPoi)) {
            Logger2.warn(true, "setOrderProperty1设置包含起点、终点、途径点的订单信息(POI类型），上车点无效！",
                    LogParams.of(new LogContext(orderId, 0), new LogInfo(true, "DriverRouteController", "setOrderProperty")));
            throw new AMapException("上车点无效，请设置正确的上车点！");
        }
        orderInfo.startPoi = startPoi;
        orderInfo.endPoi = endPoi;
        notifyWaitPsgGuide(startPoi);
        if (wayPointManager != null) {
            wayPointManager.setPoiWayPoints(wayPointList);
        }
        initOrderProperty(orderProperty);
    }

    /**
     * The property is never null here, because checkOrderProperty runs first in every
     * setOrderProperty overload.
     */
    private void initOrderProperty(OrderProperty property) {
        boolean updateModel = false;
        LogInfo logInfo = new LogInfo(false, "DriverRouteController", "initOrderProperty");
        LogContext logContext = new LogContext(property.getOrderId(), orderInfo.status);
        try {
            // A different order id on the same controller replaces the order state, including
            // onlineXml, which is recreated below; the start and end POIs that setOrderProperty
            // has just set are carried over.
            if (orderInfo.orderId != null && !orderInfo.orderId.equals(property.getOrderId())) {
                Logger2.warn(true, "多个订单使用一个Manager: " + orderInfo.orderId + ", " + property.getOrderId(), LogParams.of(logContext, logInfo));
                Poi startPoi = orderInfo.startPoi;
                Poi endPoi = orderInfo.endPoi;
                orderInfo = new DriverOrderState();
                orderInfo.startPoi = startPoi;
                orderInfo.endPoi = endPoi;
            }

            orderInfo.property = property;
            orderInfo.orderType = property.getOrderType();
            orderInfo.orderId = property.getOrderId();
            // For order "A1" the key is "A1_firstOnBoard". calculateRoute and onOrderComplete use
            // it in shared preferences.
            firstOnBoardKey = property.getOrderId() + "_firstOnBoard";

            Logger2.debug(true, "初始化订单信息, orderID: " + property.getOrderId(), LogParams.of(logContext, logInfo));

            // Only express orders (type 0) get an overlay at this point. Carpool overlays are
            // created later by drawRoutes once a route exists.
            if (orderInfo.orderType == 0) {
                initRouteOverlay();
            }
            orderInfo.orderInitialized = true;
            if (null != this.routeInfo) {
                this.routeInfo.setOrderType(property.getOrderType());
            }
            if (null != netClient) {
                netClient.setOrderProperty(property);
            }
            if (null != naviSession) {
                naviSession.setOrderProperty(property);
            }

            // Does nothing if location was already started in initManagers.
            startLocation();

            // Queues a type 0 waypoint upload for the new order.
            sendWayPointMessage(0);

            if (orderInfo.needOverlay) {
                EventReporter.reportNaviViewBound(context, orderInfo.orderId, orderInfo.status, orderInfo.currentLatLng);
            }
            EventReporter.reportOrderPois(context, orderInfo.orderId, orderInfo.status, orderInfo.currentLatLng, orderInfo.startPoi, orderInfo.endPoi);

            // The XML is pushed to navigation only when the shared-scene flag or the order id in
            // it changed. Passenger fields alone do not trigger a push.
            if (null != this.naviManager) {
                if (null == orderInfo.onlineXml) {
                    orderInfo.onlineXml = new OnlineCarHailingXml();
                }
                // Compared before the new value is stored, so only a real change sets updateModel.
                if (orderInfo.shareBizScene != property.isShareBizScene()) {
                    updateModel = true;
                }
                orderInfo.onlineXml.setShareBizScene(property.isShareBizScene());
                orderInfo.shareBizScene = property.isShareBizScene();
                if (TextUtils.isEmpty(orderInfo.onlineXml.getOrderId())) {
                    orderInfo.onlineXml.setOrderId(property.getOrderId());
                    updateModel = true;
                } else if (!orderInfo.onlineXml.getOrderId().equals(property.getOrderId())) {
                    orderInfo.onlineXml.setOrderId(property.getOrderId());
                    updateModel = true;
                }
                orderInfo.onlineXml.setPassengerType(passengerInfo.getPassengerType());
                orderInfo.onlineXml.setPassengerLevel(passengerInfo.getPassengerLevel());
                orderInfo.onlineXml.setPassengerTag(passengerInfo.getPassengerTag());
                orderInfo.onlineXml.setPassengerRemark(passengerInfo.getPassengerRemark());
                if (updateModel) {
                    naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
                }
            }
            if (null != naviManager) {
                Logger2.info(true, "设置是否共享订单！" + orderInfo.shareBizScene, LogParams.of(logContext, logInfo));
                naviManager.setShareBizScene(orderInfo.shareBizScene);
                naviManager.setCPOrderId(property.getOrderId());
                naviManager.setCPProduct(RequestConstants.cpProduct);
            }
            // Shared orders ask for the shared route through message 108 unless sharing was
            // disabled.
            if (orderInfo.shareBizScene && !orderInfo.shareDisabled) {
                postShareRouteRequest();
            }

            if (null != historyAccidentManager) {
                historyAccidentManager.setOrderProperty(property);
            }

            if (null != forbidParkingManager) {
                forbidParkingManager.setOrderPois(orderInfo.startPoi, orderInfo.endPoi, wayPointManager != null ? wayPointManager.getWayPoints() : null);
            }
        } catch (Throwable e) {
            Logger2.error(true, "initOrderProperty 发生异常！", LogParams.of(logContext, logInfo), e);
        }
    }

    /**
     * 检查订单信息
     *
     * @param orderProperty
     * @throws AMapException
     */
    private void checkOrderProperty(OrderProperty orderProperty) throws AMapException {
        // Rejects a null order or an empty order id with AMapException before any state changes,
        // then applies the car info as a side effect of the check.
        if (orderProperty == null) {
            Logger2.error(true, "设置订单信息，订单信息为空！！",
                    LogParams.of(null, new LogInfo(false, "DriverRouteController", "checkBaseOrderProperty")), null);
            throw new AMapException("订单信息为空，请正确设置订单信息");
        }
        if (TextUtils.isEmpty(orderProperty.getOrderId())) {
            Logger2.error(true, "设置订单信息，订单ID为空！！",
                    LogParams.of(null, new LogInfo(false, "DriverRouteController", "checkBaseOrderProperty")), null);
            throw new AMapException("订单ID为空，请正确设置订单信息");
        }
        // Car info is set on navigation here, before initOrderProperty runs.
        applyCarInfo(orderProperty);
    }

    /**
     * 更新司机的位置
     *
     * @return true 做了动画处理  false ，直接移动
     */
    private boolean moveDriverMarker(boolean useNaviPath, LatLng location, int index, boolean matchNaviPath) {
        // Returns true only when the driver is on the navigation path, a previous position exists,
        // and the match index is unchanged. In that case it posts an intermediate marker position
        // at once. uploadPosition then delays its own post by 50 ms so the marker takes the
        // midpoint first.
        if (!useNaviPath) {
            return false;
        }
        if ((null != routeInfo) && (routeInfo.getLastPosition() != null)) {
            if (index != routeInfo.getMatchIndex()) {
                return false;
            }
            // Midpoint of the last and the new position. Last (30.000, 120.000) and new (30.002,
            // 120.004) give (30.001, 120.002).
            double driverLat = (location.latitude + routeInfo.getLastPosition().latitude) / 2.0;
            double driverLng = (location.longitude + routeInfo.getLastPosition().longitude) / 2.0;
            this.routeInfo.setPosition(new LatLng(driverLat, driverLng));
            this.routeInfo.setMatchNaviPath(matchNaviPath);

            // Posted with zero duration and isDoAnimate false, because useNaviPath is always true
            // on this branch.
            Bundle uploadParams = new Bundle();
            uploadParams.putInt("animationDuration", 0);
            uploadParams.putBoolean("isDoAnimate", !useNaviPath);
            netHelper.postPosition(uploadParams, 0L);
            return true;
        }
        return false;
    }

    public void sendPushMessage(String content) {
        if (netClient != null) {
            netClient.sendPush(content);
        }
    }

    /**
     * 算路以后，保存每个状态的时间
     */
    private void saveRouteTimeFor(int driverStatus) {
        // Writes only when routeInfo's recorded status differs from the given one, so repeated
        // calls for the same status keep the first start time.
        if (routeInfo.getRouteTimeStatus() != driverStatus) {
            // An explicit order route time wins, then a stored value, then routeInfo's own start
            // time. A result of 0 falls back to the current time.
            long routeTimeout = getRouteTimeoutMs();
            if (routeTimeout == 0) {
                routeTimeout = System.currentTimeMillis();
            }
            routeInfo.setRouteStartTime(routeTimeout);
            SpHelper.put(this.context,
                    "amap_sctx_config",
                    orderInfo.orderId,
                    routeTimeout);
        }
    }

    /**
     * 获取线路超时时间
     *
     * @return
     */
    public long getRouteTimeoutMs() {
        // Priority: a positive orderRouteTime, then the value stored under the order id if
        // positive, then routeInfo's start time. With orderRouteTime 0 and a stored 5000, the
        // result is 5000.
        if (orderInfo.orderRouteTime > 0) {
            return orderInfo.orderRouteTime;
        }
        // The stored value is turned into a string and parsed, so any numeric type returned by
        // SpHelper becomes a long. A non-numeric value throws NumberFormatException to the caller.
        Object value = SpHelper.get(context, "amap_sctx_config", orderInfo.orderId, Long.valueOf(routeInfo.getRouteStartTime()));
        String value2 = String.valueOf(value);
        long defValue1 = Long.parseLong(value2);
        if (defValue1 > 0) {
            return defValue1;
        }
        return routeInfo.getRouteStartTime();
    }

    /**
     * 上传司机的位置
     */
    private void uploadPosition(float direction, LatLng position, int matchIndex, boolean matchNaviPath, boolean useNaviPath, float speed) {
        // Two independent steps. It moves the driver marker on the map, throttled to every 3 s
        // unless on the navigation path, and it uploads to the server on its own schedule.
        // Exceptions from either are logged.
        try {
            // A zero latitude or longitude is treated as no fix and dropped before anything is
            // updated.
            if (position.latitude == 0 || position.longitude == 0) {
                return;
            }
            if (this.routeInfo == null) {
                this.routeInfo = new RouteInfoManager();
            }

            // The map step runs only with both a map and an overlay, but the server upload below
            // runs regardless.
            if (this.map != null && this.routeOverlay != null) {
                //用来抑制地图上的动画
                long diffTime = System.currentTimeMillis() - routeInfo.getLastUpdateTime();
                // Off the navigation path, the marker moves at most once every 3000 ms. On the
                // path, every fix moves it.
                if ((diffTime >= 3000L) || useNaviPath) {
                    // Must run before routeInfo is updated, because moveDriverMarker compares
                    // against the previous position and match index.
                    boolean doAnimate = moveDriverMarker(useNaviPath, position, matchIndex, matchNaviPath);
                    this.routeInfo.setBearing(direction);
                    this.routeInfo.setPosition(position);
                    this.routeInfo.setMatchIndex(matchIndex);
                    this.routeInfo.setMatchNaviPath(matchNaviPath);
                    this.routeInfo.setSpeed(speed);
                    Bundle uploadParams = new Bundle();
                    uploadParams.putInt("animationDuration", (int) diffTime);
                    uploadParams.putBoolean("isDoAnimate", !useNaviPath);
                    // animationDuration is the time since the last marker update, for example 3200
                    // ms after a 3.2 s gap.
                    netHelper.postPosition(uploadParams, doAnimate ? 50L : 0L);
                }
            }

            //进行上传给服务端
            long now = System.currentTimeMillis();
            // Normal period comes from the order's upload interval. For 60 s after a route change
            // (tempTime) or after arrival it drops to 3000 ms. With an interval of 10000 and a
            // route changed 20 s ago, an upload happens once 3 s have passed since the last one.
            int uploadPeriod = orderInfo.uploadInterval;
            // 路线刚更新或已到达时，按3秒上传
            if ((now - orderInfo.tempTime < 60000L) || orderInfo.arrived) {
                uploadPeriod = 3000;
            }
            // Queues message 103 (upload with calculation) and stamps the time, so the next fix
            // waits a full period.
            if ((now - orderInfo.lastUploadTime) >= uploadPeriod) {
                routeInfo.setBearing(direction);
                routeInfo.setPosition(position);
                postActionMessage(103, 0L);
                orderInfo.lastUploadTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            Logger2.error(true, "uploadPosition 异常！", buildLogInfo("uploadPosition", null), e);
        }
    }

    /**
     * Runs on the task thread about once per second while the passenger is online and navigation
     * is active. Phase one counts consecutive over-limit readings, and any normal reading resets
     * the count and clears the samples. After 5 over-limit readings, phase two samples every
     * reading and counts consecutive normal ones, which an over-limit reading resets. After 5
     * normal readings the samples are flushed as one over-speed event.
     */
    private void checkSpeedSample() {
        try {
            // Without a navigation fix nothing is counted, but the loop keeps rescheduling while
            // sampling conditions hold.
            if (naviLocation == null) {
                if (passengerOnline && naviActive) {
                    sendStateMessage(20001, 1000L);
                }
                return;
            }
            // Over-limit means a known limit, a new fix time, and a speed above limit * (1 +
            // smoothFactor). A repeated fix time fails the test, so in phase one it resets the
            // run.
            if (overSpeedCount < 5) {
                if (driverSpeed > 0 &&
                        lastNaviTime != naviLocation.getTime() &&
                        naviLocation.getSpeed() > driverSpeed * (smoothFactor + 1.0F)) {
                    overSpeedCount++;
                    addSpeedSample();
                } else {
                    overSpeedCount = 0;
                    speedSamples.clear();
                }
            } else { //超速点集合超过阈值
                // Phase two adds every reading, normal or not, so the flushed average covers the
                // whole episode, including its normal tail.
                if (normalSpeedCount < 5) {
                    if (driverSpeed > 0 &&
                            lastNaviTime != naviLocation.getTime() &&
                            naviLocation.getSpeed() > driverSpeed * (smoothFactor + 1.0F)) {
                        normalSpeedCount = 0;
                    } else {
                        normalSpeedCount++;
                    }
                    addSpeedSample();
                } else {//正常点超过阈值，推送超速结果
                    // On this pass the reading is not sampled; flushing also resets both counters,
                    // so the next pass starts phase one again.
                    flushSpeedSamples();
                }
            }
            // Remembered so the same navigation fix is not counted twice when the loop runs faster
            // than fixes arrive.
            lastNaviTime = naviLocation.getTime();
        } catch (Throwable ignore) {
        }
        // Reschedules through sendTaskMessage, which replaces any queued 20001, so only one
        // pending check exists.
        if (passengerOnline && naviActive) {
            sendStateMessage(20001, 1000L);
        }
    }

    /**
     * Records speed, position and wall-clock time of the current navigation fix. A missing fix
     * throws and the sample is skipped.
     */
    private void addSpeedSample() {
        try {
            SpeedSample sample = new SpeedSample();
            sample.setSpeed(naviLocation.getSpeed());
            sample.setLatLng(new LatLng(naviLocation.getCoord().getLatitude(), naviLocation.getCoord().getLongitude()));
            sample.setTime(System.currentTimeMillis());
            this.speedSamples.add(sample);
        } catch (Throwable e) {
        }
    }

    /**
     * Summarises the collected samples: start and end position, start time, mean speed, and
     * duration from first to last sample plus 1000 ms. Samples at t and t + 9000 give 10000 ms. An
     * empty list throws on get(0) and nothing is sent.
     */
    private void flushSpeedSamples() {
        try {
            overSpeedCount = 0;
            normalSpeedCount = 0;
            SpeedStatistics statistics = new SpeedStatistics();
            int sampleSize = speedSamples.size();
            SpeedSample begin = speedSamples.get(0);
            LatLng beginLatLng = begin.getLatLng();
            long beginTime = begin.getTime();
            SpeedSample end = speedSamples.get(sampleSize - 1);
            LatLng endLatLng = end.getLatLng();
            long dura = end.getTime() - begin.getTime() + 1000L;
            float howMuch = 0.0f;
            long howMany = 0;
            for (SpeedSample speed : speedSamples) {
                howMuch += speed.getSpeed();
                howMany++;
            }
            statistics.startLatLng = beginLatLng;
            statistics.endLatLng = endLatLng;
            // Mean over all samples. Speeds 80, 82 and 78 give 80.
            statistics.averageSpeed = (howMuch / howMany);
            statistics.duration = dura;
            statistics.startTime = beginTime;
            speedSamples.clear();

            // Handed to ResultHandler so onOverSpeed runs on the main thread.
            Message message = Message.obtain();
            message.what = 30001;
            message.obj = statistics;
            resultHandler.sendMessage(message);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Stops the loop by removing the queued 20001 and clears the counters and samples. It runs on
     * the task thread, so it does not race with checkSpeedSample.
     */
    private void resetSpeedSamples() {
        try {
            sampling = false;
            if (taskHandler != null) {
                taskHandler.removeMessages(20001);
            }
            overSpeedCount = 0;
            normalSpeedCount = 0;
            if (speedSamples != null && speedSamples.size() > 0) {
                speedSamples.clear();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Replaces any queued message with the same number, so repeated posts collapse into one run,
     * and the delay restarts from the latest call.
     */
    public void postActionMessage(int what, long delayMills) {
        Message message = Message.obtain();
        message.what = what;
        sendMessageToActionHandler(message, delayMills, true);
    }

    /**
     * Does nothing after destroy. With removeSame false, each call queues a separate message, as
     * used for waypoint uploads and route selection uploads.
     */
    public void sendMessageToActionHandler(Message message, long delayMills, boolean removeSame) {
        if (actionHandler == null) {
            return;
        }
        if (removeSame) {
            actionHandler.removeMessages(message.what);
        }
        if (delayMills > 0L) {
            actionHandler.sendMessageDelayed(message, delayMills);
            return;
        }
        actionHandler.sendMessage(message);
    }

    /**
     * Always replaces a queued message with the same number, which keeps at most one 20001
     * pending.
     */
    public void sendTaskMessage(Message message, long delayMills) {
        try {
            if (taskHandler == null) {
                return;
            }
            taskHandler.removeMessages(message.what);
            if (delayMills > 0L) {
                taskHandler.sendMessageDelayed(message, delayMills);
                return;
            }
            taskHandler.sendMessage(message);
        } catch (Throwable e) {
            Logger2.error(true, "sendTaskMessage 异常！", buildLogInfo("changeUserStatus", null), e);
        }
    }

    /**
     * Callers use type 0 on order setup, 1 on waypoint change, 2 on state change, 3 on start or
     * end change and 4 on a relay order. The type reaches NetClient.updateWayPoints as arg1.
     */
    public void sendWayPointMessage(int type) {
        Message message = Message.obtain();
        message.what = 100;
        message.arg1 = type;
        sendMessageToActionHandler(message, 0L, false);
    }

    // ---------------------------------- 地图变化指令 ----------------------------------
    public void bindNaviView(SCTXNaviView sctxNaviView) {
        // Binding the same view again does nothing. A new view supplies its map and options, and
        // the overlay is rebuilt and redrawn from the current routeInfo. A null view destroys the
        // overlay, resets the old view and drops the map. In both cases needOverlay becomes true.
        if (this.naviView != sctxNaviView) {
            this.orderInfo.needOverlay = true;
            if (sctxNaviView != null) {
                this.map = sctxNaviView.getMap();
                this.options = sctxNaviView.getRouteOverlayOptions();
                if (this.options == null) {
                    this.options = new RouteStyleConfig2();
                }
                if (this.routeOverlay != null) {
                    this.routeOverlay.destroy();
                    this.routeOverlay = null;
                }
                initRouteOverlay();
                updateWayPointMarkers();
                if (null != this.routeOverlay) {
                    this.routeOverlay.setDriverPosition(driverLatLng);
                    this.routeOverlay.drawRoute(this.routeInfo, true, orderInfo.waitingState, orderInfo.arrived);
                }
                if (map != null) {
                    map.setInfoWindowAdapter(infoWindowAdapter);
                }
            } else {
                // The old view is read before this.naviView is replaced, so it is the previous
                // view that is reset.
                if (this.map != null && this.routeOverlay != null) {
                    this.routeOverlay.destroy();
                    this.routeOverlay = null;
                }

                if (this.naviView != null) {
                    this.naviView.setViewMode(0);
                    this.naviView.setRouteOverlayVisible(false);
                }

                this.map = null;
            }
            this.naviView = sctxNaviView;
            if (sctxNaviView != null) {
                sctxNaviView.setRouteOverlayVisible(true);
            }

            if (forbidParkingManager != null) {
                forbidParkingManager.setMap(map);
            }
        }
    }

    /**
     * Replacing the map destroys the old overlay and builds a new one with the current order
     * points, providers, route and waypoint markers. A null map only removes the overlay.
     */
    public void setMap(AMap map) {
        if (this.map != map) {
            if (this.routeOverlay != null) {
                this.routeOverlay.destroy();
                this.routeOverlay = null;
            }

            this.map = map;
            if (map != null) {
                if ((this.options != null) && (this.options.getInfoWindowAdapter() != null)) {
                    this.map.setInfoWindowAdapter(this.options.getInfoWindowAdapter());
                } else {
                    this.map.setInfoWindowAdapter(this.managerListener);
                }
                LatLng start = null;
                if (orderInfo.startPoi != null) {
                    start = orderInfo.startPoi.getCoordinate();
                }
                LatLng end = null;
                if (orderInfo.endPoi != null) {
                    end = orderInfo.endPoi.getCoordinate();
                }
                this.routeOverlay = new RouteOverlay(this.context, this.map, this.options, start, end, this.managerListener, true, orderInfo.needOverlay, orderInfo.useCustomMarkers);
                if (!overlayProviders.isEmpty()) {
                    this.routeOverlay.setOverlayProviders(overlayProviders);
                }
                refreshOverlay();
                // In the waiting state the stored routes are emptied before drawing, so no route
                // appears. The cleared routes are gone from routeInfo, not just hidden.
                if (orderInfo.status == 2) {  //如果为等客状态，则不显示路线
                    this.routeInfo.setRoutes(new ArrayList<RouteInfo>());
                }
                this.routeOverlay.drawRoute(this.routeInfo, true, orderInfo.waitingState, orderInfo.arrived);
                updateWayPointMarkers();
                BasePointOverlay pointOverlay = routeOverlay.getDriverOverlay();
                if (pointOverlay != null) {
                    pointOverlay.showInfoWindow();
                }
            }

            if (forbidParkingManager != null) {
                forbidParkingManager.setMap(map);
            }
        }
    }

    /**
     * Marks the order points as applied even without a map, so doUpdateRoute later copies start
     * and end into whichever overlay exists. With a map it either creates the overlay or moves the
     * existing start and end markers.
     */
    private void initRouteOverlay() {
        orderInfo.poiInitialized = true;
        LatLng start = null;
        if (orderInfo.startPoi != null) {
            start = orderInfo.startPoi.getCoordinate();
        }
        LatLng end = null;
        if (orderInfo.endPoi != null) {
            end = orderInfo.endPoi.getCoordinate();
        }
        // With no map nothing is drawn, and the points wait for the next overlay creation.
        if (this.map != null) {
            if (this.routeOverlay == null) {
                this.routeOverlay = new RouteOverlay(this.context, this.map, this.options, start, end, this.managerListener, true, orderInfo.needOverlay, orderInfo.useCustomMarkers);
                if (!overlayProviders.isEmpty()) {
                    this.routeOverlay.setOverlayProviders(overlayProviders);
                }
                refreshOverlay();
                return;
            }
            this.routeOverlay.setStartPosition(start);
            this.routeOverlay.setEndPosition(end);
        }
    }

    /**
     * Redraws waypoint markers from a copy of the manager's list, so adding the end waypoint does
     * not change the manager's own list.
     */
    private void updateWayPointMarkers() {
        if (wayPointManager != null && routeOverlay != null) {
            List<WayPoint> points = new ArrayList<>(wayPointManager.getWayPoints());
            // With default markers, the end waypoint is drawn like the other waypoints. With
            // custom markers, the start and end waypoints are instead attached to the existing
            // start and end markers as their objects.
            if (!orderInfo.useCustomMarkers) {
                points.add(orderInfo.endWayPoint);
            } else {
                Marker startMarker = routeOverlay.getStartMarker();
                if (startMarker != null) {
                    WayPoint startWayPoint = orderInfo.startWayPoint;
                    if (startWayPoint != null) {
                        startMarker.setObject(startWayPoint.getMarkerObject());
                    }
                }
                Marker endMarker = routeOverlay.getEndMarker();
                if (endMarker != null) {
                    WayPoint endWayPoint = orderInfo.endWayPoint;
                    if (endWayPoint != null) {
                        endMarker.setObject(endWayPoint.getMarkerObject());
                    }
                }
            }
            routeOverlay.setWayPoints(points, wayPointManager.getNextWayPoint());
        }
    }

    // ---------------------------------- 司机状态指令 ----------------------------------
    public void setPassengerInfo(PassengerInfo passengerInfo) {
        if (passengerInfo == null) {
            this.passengerInfo = new PassengerInfo();
        } else {
            this.passengerInfo = passengerInfo;
        }
    }

    public void setPassengerOnline(boolean online) {
        this.passengerOnline = online;
        updateSamplingState();
    }

    /**
     * Acts only on transitions. It starts the loop (20001 now) when both passengerOnline and
     * naviActive become true, and stops it (20002) when either turns false. Repeated calls with
     * the same inputs do nothing.
     */
    private void updateSamplingState() {
        if (sampling) {
            if (!passengerOnline || !naviActive) {
                sampling = false;
                sendStateMessage(20002, 0L);
            }
        } else {
            if (passengerOnline && naviActive) {
                sampling = true;
                sendStateMessage(20001, 0L);
            }
        }
    }

    public boolean isDriverStateSelectable() {
        return (config != null) && config.isDriverStateSelectable();
    }

    public void setPickupPointType(int type) {
        try {
            if (orderInfo.onlineXml != null) {
                orderInfo.onlineXml.setPickupPointType(type);
                if (this.naviManager != null) {
                    this.naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
                }
            }
            // A pickup-point type change recalculates only during pickup and after a successful
            // calculation. Before the first result, the next calculation picks up the new XML
            // anyway.
            if (orderInfo.status == 1 && calcSucceeded) {
                reCalculateRoute();
            }
        } catch (Throwable e) {
            Logger2.error(true, "setPickupPointType 异常！", buildLogInfo("setPickupPointType", null), e);
        }
    }

    /**
     * Copies config into orderInfo, then into the style options, overlay, multi-route mode and
     * bound view, in that order, so the overlay refresh sees the updated options.
     */
    private void configHost() {
        if (config.isCarHailingMode()) {
            orderInfo.speedLimit = 10;
        } else {
            orderInfo.speedLimit = config.getSpeedLimit();
        }
        orderInfo.uploadInterval = config.getUploadInterval();
        orderInfo.multiRouteEnabled = config.isMultiRouteEnabled();
        orderInfo.waitingState = config.getWaitingState();
        // pathSelect is true only for waitingState 1. drawRoutes then skips the remaining-distance
        // update while waiting.
        orderInfo.pathSelect = (config.getWaitingState() == 1);

        applyOptions(); //config 下发的options信息更新到options中
        refreshOverlay();
        syncMultipleRouteMode();
        if (null != this.naviView) {
            this.naviView.setRouteOverlayOptions(options);
        }
    }

    public void setSmoothFactor(float smoothFactor) {
        this.smoothFactor = smoothFactor;
    }

    private void applyOptions() {
        if (this.options != null) {
            DriverProfile profile = config.getDriverProfile();
            this.options.setUploadInterval(config.getUploadInterval());
            this.options.setTrafficVisible(config.isTrafficVisible());
            this.options.setTurnArrowVisible(config.isTurnArrowVisible());
            this.options.setShowUserInfo(config.isShowUserInfo());
            this.options.setShowDirection(config.isShowDirection());
            if (null != profile) {
                this.options.setIcons(profile.getStartIcon(), profile.getEndIcon(), profile.getCarIcon(), profile.getWayPointIcon());
            }
        }
    }

    public void setRouteDelay(int delayValue) {
        orderInfo.routeDelay = delayValue;
    }

    private void queryUserInfo() {
        if (null != netClient) {
            netClient.queryUserInfo();
        }
    }

    public void requestRestoreChangePointRoute() {
        if (orderInfo.orderType == 1) {
            return;
        }
        if (null != netClient) {
            postActionMessage(113, 0L);
        }
    }

    public void requestShareRoute() {
        if (null != netClient) {
            netClient.requestShareRoute();
        }
    }

    /**
     * Needs config to be set. Showing user info queues a user-info query on every call, while
     * hiding it removes user and waypoint markers from an existing overlay.
     */
    private void refreshOverlay() {
        DriverProfile profile = config.getDriverProfile();
        boolean showUserInfo = config.isShowUserInfo();
        if (routeOverlay != null) {
            if (profile != null) {
                routeOverlay.setIcons(profile.getStartIcon(), profile.getEndIcon(), profile.getCarIcon(), profile.getWayPointIcon());
            }
            routeOverlay.setTrafficVisible(config.isTrafficVisible());
            routeOverlay.setTurnArrowVisible(config.isTurnArrowVisible());
            routeOverlay.setRouteWidth(config.getRouteWidth());
            if (!showUserInfo) {
                routeOverlay.removeUserMarkers();
                routeOverlay.removeWayPointMarkers();
            }
            routeOverlay.setShowDirection(config.isShowDirection());
            if (naviMode) {
                routeOverlay.switchToNaviMode();
            } else {
                routeOverlay.switchToSctxMode();
            }
        }
        // Runs even when no overlay exists yet, so the query starts as soon as user info is
        // enabled.
        if (showUserInfo) {
            postActionMessage(101, 0L);
        }
    }

    /**
     * Stores the mode in orderInfo as well, because navigation setup code reads it from there.
     */
    private void syncMultipleRouteMode() {
        orderInfo.multipleRouteMode = config.isMultipleRouteMode();
        if (naviManager != null) {
            naviManager.setMultipleRouteNaviMode(config.isMultipleRouteMode());
        }
    }

    private void postShareRouteRequest() {
        postActionMessage(108, 0L);
    }

    /**
     * Everything is handed to NaviUtils.startNavi, including whether the last calculation
     * succeeded and the current label. Exceptions are logged and not passed to the caller.
     */
    public void startNavi(Context context, INaviInfoCallback callback, NaviStartListener listener) {
        try {
            boolean routeType = config == null || config.isCarHailingMode();
            NaviUtils.startNavi(context,
                    callback,
                    listener,
                    naviManager,
                    orderInfo,
                    wayPointManager,
                    routeType,
                    amapCarInfo,
                    calcSucceeded,
                    labelId);
        } catch (Throwable e) {
            Logger2.error(true, "", buildLogInfo("startNavi", null), e);
        }
    }

    // ---------------------------------- 状态变化指令 ----------------------------------
    public void setNaviStateListener(NaviStateListener listener) {
        this.naviStateListener = listener;
    }

    public NaviStateListener getRouteListener() {
        return naviStateListener;
    }

    /**
     * The mode is stored before the overlay check, so a later overlay picks it up through
     * refreshOverlay even when none exists now.
     */
    public void change2SctxMode() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("controller切换到同显模式");
            naviMode = false;
            if (this.routeOverlay != null) {
                Logger2.debug(true, stringBuilder.toString(), buildLogInfo("change2SctxMode", null));
                this.routeOverlay.switchToSctxMode();
            } else {
                Logger2.warn(true, stringBuilder.append(", mSCTXRouteOverlay为null！！").toString(), buildLogInfo("change2SctxMode", null));
            }
        } catch (Throwable e) {
            Logger2.error(true, "change2SctxMode 异常！", buildLogInfo("change2SctxMode", null), e);
        }
    }

    public boolean isNaviViewBound() {
        return this.naviView != null;
    }

    public void change2NaviMode() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("controller切换到导航模式");
            naviMode = true;
            if (this.routeOverlay != null) {
                Logger2.debug(true, stringBuilder.toString(), buildLogInfo("change2NaviMode", null));
                this.routeOverlay.switchToNaviMode();
            } else {
                Logger2.warn(true, stringBuilder.append(", mSCTXRouteOverlay为null！！").toString(), buildLogInfo("change2NaviMode", null));
            }
        } catch (Throwable e) {
            Logger2.error(true, "change2NaviMode 异常！", buildLogInfo("change2NaviMode", null), e);
        }
    }

    /**
     * Carpool only. It finds the first waypoint whose user id and type both match, removes it, and
     * updates that user's pair: status 1 removes the pair, any other status resets it. For user U
     * with status 1 and waypoints [U type 0, U type 1], only the second is removed. A
     * recalculation is queued whether or not anything matched.
     */
    public void changeUserStatus(String userId, int status) {
        try {
            int index = -1;
            if (TextUtils.isEmpty(userId) || (orderInfo.orderType != 1)) {
                return;
            }
            List<WayPoint> points = (wayPointManager != null) ? wayPointManager.getWayPoints() : null;
            if ((points != null) && (points.size() > 0)) {
                for (int i = 0; i < points.size(); i++) {
                    WayPoint wayPoint = points.get(i);
                    // The match needs both the user id and a waypoint type equal to status, so the
                    // same user can have separate waypoints of different types.
                    if (userId.equals(wayPoint.getUserId()) && (wayPoint.getType() == status)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    points.remove(index);
                    List<WayPointPair> pairs = orderInfo.wayPointPairs;
                    if ((pairs != null) && (pairs.size() > 0)) {
                        for (int i = 0; i < orderInfo.wayPointPairs.size(); i++) {
                            WayPointPair pair = orderInfo.wayPointPairs.get(i);
                            if (userId.equals(pair.getUserId())) {
                                // Only the first pair for the user is changed; the loop breaks
                                // right after.
                                if (status == 1) {
                                    orderInfo.wayPointPairs.remove(pair);
                                } else {
                                    pair.resetStatus();
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Posted even when nothing was removed, after 100 ms, replacing any pending 106.
            postActionMessage(106, 100L);
        } catch (Exception e) {
            Logger2.error(true, "changeUserStatus 异常！", buildLogInfo("changeUserStatus", null), e);
        }
    }

    /**
     * Returns false in order states 0 and 4, and for an express order waiting with any non-zero
     * waitingState. A refusal is reported once as error 5001, with the driver's last navigation
     * position.
     */
    public boolean canChangeView2NaviMode() {
        boolean result = true;
        if ((orderInfo.status == 0) || (orderInfo.status == 4)) {
            result = false;
            Logger2.warn(true, "当前订单状态不允许切换到导航模式，当前订单状态："
                            + orderInfo.status,
                    buildLogInfo("canChangeView2NaviMode", null));
        }
        // Waiting with waitingState 1 or 2 has no pickup route on screen, so navigation view is
        // refused.
        if ((orderInfo.orderType == 0)
                && (orderInfo.status == 2)
                && (orderInfo.waitingState != 0)) {
            result = false;
            Logger2.warn(true, "等客状态下非显示接客路线，不允许切换到导航模式，当前等客模式："
                            + orderInfo.waitingState,
                    buildLogInfo("canChangeView2NaviMode", null));
        }
        if (!result) {
            EventReporter.reportError(context, orderInfo.orderId, orderInfo.orderType, orderInfo.status,
                    5001, ErrorCode.getMessage(5001),
                    driverLatLng, true);
        }
        return result;
    }

    public AMapNavi getNaviManager() {
        return this.naviManager;
    }

    public boolean isNaviFlag() {
        return naviFlag;
    }

    /**
     * Accepted only for non-carpool orders in pickup (state 1), with a valid POI and coordinate
     * that differs from the current start. Then it moves the start marker, queues a type 3
     * waypoint upload and recalculates. Every refusal is only logged.
     */
    public void updateStartPOIInfo(Poi poi) {
        LogParams logParams = buildLogInfo("updateStartPOIInfo", null);
        try {
            if (orderInfo.orderType == 1) {
                Logger2.warn(true, "拼车单无法变更上车点！！！", logParams);
                return;
            }
            if (orderInfo.status != 1) {
                Logger2.warn(true, "当前状态为：" + orderInfo.status + ", 无法变更上车点！！", logParams);
                return;
            }
            if (!SctxUtil.isValidPoi(poi)) {
                Logger2.warn(true, "上车点为空，无法变更上车点！！", logParams);
                return;
            }
            if ((poi.getCoordinate() == null) || !SctxUtil.isValidLatLng(poi.getCoordinate())) {
                Logger2.warn(true, "上车点经纬度为空或经纬度无效，无法变更上车点！！", logParams);
                return;
            }
            if (SctxUtil.isSamePoi(poi, orderInfo.startPoi)) {
                Logger2.warn(true, "上车点相同，无法变更上车点！！", logParams);
                return;
            }
            Logger2.debug(true, "变更上车点", logParams);
            orderInfo.startPoi = poi;
            notifyWaitPsgGuide(poi);
            initRouteOverlay();
            sendWayPointMessage(3);
            reCalculateRoute();
        } catch (Throwable e) {
            Logger2.error(true, "updateStartPOIInfo 异常 " + e, logParams, e);
        }
    }

    /**
     * Same rules as updateStartPOIInfo, but for the end point, in serving (state 3). The
     * wait-for-passenger guide is not told.
     */
    public void updateEndPOIInfo(Poi poi) {
        LogParams logParams = buildLogInfo("updateEndPOIInfo", null);
        try {
            if (orderInfo.orderType == 1) {
                Logger2.warn(true, "拼车单不允许更改终点！！", logParams);
                return;
            }
            if (orderInfo.status != 3) {
                Logger2.warn(true, "当前状态为：" + orderInfo.status + ", 无法变更下车点！！", logParams);
                return;
            }
            if (!SctxUtil.isValidPoi(poi)) {
                Logger2.warn(true, "下车点为空，无法进行更改！！", logParams);
                return;
            }
            if ((poi.getCoordinate() == null) || !SctxUtil.isValidLatLng(poi.getCoordinate())) {
                Logger2.warn(true, "下车点经纬度为空或经纬度无效，无法变更下车点！！", logParams);
                return;
            }
            if (SctxUtil.isSamePoi(poi, orderInfo.endPoi)) {
                Logger2.warn(true, "下车点相同，无法变更下车点！！", logParams);
                return;
            }
            Logger2.debug(true, "修改下车点", logParams);
            orderInfo.endPoi = poi;
            initRouteOverlay();
            sendWayPointMessage(3);
            reCalculateRoute();
        } catch (Throwable e) {
            Logger2.error(true, "updateEndPOIInfo 异常 " + e, logParams, e);
        }
    }

    /**
     * Serving only, non-carpool. If WayPointManager reports no change, nothing happens. A null or
     * empty list clears all waypoints, and any change is followed by a type 1 upload and a
     * recalculation.
     */
    public void updateWayPointsPOIInfo(List<Poi> wayPointList) {
        LogParams logParams = buildLogInfo("updateWayPointsPOIInfo", null);
        try {
            if (orderInfo.orderType == 1) {
                Logger2.warn(true, "拼车单修改途径点无效!", logParams);
                return;
            }
            if (orderInfo.status != 3) {
                Logger2.warn(true, "当前状态为：" + orderInfo.status + ", 无法变更途经点！！", logParams);
                return;
            }
            if (wayPointManager == null) {
                Logger2.warn(true, "WayPointManager初始化异常，无法修改途经点!", logParams);
                return;
            }
            if (!wayPointManager.isChanged(wayPointList)) {
                Logger2.warn(true, "途径点相同，无法修改途经点!", logParams);
                return;
            }
            Logger2.debug(true, "变更行程中途经点信息", logParams);
            // Empty input clears the waypoints instead of being treated as no change.
            if ((wayPointList != null) && !wayPointList.isEmpty()) {
                wayPointManager.setPoiWayPoints(wayPointList);
            } else {
                wayPointManager.clear();
            }
            sendWayPointMessage(1);
            reCalculateRoute();
        } catch (Throwable e) {
            Logger2.error(true, "updateWayPointsPOIInfo 异常 " + e, logParams, e);
        }
    }

    public void notifyPassengerPosition(LatLng latLng) {
        if ((passengerPositionListener != null) && passengerSelectMode) {
            passengerPositionListener.onPassengerPosition(latLng);
        }
    }

    /**
     * Delivers user positions only in select mode with a listener. The main user comes first, if
     * it has an id, followed by the other users. An empty result is not delivered.
     */
    public void updateUserInfo(UserInfoResult result) {
        if (null != this.passengerPositionListener && this.passengerSelectMode) {
            List<UserInfoEntry> userInfoEntries = new ArrayList<>();
            if ((result != null) && (result.userId != null)) {
                UserInfoEntry userInfoEntry = new UserInfoEntry();
                userInfoEntry.setUserId(result.userId);
                userInfoEntry.setLocation(result.location);
                userInfoEntries.add(userInfoEntry);
            }
            List<UserInfoItem> items = (result != null) ? result.otherUsers : null;
            if ((items != null) && (items.size() > 0)) {
                for (UserInfoItem item : items) {
                    UserInfoEntry info = new UserInfoEntry();
                    info.setUserId(item.getUserId());
                    info.setLocation(item.getLocation());
                    userInfoEntries.add(info);
                }
            }
            if (userInfoEntries.size() > 0) {
                passengerPositionListener.onUserInfoUpdate(userInfoEntries);
            }
        }
    }

    public void notifyCalculateRouteFailure() {
        if (this.naviEventListener != null) {
            naviEventListener.onCalculateRouteFailure();
        }
    }

    /**
     * Clears the XML, detaches it from navigation, stops navigation and destroys the shared
     * AMapNavi instance. Any failure is swallowed, because this runs inside destroy.
     */
    private void destroyAMapNavi() {
        try {
            if (this.naviSession != null) {
                this.naviSession.destroy();
                this.naviSession = null;
            }
            OnlineCarHailingXml onlineCarInfo = orderInfo.onlineXml;
            if (onlineCarInfo != null) {
                onlineCarInfo.clear();
            }
            // naviManager is set to null afterwards, so methods that check it stop acting on
            // navigation.
            if (this.naviManager != null) {
                this.naviManager.setOnlineCarHailingXML(null);
                this.naviManager.stopNavi();
                AMapNavi.destroy();
                this.naviManager = null;
                Logger2.debug(true, "销毁driveManger时停止导航stopNavi",
                        LogParams.of(null, new LogInfo(false, "DriverRouteController", "destroyAMapNavi")));
            }
        } catch (Throwable ignore) {
        }
    }

    private void sendErrorState(int type, String desc) {
        if (this.errorListener != null) {
            this.errorListener.onResult(type, desc);
        }
    }

    /**
     * The listener failure is logged and does not stop the error report, which is always sent.
     */
    public void notifyError(int code, String message) {
        try {
            if (naviEventListener != null) {
                naviEventListener.onError(code, message);
            }
        } catch (Throwable e) {
            Logger2.error(true, "onError 异常！", buildLogInfo("onError", e.getMessage()), e);
        }
        EventReporter.reportError(context, orderInfo.orderId, orderInfo.orderType, orderInfo.status, code, message,
                orderInfo.currentLatLng, true);
    }

    public boolean selectRoute(long routeId) {
        return selectRoute(String.valueOf(routeId));
    }

    /**
     * Selects the route in navigation and, outside waiting, starts navigation whatever the result.
     * If the selection fails while a post-calculation choice was pending, queued uploads are
     * replaced by a route redraw (1004) after 200 ms. A successful choice while serving is
     * uploaded to the server as a driver selection.
     */
    public boolean selectRoute(String id) {
        boolean result;
        LogParams logParams = LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                new LogInfo(true, "DriverRouteController", "selectRoute"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("选择路线");
        if (this.naviManager != null) {
            stringBuilder.append(", routeId:" + id);
            // The pending-choice flag is read and cleared first, so a second call does not trigger
            // the recovery path again.
            boolean selectingRoute = orderInfo.selectingRoute;
            orderInfo.selectingRoute = false;
            result = NaviUtils.selectRoute(naviManager, id);
            EventReporter.reportSelectRoute(context, orderInfo.orderId, orderInfo.status, orderInfo.currentLatLng, id);
            // Navigation starts here even when the selection failed, so it runs on whichever route
            // is current.
            if (orderInfo.status != 2) {
                stringBuilder.append(", NaviType: ");
                stringBuilder.append(naviManager.getNaviType());
                boolean startNaviSuccess = naviManager.startNavi(orderInfo.routeDelay);
                stringBuilder.append(",不是等客状态,直接开启导航，result: ");
                stringBuilder.append(startNaviSuccess);
            }
            // 104, 1007 and 103 are removed, so doUpdateRoute is the next upload rather than a
            // stale one.
            if (!result && selectingRoute) {
                if (actionHandler != null) {
                    actionHandler.removeMessages(104);
                    actionHandler.removeMessages(1007);
                    actionHandler.removeMessages(103);
                    Logger2.warn(true, "selectRoute 选路时算路失败，请求更新路线！", logParams);
                    postActionMessage(1004, 200L);
                }
            }

            // Only a successful choice during serving is reported to the server, via message 105
            // with no deduplication.
            if (result) {
                Logger2.debug(true, stringBuilder.append("，成功！").toString(), logParams);
                if (orderInfo.status == 3) {
                    sendSelectRouteMessage(id);
                }
            } else {
                // A failure that names the route already in use is logged as no switch needed
                // rather than as an error.
                AMapNaviPath curNaviPath = naviManager.getNaviPath();
                if (curNaviPath != null && TextUtils.equals(String.valueOf(curNaviPath.getPathid()), id)) {
                    stringBuilder.append("选择路线当前路线相同，不需要切换！");
                } else {
                    stringBuilder.append(", 失败! ");
                }
                Logger2.warn(true, stringBuilder.toString(), logParams);
            }
        } else {
            result = false;
            Logger2.warn(true, stringBuilder.append(", 导航未初始化，不执行导航的任何操作！！！").toString(), logParams);
        }
        return result;
    }

    /**
     * Builds the server request for a route choice from the given order state. selectorType is 0
     * for a passenger choice, which also carries the passenger position, and 1 for a driver
     * choice.
     */
    public static OrderRequest buildSelectRouteActionUploadParams(DriverOrderState state, boolean byPassenger,
                                                                  String routeId, String selectTime,
                                                                  LatLng passengerPosition) {
        LogParams logParams = LogParams.of(new LogContext(state.orderId, state.status),
                new LogInfo(false, "DriverRouteController", "buildSelectRouteActionUploadParams"));
        OrderRequest request = new OrderRequest();
        request.orderId = state.orderId;
        request.orderType = state.orderType;
        request.orderStatus = state.status;
        request.timestamp = SctxUtil.getTimeString();
        request.driverPosition = state.currentLatLng;
        request.routeId = routeId;
        request.selectTime = selectTime;
        if (byPassenger) {
            request.selectorType = 0;
            request.passengerPosition = passengerPosition;
            Logger2.debug(true, "生成选路事件param请求参数，乘客", logParams);
        } else {
            request.selectorType = 1;
            Logger2.debug(true, "生成选路事件param请求参数，司机", logParams);
        }
        return request;
    }

    /**
     * The request is built now, with the current state and time, so later state changes do not
     * alter what is uploaded.
     */
    private void sendSelectRouteMessage(String routeId) {
        Message message = Message.obtain();
        message.what = 105;
        message.obj = buildSelectRouteActionUploadParams(orderInfo, false, routeId, SctxUtil.getTimeString(), null);
        sendMessageToActionHandler(message, 100L, false);
    }

    private void uploadSelectRoute(Message message) {
        if (netClient != null && message != null) {
            OrderRequest request = (OrderRequest) message.obj;
            if (request != null) {
                netClient.uploadSelectRoute(request);
            }
        }
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    /**
     * A null info is ignored. A missing order id or relay point throws. A valid relay is stored in
     * routeInfo, a type 4 waypoint upload and a route upload are queued, and orderInfo is flagged
     * as relay.
     */
    public void setRelayOrderInfo(SCTXRelayOrderInfo info) throws AMapException {
        LogContext logContext = new LogContext(orderInfo.orderId, orderInfo.status);
        LogInfo logInfo = new LogInfo(true, "DriverRouteController", "setRelayOrderInfo");
        if (info == null) {
            Logger2.warn(true, "设置空的接力单信息", LogParams.of(logContext, logInfo));
            return;
        }
        if (TextUtils.isEmpty(info.getOrderId()) || (info.getRelayPoint() == null)) {
            Logger2.warn(true, "接力单订单信息, 设置有误!!", LogParams.of(logContext, logInfo));
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        Logger2.debug(true, "设置接力单信息", LogParams.of(logContext, logInfo));
        // With no routeInfo nothing is stored, and the method returns without error.
        if (this.routeInfo != null) {
            this.routeInfo.setRelayOrderInfo(info);
            sendWayPointMessage(4);
            orderInfo.relayOrder = true;
            postActionMessage(103, 0L);
            EventReporter.reportRelayOrder(context, orderInfo.orderId, orderInfo.status, orderInfo.currentLatLng, info);
        }
    }

    /**
     * Reports through errorListener: code 0 when a relay was cleared, 2101 when none was set, and
     * 2100 if clearing throws. The event report names the cleared relay order, or "UNKNOWN".
     */
    public void clearRelayOrderInfo() {
        try {
            Logger2.debug(true, "取消订单，设置接力单信息",
                    LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                            new LogInfo(true, "DriverRouteController", "clearRelayOrderInfo")));
            String orderId = "UNKNOWN";
            if ((routeInfo != null) && (routeInfo.getRelayOrderInfo() != null)) {
                orderId = routeInfo.getRelayOrderInfo().getOrderId();
                routeInfo.setRelayOrderInfo(null);
                orderInfo.relayOrder = false;
                sendErrorState(0, ErrorCode.getMessage(0));
            } else {
                sendErrorState(2101, ErrorCode.getMessage(2101));
            }
            EventReporter.reportRelayOrderCleared(context, orderInfo.orderId, orderInfo.status, orderInfo.currentLatLng, orderId);
        } catch (Throwable e) {
            e.printStackTrace();
            sendErrorState(2100, ErrorCode.getMessage(2100));
        }
    }

    public void notifyWaitPsgGuide(Poi poi) {
        if (this.waitPsgGuide != null) {
            this.waitPsgGuide.setStartPoi(poi);
        }
    }

    public void clearHistoryAccident() {
        if (historyAccidentManager != null) {
            historyAccidentManager.clear();
        }
    }

    public void setWayPointListener(RelayListener wayPointListener) {
        this.relayListener = wayPointListener;
        if (this.waitPsgGuide != null) {
            this.waitPsgGuide.setListener(wayPointListener);
        }
    }

    public void clearForbidParkingArea() {
        if (forbidParkingManager != null) {
            forbidParkingManager.clear();
        }
    }

    public void setForbidParkingListener(ForbidParkingListener listener) {
        if (forbidParkingManager != null) {
            forbidParkingManager.setListener(listener);
        }
    }

    public void setHistoryAccidentListener(HistoryAccidentListener listener) {
        if (historyAccidentManager != null) {
            historyAccidentManager.setListener(listener);
        }
    }

    /**
     * The history points only reach navigation as part of the whole XML, which is pushed again
     * after each change.
     */
    public void setHistoryPoints(List<SCTXTraceLocation> history) {
        try {
            Logger2.debug(true, "调用设置历史点接口", buildLogInfo("setHistoryPoints", null));
            if (null != orderInfo.onlineXml) {
                orderInfo.onlineXml.setHistoryPoints(history);
                if (null != naviManager) {
                    naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
                }
            }
        } catch (Throwable e) {
            Logger2.error(true, "setHistoryPoints 异常！", buildLogInfo("setHistoryPoints", null), e);
        }
    }

    /**
     * Same push pattern as setHistoryPoints: change onlineXml, then send the whole string.
     */
    public void setEhStrategy(String addition) {
        try {
            if (null != orderInfo.onlineXml) {
                orderInfo.onlineXml.setEhStrategy(addition);
                if (null != naviManager) {
                    naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
                }
            }
        } catch (Throwable e) {
            Logger2.error(true, "setEhStrategy 异常！", buildLogInfo("setEhStrategy", null), e);
        }
    }

    /**
     * An empty description is not attached. The order context is included whenever orderInfo
     * exists.
     */
    private LogParams buildLogInfo(String method, String desc) {
        LogContext logContext = null;
        if (null != orderInfo) {
            logContext = new LogContext(orderInfo.orderId, orderInfo.status);
        }
        LogInfo logInfo = new LogInfo(false, "DriverRouteController", method);
        if (!TextUtils.isEmpty(desc)) {
            logInfo.setDescription(desc);
        }
        return LogParams.of(logContext, logInfo);
    }

    /**
     * Goes through sendTaskMessage, so a new state message replaces any queued one with the same
     * number.
     */
    private void sendStateMessage(int action, long delayed) {
        Message message = Message.obtain();
        message.what = action;
        sendTaskMessage(message, delayed);
    }

    /**
     * Throttles timed route uploads. If less than the upload interval has passed since the last
     * calculation, it reschedules itself for the rest of the interval. With 10000 ms and 4000 ms
     * elapsed, it posts 1007 again after 6000 ms and drops any queued 103.
     */
    private void onRouteTimeout() {
        long now = System.currentTimeMillis();
        long elapsed = now - orderInfo.lastRouteCalcTime;
        // With no action handler the check falls through and the upload runs at once.
        if (elapsed < orderInfo.uploadInterval) {
            if (actionHandler != null) {
                actionHandler.removeMessages(103);
                postActionMessage(1007, orderInfo.uploadInterval - elapsed);
                return;
            }
        }
        // Uploads with calculation and delay, the combination used only by this path.
        sendRouteUpdate(true, true);
    }

    /**
     * Registers at most once per controller: once locationManager is set, later calls do nothing,
     * even after stopLocation.
     */
    private void startLocation() {
        if (locationManager == null) {
            locationManager = LocationManager.getInstance(context);
            if (locationManager != null) {
                locationManager.addListener(locationListener);
                locationManager.start();
            }
        }
    }

    private void stopLocation() {
        if (locationManager != null) {
            locationManager.removeListener(locationListener);
            locationManager.stop();
        }
    }

    /**
     * Handles every raw location fix. It stores it, logs at most every 5.2 s, and drops failed or
     * zero fixes. With an active order, a fix accurate to under 50 m can stand in for navigation
     * positions or trigger a recalculation after the destination is passed. Self-check uploads are
     * throttled to their own interval.
     */
    private final LocationManager.LocationListener locationListener = new LocationManager.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Stored before the null and error checks, so orderInfo.locationInfo also reflects
            // failed and missing fixes.
            saveLocation(location);
            if (location == null) {
                return;
            }

            // Only the log is throttled; the rest of the method runs for every fix.
            if (System.currentTimeMillis() - lastLocationTime > 5200L) {
                lastLocationTime = System.currentTimeMillis();
                LocationLog locationLog = new LocationLog(location);
                LogContext logContext = null;
                if (orderInfo != null) {
                    logContext = new LogContext(orderInfo.orderId, orderInfo.status);
                }
                if (location.getErrorCode() != 0) {
                    Logger2.warn(true, "定位SDK位置回调, 定位失败！！！", LogParams.of(logContext, locationLog));
                } else {
                    Logger2.debug(true, "定位SDK位置回调", LogParams.of(logContext, locationLog));
                }
            }

            // A non-zero error code means the fix failed, so it is not used for position.
            if (location.getErrorCode() != 0) {//错误点直接返回
                return;
            }

            if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            }
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            // Updated even without an active order, so reports sent in state 0 still carry a
            // position.
            orderInfo.currentLatLng = loc;
            // With no order state, nothing is uploaded or recalculated.
            if (orderInfo.status == 0) {
                return;
            }

            // Fixes less accurate than 50 m are used only for the self-check below.
            if (location.getAccuracy() < 50.0F) {
                // 导航位置长时间未回调时，使用定位点
                if (orderInfo.naviPaused && !((orderInfo.status == 1 || orderInfo.status == 3)
                        && !orderInfo.arrived)) {
                    // Used when navigation positions have stopped for 30 s, unless the driver is
                    // on an unfinished pickup or serving leg. Match index -1 marks the position as
                    // not matched to the route.
                    uploadPosition(location.getBearing(),
                            loc,
                            -1,
                            false,
                            false,
                            -1.0F);
                }
                // After arrival on a pickup or serving leg with a calculated route, the end of the
                // navigation path acts as the destination.
                if (orderInfo.arrived
                        && calcSucceeded && (orderInfo.status == 1 || orderInfo.status == 3)
                        && naviManager != null) {

                    AMapNaviPath naviPath = naviManager.getNaviPath();
                    if (naviPath != null) {
                        List<NaviLatLng> list = naviPath.getCoordList();
                        if (!SctxUtil.isEmpty(list)) {
                            NaviLatLng naviLatLng = list.get(list.size() - 1);
                            LatLng destLatLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                            // Recalculates once the driver is farther past the destination than
                            // the configured distance. reCalcPending keeps later fixes from
                            // queueing more until a calculation callback clears it.
                            if (NaviUtils.isPassedDestination(loc, location.getLocationType(), destLatLng, config.getPassDestinationDistance())
                                    && !reCalcPending) {
                                LogParams logParams = LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                                        new LogInfo(false, "DriverRouteController$locationListener", "onLocationChanged"));
                                Logger2.debug(true, "驶过终点超过" + config.getPassDestinationDistance() + "米，触发重新算路！！", logParams);
                                reCalcPending = true;
                                postActionMessage(106, 100L);
                            }
                        }
                    }
                }
            }

            //自报节点
            if (config.isSelfCheckEnabled() && netClient != null) {
                // Falls back to 5000 ms when no style options exist. The check reads config, so
                // setDriverConfig must have been called.
                long interval = options != null ? options.getSelfCheckInterval() : 5000L;
                long now = System.currentTimeMillis();
                if (now - orderInfo.lastCheckTime >= interval) {
                    netClient.uploadSelfCheckLocation(location);
                    orderInfo.lastCheckTime = now;
                }
            }
        }
    };

    /**
     * Copies the fix into a LocationInfo, or stores null for a missing fix, so orderInfo always
     * holds the latest callback's data.
     */
    private void saveLocation(AMapLocation location) {
        try {
            if (null != location) {
                LocationInfo info = new LocationInfo();
                info.setAccuracy(location.getAccuracy());
                info.setAltitude(location.getAltitude());
                info.setBearing(location.getBearing());
                info.setLatitude(location.getLatitude());
                info.setLongitude(location.getLongitude());
                info.setLocationType(location.getLocationType());
                info.setSpeed(location.getSpeed());
                info.setTime(location.getTime());
                orderInfo.locationInfo = info;
            } else {
                orderInfo.locationInfo = null;
            }
        } catch (Throwable ignore) {
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sends the message number as the request kind, for example 102 or 110 to 113, and obj as
     * content if it is a String. A missing or non-string obj sends an empty string.
     */
    private void sendRequest(Message message) {
        String content = "";
        int what = message.what;
        if (netClient != null) {
            try {
                Object obj = message.obj;
                if (obj != null) {
                    content = (String) obj;
                }
            } catch (Throwable ignore) {
            }
            netClient.sendRequest(content, what);
        }
    }

    /**
     * Clears the pending waypoint and, when serving, marks the first calculation of the leg as
     * first-on-board. It then calculates through NaviUtils with the current waypoints.
     */
    private void calculateRoute(boolean normalCalculate) {
        pendingWayPoint = null;
        boolean routeType = config == null || config.isCarHailingMode();
        if (orderInfo.status == 3) {
            // The stored flag defaults to TRUE. The first serving calculation stores FALSE and
            // sends 1, and every later one sends 0 until onOrderComplete removes the key.
            Boolean firstOnBoard = (Boolean) SpHelper.get(context, "amap_sctx_config", firstOnBoardKey, Boolean.TRUE);
            Boolean notFirst = Boolean.FALSE;
            if (firstOnBoard == notFirst) {
                orderInfo.onlineXml.setFirstOnBoard(0);
            } else {
                SpHelper.put(context, "amap_sctx_config", firstOnBoardKey, notFirst);
                orderInfo.onlineXml.setFirstOnBoard(1);
            }
            if (naviManager != null) {
                naviManager.setOnlineCarHailingXML(orderInfo.onlineXml.toString());
            }
        }
        // Called with true for message 106 and false for 107, which the carpool waypoint check
        // uses.
        NaviUtils.calculateRoute(naviManager, orderInfo, wayPointManager, this, normalCalculate, routeType);
    }

    private void calculateRouteForDriverRole() {
        NaviUtils.calculateRouteForDriverRole(naviManager, orderInfo, this);
    }

    /**
     * Each of these request handlers forwards the request only in its required state: a shared
     * order, serving, pickup, or serving again for a change-point restore. Otherwise it pushes the
     * matching error (3017, 3020, 3025 or 3032) back, using the message's request id.
     */
    private void handleSharedRouteRequest(Message message) {
        if (orderInfo.shareBizScene) {
            sendRequest(message);
            return;
        }
        pushErrorForMessage(message, 3017, true, false);
    }

    private void handlePassengerSelectRouteRequest(Message message) {
        if (orderInfo.status == 3) {
            sendRequest(message);
            return;
        }
        pushErrorForMessage(message, 3020, false, true);
    }

    private void handlePickupRouteRequest(Message message) {
        if (orderInfo.status == 1) {
            sendRequest(message);
            return;
        }
        pushErrorForMessage(message, 3025, false, false);
    }

    private void handleChangePointRouteRequest(Message message) {
        if (orderInfo.status == 3) {
            sendRequest(message);
            return;
        }
        pushChangePointErrorForMessage(message, "fake_push_dt_restoreroute_changepoint");
        notifyError(3032, ErrorCode.getMessage(3032));
    }

    /**
     * The request id comes from a String obj. A null obj or message gives an empty id, which
     * pushError replaces with a random UUID. A non-string obj returns without pushing anything.
     */
    private void pushErrorForMessage(Message message, int code, boolean notifyPassenger, boolean selectedByPassenger) {
        String requestId;
        if (message != null) {
            try {
                Object obj = message.obj;
                if (obj != null) {
                    requestId = (String) obj;
                } else {
                    requestId = "";
                }
            } catch (Throwable e) {
                return;
            }
        } else {
            requestId = "";
        }
        try {
            pushError(code, "", notifyPassenger, requestId, selectedByPassenger);
        } catch (Throwable ignore) {
        }
    }

    private void pushChangePointErrorForMessage(Message message, String dataType) {
        String requestId;
        if (message != null) {
            try {
                Object obj = message.obj;
                if (obj != null) {
                    requestId = (String) obj;
                } else {
                    requestId = "";
                }
            } catch (Throwable e) {
                return;
            }
        } else {
            requestId = "";
        }
        try {
            pushError(3032, "", false, requestId, false, dataType);
        } catch (Throwable ignore) {
        }
    }

    private void pushError(int code, String content, boolean notifyPassenger, String requestId, boolean selectedByPassenger) {
        pushError(code, content, notifyPassenger, requestId, selectedByPassenger, null);
    }

    /**
     * Tells the local listener and reports the error, then pushes it to the server with the
     * request id as trace id. The bundle carries the passenger-selection flag and optional data
     * type.
     */
    private void pushError(int code, String content, boolean notifyPassenger, String requestId,
                           boolean selectedByPassenger, String dataType) {
        String message = ErrorCode.getMessage(code);
        notifyError(code, message);
        // An empty request id gets a fresh random UUID, so each push still has a trace id.
        String traceId = TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId;
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectRouteOnBoardByPassengerSelf", selectedByPassenger);
        bundle.putString("dataType", dataType);
        sendPushMessage(PushExchange.buildMessage(content, traceId, 1, code, message, null, notifyPassenger,
                orderInfo.status, bundle));
    }

    /**
     * Redraws from the current navigation path. It clears the old line, fills routeInfo, drops
     * backup routes when waypoints exist, recomputes waypoint legs for carpool or waypoint routes,
     * updates remaining distance and time, and creates the overlay if needed before drawing.
     * Exceptions are logged.
     */
    private void drawRoutes() {
        try {
            if (this.routeInfo == null) {
                this.routeInfo = new RouteInfoManager();
            }
            if (this.routeOverlay != null) {
                this.routeOverlay.clearRoute();
            }
            AMapNaviPath naviPath = naviManager.getNaviPath();
            if (naviPath == null) {
                Logger2.warn(true, "路线为空，直接返回，不进行处理！！", buildLogInfo("drawRoutes", null));
                return;
            }
            // The server's route version is copied first, so the filled routeInfo carries the
            // version current at draw time.
            syncRouteVersion();
            NaviUtils.fillRouteInfo(naviPath, this.routeInfo);
            // A route with waypoints offers no alternatives, so the backup routes are emptied.
            List<WayPoint> points = wayPointManager != null ? wayPointManager.getWayPoints() : null;
            if (points.size() > 0) {
                Logger2.debug(true, "当前路线有途经点，清除备选路线。", buildLogInfo("drawRoutes", null));
                this.routeInfo.setBackupRoutes(new ArrayList<RouteInfo>());
            }
            if (orderInfo.orderType == 1 || points.size() > 0) {
                NaviUtils.updateWayPointRoute(naviManager, naviPath, this.routeInfo.getRoutePoints(), orderInfo, wayPointManager, this.routeInfo);
            }
            // The remaining-info update is skipped only while waiting with pathSelect set, that is
            // waitingState 1.
            if (orderInfo.status != 2 || !orderInfo.pathSelect) {
                // For express orders, a new path that was not among the backup routes resets the
                // remaining info to the whole path's length and time.
                if (orderInfo.orderType == 0 && !backupMatched) {
                    this.routeInfo.setRetainDistance(naviPath.getAllLength());
                    this.routeInfo.setRetainTime(naviPath.getAllTime());
                }
                if (naviEventListener != null) {
                    naviEventListener.onRetainInfoUpdate(0.0F, 0L, this.routeInfo.getRetainDistance(), this.routeInfo.getRetainTime());
                }
            }
            if (map != null) {
                // Created lazily, so carpool orders get their overlay here with the first route.
                if (this.routeOverlay == null) {
                    LatLng start = orderInfo.startPoi != null ? orderInfo.startPoi.getCoordinate() : null;
                    LatLng end = orderInfo.endPoi != null ? orderInfo.endPoi.getCoordinate() : null;
                    this.routeOverlay = new RouteOverlay(context, map, options, start, end, managerListener, true, orderInfo.needOverlay, orderInfo.useCustomMarkers);
                    if (!overlayProviders.isEmpty()) {
                        this.routeOverlay.setOverlayProviders(overlayProviders);
                    }
                    refreshOverlay();
                }
                this.routeOverlay.drawRoute(this.routeInfo, true, orderInfo.waitingState, orderInfo.arrived);
                updateWayPointMarkers();
                BasePointOverlay pointOverlay = this.routeOverlay.getDriverOverlay();
                if (pointOverlay != null) {
                    pointOverlay.showInfoWindow();
                }
            }
        } catch (Throwable e) {
            Logger2.error(true, "drawRoutes 异常！", buildLogInfo("drawRoutes", e.getMessage()), e);
        }
    }

    /**
     * Runs for message 1004. While the user is choosing among routes, nothing is uploaded. A path
     * with the same id as routeInfo is left as it is. Otherwise the route is redrawn and its
     * upload scheduled.
     */
    private void doUpdateRoute() {
        if (orderInfo.selectingRoute) {
            Logger2.debug(true, "正在选路中，不上传路线", buildLogInfo("doUpdateRoute", null));
            return;
        }
        if (routeInfo != null && naviManager != null) {
            AMapNaviPath naviPath = naviManager.getNaviPath();
            // Comparing path ids keeps repeated backup-ready events for the same route from
            // redrawing and uploading again.
            if (naviPath != null && routeInfo.getPathId() == naviPath.getPathid()) {
                Logger2.debug(true, "当前路线id和新路线id一致，不需要更新路线",
                        buildLogInfo("doUpdateRoute", "currentNaviPathId: " + naviPath.getPathid()));
                return;
            }
        }
        drawRoutes();
        if (orderInfo.poiInitialized && routeOverlay != null) {
            LatLng start = orderInfo.startPoi != null ? orderInfo.startPoi.getCoordinate() : null;
            LatLng end = orderInfo.endPoi != null ? orderInfo.endPoi.getCoordinate() : null;
            routeOverlay.setStartPosition(start);
            routeOverlay.setEndPosition(end);
        }
        // Starts the 60 s window in which uploadPosition uploads every 3 s.
        orderInfo.tempTime = System.currentTimeMillis();
        // A pending upload with calculation (103) is replaced by one without calculation (104),
        // because the route was just drawn.
        if (actionHandler != null) {
            actionHandler.removeMessages(103);
            postActionMessage(104, 0L);
        }
    }

    private void syncRouteVersion() {
        if (netClient != null) {
            routeInfo.setRouteVersion(netClient.getRouteVersion());
        }
    }

    /**
     * Only local calculations (106) are removed. Messages 107 and 109 stay queued.
     */
    private void removeCalcRouteMessages() {
        if (actionHandler == null) {
            return;
        }
        actionHandler.removeMessages(106);
    }

    /**
     * arg1 carries the waypoint change type set by sendWayPointMessage.
     */
    private void updateWayPointsToServer(Message message) {
        if (netClient == null) {
            return;
        }
        if (message == null) {
            return;
        }
        netClient.updateWayPoints(message.arg1);
    }

    /**
     * Each callback runs in its own try, so one throwing callback does not stop the others.
     */
    private void notifyRouteCallbacks() {
        try {
            if (routeCallbacks != null) {
                for (RouteCallback callback : routeCallbacks) {
                    try {
                        callback.onRouteChanged();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.warn(true, "rrsc e", null);
        }
    }

    /**
     * Carpool orders pass no start point, so only the end and waypoints drive the
     * forbidden-parking areas.
     */
    private void refreshForbidParkingArea() {
        if (forbidParkingManager != null && orderInfo != null) {
            List<WayPoint> points = wayPointManager != null ? wayPointManager.getWayPoints() : null;
            if (orderInfo.orderType == 1) {
                forbidParkingManager.refresh(null, orderInfo.endPoi, points);
                return;
            }
            forbidParkingManager.refresh(orderInfo.startPoi, orderInfo.endPoi, points);
        }
    }

    /**
     * Action-thread wrapper. Its looper setup initialises the SDK and logging on this thread
     * before any queued message runs.
     */
    private final class ActionThread extends HandlerThread {
        ActionThread(String name) {
            super(name);
        }

        /**
         * onLooperPrepared runs before the loop processes messages, so every ActionHandler message
         * sees an initialised logger.
         */
        @Override
        protected void onLooperPrepared() {
            try {
                super.onLooperPrepared();
                SdkInit.init(context, true);
                Logger2.init(context, true);
                Logger2.debug(true, "司机端内部线程初始化", LogParams.of(null, new LogInfo(false, "DriverRouteController$ActionHandlerThread", "onLooperPrepared")));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * An exception escaping the loop is printed instead of reaching the thread's
         * uncaught-exception handler, and the thread then ends.
         */
        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Task-thread wrapper with the same exception handling as ActionThread, but without SDK
     * initialisation.
     */
    private final class TaskThread extends HandlerThread {
        TaskThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            try {
                super.onLooperPrepared();
                Logger2.debug(true, "司机端内部任务-线程初始化", LogParams.of(null,
                        new LogInfo(false, "DriverRouteController$TaskHandlerThread", "onLooperPrepared")));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives map info-window requests, navigation events and route-segment taps, and turns them
     * into controller state changes and queued actions.
     */
    private final class ManagerListener implements AMap.ImageInfoWindowAdapter, NaviDriverListener, SegmentSelectListener {
        final String tag = "DriverRouteController$MyDriverRouteManagerListener";

        // ---------------- 高德地图相关监听/高德导航相关监听 ----------------
        @Override
        public View getInfoWindow(Marker marker) {
            // One SCTXInfoWindow is created on first request and returned for every marker.
            // onNaviInfoUpdate refreshes its contents.
            if (infoWindow == null) {
                infoWindow = new SCTXInfoWindow(context);
            }
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public long getInfoWindowUpdateTime() {
            return 0L;
        }

        /**
         * Called when a route is tapped on the overlay. It selects that path in navigation and,
         * outside waiting, starts navigation. Both timestamps are set to now, so uploads switch to
         * 3 s and the next one waits a full 3 s.
         */
        @Override
        public void onFocusRoute(RouteInfo routeInfo) {
            if (routeInfo != null) {
                selectedRouteId = routeInfo.getPathId();
                NaviUtils.selectRoute(naviManager, selectedRouteId);
                if ((orderInfo.status != 2)
                        && (naviManager != null)) {
                    int naviType = naviManager.getNaviType();
                    boolean startNavi = naviManager.startNavi(orderInfo.routeDelay);
                    orderInfo.tempTime = System.currentTimeMillis();
                    orderInfo.lastUploadTime = orderInfo.tempTime;
                    LogContext logContext = null;
                    if (null != orderInfo) {
                        logContext = new LogContext(orderInfo.orderId, orderInfo.status);
                    }
                    LogParams logParams = LogParams.of(logContext, new LogInfo(false, tag, "onFocusRoute"));
                    Logger2.debug(true, "收到选中路线回调，非等客状态，直接开始导航 result: " + startNavi + " naviType: " + naviType, logParams);
                }
            }
        }

        /**
         * Keeps the first arrived waypoint as pending for the driver. Express orders mark it
         * arrived at once, while carpool orders wait for the driver to handle it. The listener is
         * told even if marker handling threw.
         */
        @Override
        public void onArrivedWayPoint(int index) {
            LogParams logParams = buildLogInfo("onArrivedWayPoint", null);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("收到导航到达途径点回调， i:" + index);
            if (wayPointManager != null) {
                WayPoint wayPoint = wayPointManager.getArrivingWayPoint();
                if (wayPoint != null) {
                    try {
                        stringBuilder.append(", 到达途径点:");
                        stringBuilder.append(wayPoint.getLatLng().toString());
                        Logger2.debug(true, stringBuilder.toString(), logParams);
                        // A later arrival does not replace an unhandled earlier one.
                        if (pendingWayPoint == null) {
                            pendingWayPoint = wayPoint;
                        }
                        if (orderInfo.orderType == 0) {
                            wayPoint.setArrived(true);
                        }
                        updateWayPointMarkers();
                    } catch (Throwable e) {
                        Logger2.error(true, stringBuilder.append(", 内部处理逻辑出现异常！！").toString(), logParams, e);
                    }
                    if (null != naviEventListener) {
                        naviEventListener.onArriveWayPoint(wayPoint);
                    }
                }
            }
        }

        /**
         * Accepts a finished calculation. During serving, results with another label are
         * discarded. Otherwise it records success, shows the overlay, asks the listener whether
         * the user will choose among several routes, and starts navigation if not. It then pushes
         * yaw and route-restore outcomes to the server. An early discard skips everything,
         * including the forbidden-parking refresh.
         */
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            StringBuilder stringBuilder = new StringBuilder();
            LogParams logParams = buildLogInfo("onCalculateRouteSuccess", null);
            stringBuilder.append("收到导航算路成功回调");
            try {
                // Both flags are cleared before the label check, so even a discarded result allows
                // the next pass-destination recalculation.
                orderInfo.arrived = false;
                reCalcPending = false;
                stringBuilder.append(", 算路类型：" + aMapCalcRouteResult.getCalcRouteType());
                // A late result from the pickup leg, label "A1_1", arriving after the switch to
                // "A1_3" is dropped here.
                if (orderInfo.status == 3) {
                    AMapNaviPath naviPath = naviManager.getNaviPath();
                    if (!NaviUtils.isLabelMatched(naviPath, labelId)) {
                        stringBuilder.append(", labelId不匹配，丢弃算路结果。当前labelId:" + labelId + ", 算路结果labelId:" + naviPath.getLabelId());
                        Logger2.warn(true, stringBuilder.toString(), logParams);
                        return;
                    }
                }
                calcSucceeded = true;
                if (((orderInfo.status == 1)
                        || (orderInfo.status == 3))
                        && (null != naviView)) {
                    naviView.setRouteOverlayVisible(true);
                }

                routeIds = aMapCalcRouteResult.getRouteid();

                // The stored driver position is reset unless the route is a restore (type 200)
                // with a visible route line.
                if ((null != routeInfo)
                        && ((aMapCalcRouteResult.getCalcRouteType() != 200)
                        || ((routeOverlay != null)
                        && (routeOverlay.getRouteLine() != null)
                        && !routeOverlay.getRouteLine().isVisible()))
                ) {
                    routeInfo.setPosition(null);
                }

                // A single route never waits for the user, even if the listener asked to choose.
                List<NaviPathInfo> items = NaviUtils.getNaviPathInfos(naviManager);
                if (null != naviEventListener) {
                    if (null != items) {
                        orderInfo.selectingRoute = naviEventListener.onSelectRoute(items);
                        if (items.size() == 1) {
                            orderInfo.selectingRoute = false;
                        }
                    }
                    naviEventListener.onCalculateRouteSuccess(routeIds);
                }
                // Navigation starts here only when no choice is pending and the order is not
                // waiting. Otherwise selectRoute or onFocusRoute starts it.
                if (!orderInfo.selectingRoute && (orderInfo.status != 2) && naviManager != null) {
                    stringBuilder.append(", NaviType: ");
                    stringBuilder.append(naviManager.getNaviType());
                    boolean startNaviSuccess = naviManager.startNavi(orderInfo.routeDelay);
                    stringBuilder.append(", 不是等客状态，直接开始导航 result: ");
                    stringBuilder.append(startNaviSuccess);
                }
                Logger2.debug(true, stringBuilder.toString(), logParams);
            } catch (Throwable e) {
                Logger2.error(true, "算路成功回调中出现异常！", logParams, e);
            }

            // A yaw recalculation (type 1) with multi-route enabled is pushed to the passenger
            // side as event 3009.
            if (orderInfo.multiRouteEnabled && aMapCalcRouteResult.getCalcRouteType() == 1) {
                Logger2.debug(true, stringBuilder.append(", 开启了允许乘客端选路功能，偏航算路成功，将信息推送给乘客端").toString(), logParams);
                netClient.pushRouteEvent(3009, orderInfo.status);
            }
            // 200 为路线还原算路
            if (aMapCalcRouteResult.getCalcRouteType() == 200) {
                // Restore outcomes are checked in a fixed order: server route (3013), passenger
                // self-choice (3018, multi-route only), pickup route (3026), change-point route
                // (3028), then a plain restore (3005, multi-route only). Only the first matching
                // flag is reported and cleared.
                if (orderInfo.restoreRoute) {
                    Logger2.debug(true, "还原行中服务端推送路线成功！", buildLogInfo("onCalculateRouteSuccess", null));
                    netClient.pushRestoreResult(3013,
                            orderInfo.fromSource,
                            orderInfo.status,
                            true,
                            false);
                    orderInfo.restoreRoute = false;
                } else if (orderInfo.multiRouteEnabled && orderInfo.restoreRouteSelf) {
                    Logger2.debug(true, "还原行中乘客端自主选路-推送路线成功！", buildLogInfo("onCalculateRouteSuccess", null));
                    netClient.pushRestoreResult(3018,
                            orderInfo.fromSource,
                            orderInfo.status,
                            false,
                            true);
                    orderInfo.restoreRouteSelf = false;
                } else if (orderInfo.restoreRoutePass) {
                    Logger2.debug(true, "还原行前通过服务算路的接驾路线成功！", buildLogInfo("onCalculateRouteSuccess", null));
                    netClient.pushRestoreResult(3026,
                            orderInfo.fromSource,
                            orderInfo.status,
                            true,
                            false);
                    orderInfo.restoreRoutePass = false;
                } else if (orderInfo.restoreRouteChange) {
                    netClient.pushRestoreResultWithDataType(3028,
                            orderInfo.fromSource,
                            orderInfo.status,
                            false,
                            false,
                            "fake_push_dt_restoreroute_changepoint");
                    orderInfo.restoreRouteChange = false;
                    Logger2.warn(true,
                            "送驾中-还原修改途经点/终点绑定的路线成功！",
                            buildLogInfo("onCalculateRouteSuccess", null));
                } else if (orderInfo.multiRouteEnabled) {
                    Logger2.debug(true, "路线还原成功！！！", buildLogInfo("onCalculateRouteSuccess", null));
                    netClient.pushRouteEvent(3005, orderInfo.status);
                }
                // After any restore result, the state code is cleared and route callbacks run.
                orderInfo.stateCode = null;
                notifyRouteCallbacks();
            }
            // Forbidden-parking areas are refreshed after every accepted result.
            refreshForbidParkingArea();
        }

        /**
         * A failed restore (type 200) reports the failure code for whichever restore flag is set
         * (3014, 3027, 3019, 3029, or 3006 if none), clears that flag, and recalculates locally.
         * Other failures report error 1001 only when a NaviEventListener is set.
         */
        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            try {
                reCalcPending = false;
                if (aMapCalcRouteResult != null) {
                    // 还原工作时，显示路线失败
                    if (aMapCalcRouteResult.getCalcRouteType() == 200) {
                        // Flags are checked in a different order than in the success path: server
                        // route, pickup route, self-choice, then change point.
                        if (orderInfo.restoreRoute) {
                            netClient.pushRestoreResult(3014,
                                    orderInfo.fromSource,
                                    orderInfo.status,
                                    true,
                                    false);
                            orderInfo.restoreRoute = false;
                            Logger2.warn(true, "还原行中服务端推送路线失败！！！执行重新算路。", buildLogInfo("onCalculateRouteFailure", null));
                        } else if (orderInfo.restoreRoutePass) {
                            netClient.pushRestoreResult(3027,
                                    orderInfo.fromSource,
                                    orderInfo.status,
                                    true,
                                    false);
                            orderInfo.restoreRoutePass = false;
                            Logger2.warn(true, "还原行前通过服务算路的接驾路线失败！！！执行重新算路。", buildLogInfo("onCalculateRouteFailure", null));
                        } else if (orderInfo.restoreRouteSelf) {
                            netClient.pushRestoreResult(3019,
                                    orderInfo.fromSource,
                                    orderInfo.status,
                                    false,
                                    true);
                            orderInfo.restoreRouteSelf = false;
                            Logger2.warn(true, "还原行中乘客端自主选路-推送路线失败！！！执行重新算路。", buildLogInfo("onCalculateRouteFailure", null));
                        } else if (orderInfo.restoreRouteChange) {
                            netClient.pushRestoreResultWithDataType(3029,
                                    orderInfo.fromSource,
                                    orderInfo.status,
                                    false,
                                    false,
                                    "fake_push_dt_restoreroute_changepoint");
                            orderInfo.restoreRouteChange = false;
                            Logger2.warn(true,
                                    "送驾中-还原修改途经点/终点绑定路线失败！！！执行重新算路。",
                                    buildLogInfo("onCalculateRouteFailure", null));
                        } else {
                            netClient.pushRouteEvent(3006, orderInfo.status);
                            Logger2.warn(true, "路线还原失败！！！执行重新算路。", buildLogInfo("onCalculateRouteFailure", null));
                        }
                        // Queued without delay after any restore failure, so the driver still gets
                        // a route.
                        postActionMessage(106, 0L);
                    } else if (naviEventListener != null) {
                        try {
                            // The detail text appends the navigation error code, calculation type
                            // and error detail to the base message for 1001.
                            notifyError(1001,
                                    ErrorCode.getMessage(1001)
                                            + aMapCalcRouteResult.getErrorCode()
                                            + "], type: " + aMapCalcRouteResult.getCalcRouteType()
                                            + ", detail: " + aMapCalcRouteResult.getErrorDetail());
                            naviEventListener.onCalculateRouteFailure();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.error(true, "onCalculateRouteFailure 异常！", buildLogInfo("onCalculateRouteFailure", null), e);
            }
        }

        /**
         * Handles every navigation fix. It feeds the wait guide, skips everything else without an
         * order, matches the fix to the drawn route, and uploads the position. For carpool it
         * checks whether the driver has left a pending waypoint. It then resets the 30 s watchdog
         * that switches to raw location fixes when navigation positions stop.
         */
        @Override
        public void onLocationChanged(AMapNaviLocation location) {
            try {
                if (waitPsgGuide != null) {
                    waitPsgGuide.onNaviLocation(location);
                }
                DriverRouteController.this.naviLocation = location;
                if (orderInfo.status == 0) {
                    return;
                }
                driverLatLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
                // Index of the drawn route part that matches the fix, or -1 when there is no
                // match.
                int matchIndex = NaviUtils.matchPathIndex(location, naviManager.getNaviPath());
                boolean useNaviPath = false;
                // 优先用导航匹配
                int naviPathId = -1;
                // The navigation path is used for marker moves only once route points exist in
                // routeInfo.
                if (!SctxUtil.isEmpty(routeInfo.getRoutePoints())) {
                    useNaviPath = true;
                    // The global point index is the part's start plus the fix's point index: start
                    // 120 and point 7 give 127. Without a match it stays -1.
                    if (matchIndex != -1 && routeInfo.getPathIndexList() != null) {
                        PathIndexInfo pathIndex = (PathIndexInfo) routeInfo.getPathIndexList().get(matchIndex);
                        naviPathId = pathIndex.startIndex + location.getCurPointIndex();
                    }
                }
                float speed = location.getSpeed();
                uploadPosition(location.getBearing(),
                        driverLatLng,
                        naviPathId,
                        location.isMatchNaviPath(),
                        useNaviPath,
                        speed);
                // Carpool only. Once the driver is at least the configured distance from the
                // pending waypoint, a waypoint still pending is treated as not reached and
                // recalculated through message 107. A handled one is simply forgotten.
                if ((orderInfo.orderType == 1)
                        && (wayPointManager != null)
                        && (wayPointManager.getWayPointCount() > 0)
                        && (pendingWayPoint != null)) {
                    float distance = AMapUtils.calculateLineDistance(pendingWayPoint.getLatLng(), driverLatLng);
                    // Reads config directly, so the threshold comes from setDriverConfig.
                    if (distance >= config.getWayPointDistance()) {
                        LogParams logParams = buildLogInfo("onLocationChange", null);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("收到导航位置回调，当前订单为拼车单， 需要处理途经点，");
                        stringBuilder.append("当前位置点:");
                        stringBuilder.append(driverLatLng.toString());
                        stringBuilder.append(" 与途经点:");
                        stringBuilder.append(pendingWayPoint.getLatLng().toString());
                        stringBuilder.append(" 距离");
                        stringBuilder.append(distance);
                        stringBuilder.append("米");
                        stringBuilder.append(",超过了设置值:" + config.getWayPointDistance());
                        // Pending means the driver neither arrived nor removed it, so the arrival
                        // mark is undone before recalculating.
                        if (wayPointManager.isWayPointPending(pendingWayPoint)) {
                            Logger2.warn(true, stringBuilder.append(", 司机没有到达或者移除途经点")
                                    .append(", 触发重新算路").toString(), logParams);
                            pendingWayPoint.setArrived(false);
                            postActionMessage(107, 100L);
                        } else {
                            pendingWayPoint = null;
                            Logger2.debug(true, stringBuilder.append("，移除途径点。").toString(), logParams);
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
            // 30秒内没有导航位置回调时，改用定位点
            if (null != actionHandler) {
                // Each fix marks navigation as live (1013) and pushes the timeout (1014) 30 s
                // ahead. If fixes stop for 30 s, naviPaused turns true and the location listener
                // takes over.
                actionHandler.removeMessages(1014);
                postActionMessage(1013, 0L);
                actionHandler.sendEmptyMessageDelayed(1014, 30000L);
            }
        }

        /**
         * The reported limit becomes the reference for over-speed sampling. A value of 0 switches
         * the test off.
         */
        @Override
        public void onSpeedLimitChanged(int speed) {
            driverSpeed = speed;
        }

        /**
         * Only values 1 and 2 turn sampling on. Other values leave naviActive unchanged, and only
         * onNaviReset turns it off.
         */
        @Override
        public void onGpsSignalChanged(int satellite) {
            if (satellite == 1 || satellite == 2) {
                naviActive = true;
                updateSamplingState();
            }
        }

        /**
         * Pushes only real changes, and only for an order with an id that is not complete (state
         * below 4). Weak signal sends 4001, recovery 4002, each with a new trace id.
         */
        @Override
        public void onGpsSignalWeak(boolean weak) {
            if (!TextUtils.isEmpty(orderInfo.orderId) && (orderInfo.status < 4) && (weak != orderInfo.gpsWeak)) {
                orderInfo.gpsWeak = weak;
                String traceId = UUID.randomUUID().toString();
                boolean isWeak;
                int errCode;
                if (weak) {
                    errCode = 4001;
                    isWeak = true;
                } else {
                    isWeak = false;
                    errCode = 4002;
                }
                if (null != netClient) {
                    netClient.sendPush(PushExchange.buildGpsMessage(traceId, errCode, ErrorCode.getMessage(errCode)));
                }
                LogParams logParams = buildLogInfo("onGpsSignalWeak", null);
                String logText = "收到导航GPS信号回调, isGpsSignalWeak:" + weak;
                if (isWeak) {
                    Logger2.warn(true, logText + ", GPS信号弱！！", logParams);
                } else {
                    Logger2.debug(true, logText, logParams);
                }
            }
        }

        /**
         * Copies remaining distance, time and traffic lights from navigation into routeInfo, the
         * end waypoint and the intermediate waypoints. It then tells the listener and refreshes
         * the driver's info window.
         */
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            try {
                currentRoadName = NaviUtils.getRoadName(naviManager.getNaviPath(),
                        naviInfo.getCurStep(),
                        naviInfo.getCurLink());
                routeInfo.setRetainDistance(naviInfo.getPathRetainDistance());
                routeInfo.setRetainTime(naviInfo.getPathRetainTime());
                routeInfo.setTrafficLightCount(naviInfo.getRouteRemainLightCount());

                // The end waypoint shares the whole route's remaining values because it is the
                // route's end.
                if (orderInfo.endWayPoint != null) {
                    orderInfo.endWayPoint.setRetainDistance(routeInfo.getRetainDistance());
                    orderInfo.endWayPoint.setRetainTime(routeInfo.getRetainTime());
                }

                if ((wayPointManager != null) && (wayPointManager.getWayPointCount() > 0)) {
                    int curStep = naviInfo.getCurStep();
                    int curStepRetainTime = naviInfo.getCurStepRetainTime();
                    int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
                    NaviUtils.updateWayPointRetain(naviManager,
                            curStep,
                            curStepRetainTime,
                            curStepRetainDistance,
                            wayPointManager,
                            orderInfo,
                            routeInfo);
                }

                if (null != naviEventListener) {
                    try {
                        naviEventListener.onRetainInfoUpdate(0.0F, 0L,
                                routeInfo.getRetainDistance(),
                                routeInfo.getRetainTime());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (routeOverlay != null) {
                    if (infoWindow != null) {
                        // Remaining time is passed in whole minutes, truncated: 150 s gives 2.
                        infoWindow.updateInfo(routeInfo.getRetainDistance(), (long) (routeInfo.getRetainTime() / 60.0), 0.0F);
                    }

                    BasePointOverlay pointOverlay = routeOverlay.getDriverOverlay();
                    if (pointOverlay != null) {
                        pointOverlay.showInfoWindow();
                    }
                }
            } catch (Throwable e) {
                Logger2.error(true, "onNaviInfoUpdate 异常 " + e, buildLogInfo("onNaviInfoUpdate", null), e);
            }
        }

        /**
         * Stops sampling by clearing naviActive. updateSamplingState sends 20002 if sampling was
         * running.
         */
        @Override
        public void onNaviReset() {
            naviActive = false;
            updateSamplingState();
        }

        /**
         * Refreshes remaining time, distance and lights of the backup routes from navigation.
         * Backups without an entry in the update are dropped from the list.
         */
        @Override
        public void onPathInfoUpdated(InnerNaviInfo[] naviInfos) {
            try {
                if ((routeInfo != null) &&
                        (routeInfo.getBackupRoutes() != null) && (routeInfo.getBackupRoutes().size() > 0) &&
                        (naviInfos != null) && (naviInfos.length > 0)) {
                    List<RouteInfo> routes = new ArrayList<>();
                    routes.addAll(routeInfo.getBackupRoutes());
                    List<RouteInfo> infoList = new ArrayList<>();
                    for (RouteInfo info : routes) {
                        for (InnerNaviInfo naviInfo : naviInfos) {
                            if (info.getPathId().equals(String.valueOf(naviInfo.getPathId()))) {
                                info.setRetainTime(naviInfo.getPathRetainTime());
                                info.setRetainDistance(naviInfo.getPathRetainDistance());
                                info.setTrafficLightCount(naviInfo.getRouteRemainLightCount());
                                infoList.add(info);
                            }
                        }
                    }
                    // The rebuilt list holds only backups found in this update, in their original
                    // order.
                    routeInfo.setBackupRoutes(infoList);
                }
            } catch (Throwable e) {
            }
        }

        /**
         * Used only while serving with multi-route enabled and navigation running. A path with
         * waypoints clears the backups. Otherwise backups are rebuilt from the given paths and
         * uploaded without calculation after 600 ms.
         */
        @Override
        public void updateBackupPath(NaviPath[] paths) {
            StringBuilder sb = new StringBuilder();
            sb.append("收到导航备选路线更新回调");
            backupPaths = paths;
            if ((orderInfo.status == 3) && orderInfo.multiRouteEnabled) {
                // A navigation type of -1 means navigation is not running, so alternatives are
                // ignored.
                if ((null != naviManager) && (naviManager.getNaviType() == -1)) {
                    Logger2.debug(true, sb.append(", 非导航状态， 不做处理！").toString(), buildLogInfo("updateBackupPath", null));
                    return;
                }
                if ((actionHandler != null) && (routeInfo != null)) {
                    AMapNaviPath naviPath = naviManager.getNaviPath();
                    if (naviPath == null) {
                        return;
                    }
                    List<NaviLatLng> wayPoint = naviPath.getWayPoint();
                    // Alternatives are not offered when the current path has waypoints.
                    if ((wayPoint != null) && (wayPoint.size() > 0)) {
                        routeInfo.setBackupRoutes(new ArrayList<RouteInfo>());
                        return;
                    }

                    // A queued upload with calculation (103) is replaced by one without it (104)
                    // after 600 ms.
                    List<RouteInfo> items = NaviUtils.buildBackupRoutes(naviPath, paths);
                    routeInfo.setBackupRoutes(items);
                    actionHandler.removeMessages(103);
                    postActionMessage(104, 600L);
                }
                return;
            }
            Logger2.debug(true, sb.append(", 非行中或者不允许乘客选路，不做处理！").toString(),
                    buildLogInfo("updateBackupPath", "允许乘客选路？" + orderInfo.multiRouteEnabled));
        }

        /**
         * Sets backupMatched when the current path is among the last backup paths, which keeps the
         * remaining info in drawRoutes. It then replaces all pending uploads with a redraw (1004)
         * after 200 ms.
         */
        @Override
        public void onBackupRouteReady() {
            if (actionHandler != null) {
                backupMatched = false;
                if (backupPaths != null) {
                    for (NaviPath path : backupPaths) {
                        // Assumes navigation has a current path whenever backup paths exist.
                        if (path.getPathId() == naviManager.getNaviPath().getPathid()) {
                            backupMatched = true;
                            break;
                        }
                    }
                }
                // All three upload kinds are removed, so doUpdateRoute is the only upload left
                // queued.
                actionHandler.removeMessages(104);
                actionHandler.removeMessages(1007);
                actionHandler.removeMessages(103);
                postActionMessage(1004, 200L);
            }
        }

        /**
         * Treats the end of simulated navigation as a real arrival, for pickup or destination.
         * Unlike onArriveDestination, it does not notify the wait guide.
         */
        @Override
        public void onEmulatorEnded() {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("模拟导航");
                orderInfo.arrived = true;
                if (orderInfo.status == 1) {
                    sb.append(", 到达乘客上车点。");
                    if (null != naviEventListener) {
                        naviEventListener.onArrivePickup();
                    }
                } else if (orderInfo.status == 3) {
                    sb.append(" ,乘客目的地。");
                    if (null != naviEventListener) {
                        naviEventListener.onArriveDestination();
                    }
                }
                Logger2.debug(true, sb.toString(), buildLogInfo("onEndEmulatorNavi", null));
            } catch (Throwable e) {
                Logger2.error(true, "收到导航模拟导航到达回调后，逻辑处理异常", buildLogInfo("onEndEmulatorNavi", null), e);
            }
        }

        /**
         * Marks the order arrived and reports pickup arrival in state 1 or destination arrival in
         * state 3. Only pickup arrival also reaches the wait guide. Arrival shortens upload
         * intervals and enables the pass-destination check.
         */
        @Override
        public void onArriveDestination() {
            try {
                orderInfo.arrived = true;
                if (orderInfo.status == 1) {
                    Logger2.debug(true, "到达乘客上车点", buildLogInfo("onArriveDestination", null));
                    if (null != naviEventListener) {
                        naviEventListener.onArrivePickup();
                    }
                    // The guide learns of the pickup arrival so it can assist the wait.
                    if (waitPsgGuide != null) {
                        waitPsgGuide.onArrivePickup();
                    }
                } else if (orderInfo.status == 3) {
                    Logger2.debug(true, "到达乘客目的地", buildLogInfo("onArriveDestination", null));
                    if (null != naviEventListener) {
                        naviEventListener.onArriveDestination();
                    }
                }
            } catch (Throwable e) {
                Logger2.error(true, "onArriveDestination 异常！", buildLogInfo("onArriveDestination", e.getMessage()), e);
            }
        }

        // 接收路线更新回调
        @Override
        public void onMultiRouteChanged() {
            // Rebuilds traffic segments of the current path. While serving with multi-route
            // enabled, it also rebuilds segments of matching backup routes and drops backups
            // without a matching path. It then queues a timed upload (1007) and updates the drawn
            // segments. Exceptions are swallowed.
            try {
                if ((map != null) && (routeOverlay != null)) {
                    AMapNaviPath naviPath = naviManager.getNaviPath();
                    List<RouteSegment> segments = new ArrayList<>();
                    NaviUtils.parseSegments(naviPath, new ArrayList<LatLng>(), segments, null);
                    if ((segments.size() > 0) && (routeInfo != null)) {
                        routeInfo.setSegments(segments);
                        // 行中+允许乘客选路, 更新备选路线
                        if ((orderInfo.status == 3) && orderInfo.multiRouteEnabled) {
                            // Backups are matched to navigation paths by path id, compared as
                            // strings.
                            Map<?, AMapNaviPath> paths = naviManager.getNaviPaths();
                            List<RouteInfo> items = new ArrayList<>();
                            items.addAll(routeInfo.getBackupRoutes());

                            if ((paths != null) && (paths.size() > 0) && (items.size() > 0)) {
                                List<RouteInfo> tempPaths = new ArrayList<>();
                                for (RouteInfo info : items) {
                                    for (Map.Entry<?, AMapNaviPath> entry : paths.entrySet()) {
                                        if (info.getPathId().equals(String.valueOf(entry
                                                .getValue().getPathid()))) {
                                            ArrayList<RouteSegment> tempSegments = new ArrayList<>();
                                            ArrayList<LatLng> pathCoord = new ArrayList<>();
                                            NaviUtils.parseSegments(entry.getValue(), pathCoord, tempSegments, null);
                                            info.setSegments(tempSegments);
                                            tempPaths.add(info);
                                        }
                                    }
                                }
                                routeInfo.setBackupRoutes(tempPaths);
                            }
                        }
                        // The timed upload replaces a pending 103, and onRouteTimeout throttles it
                        // against the last calculation time.
                        actionHandler.removeMessages(103);
                        postActionMessage(1007, 0L);
                        if (routeOverlay != null) {
                            routeOverlay.updateSegments(segments);
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
        }

        /**
         * Marks the order pending. onPickupState and onServingState clear it.
         */
        @Override
        public void onDriverReady() {
            orderInfo.pending = true;
        }
    }

    /**
     * Runs every controller action on the action thread, so route calculation, uploads and server
     * requests are serialised. Exceptions from any action are logged, and the loop continues.
     */
    private final class ActionHandler extends Handler {
        final String tag = "DriverRouteController$ActionHandler";

        ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                // Message numbers: 100 waypoint upload, 101 user info, 102 request, 103 and 104
                // route uploads with and without calculation, 105 route choice upload, 106 and 107
                // local calculation, 108 shared route, 109 role calculation, 110 to 113 gated
                // requests, 1004 redraw, 1007 timed upload, 1013 and 1014 watchdog.
                switch (message.what) {
                    case 100:
                        updateWayPointsToServer(message);
                        break;
                    case 101:
                        queryUserInfo();
                        break;
                    case 102:
                        sendRequest(message);
                        break;
                    case 103:
                        sendRouteUpdate(true, false);
                        break;
                    case 104:
                        sendRouteUpdate(false, true);
                        break;
                    case 105:
                        uploadSelectRoute(message);
                        break;
                    case 106:
                        calculateRoute(true);
                        break;
                    case 107:
                        calculateRoute(false);
                        break;
                    case 108:
                        requestShareRoute();
                        break;
                    case 109:
                        calculateRouteForDriverRole();
                        break;
                    case 110:
                        handleSharedRouteRequest(message);
                        break;
                    case 111:
                        handlePassengerSelectRouteRequest(message);
                        break;
                    case 112:
                        handlePickupRouteRequest(message);
                        break;
                    case 113:
                        handleChangePointRouteRequest(message);
                        break;
                    case 1004:
                        doUpdateRoute();
                        break;
                    case 1007:
                        onRouteTimeout();
                        break;
                    // 1013 and 1014 come from the navigation location callback. The second arrives
                    // only after 30 s without a fix, and the location listener reads naviPaused to
                    // fall back to raw fixes.
                    case 1013:
                        // 导航位置回调正常
                        orderInfo.naviPaused = false;
                        break;
                    case 1014:
                        // 导航位置回调超时
                        orderInfo.naviPaused = true;
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Logger2.error(true, "handleMessage 异常！", LogParams.of(new LogContext(orderInfo.orderId, orderInfo.status),
                                new LogInfo(false, "DriverRouteController", "handleMessage")), e);
            }
        }
    }

    /**
     * Runs speed sampling and log uploads on the task thread, away from route work. Exceptions are
     * swallowed.
     */
    private final class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 20001:
                        checkSpeedSample();
                        break;
                    case 20002:
                        resetSpeedSamples();
                        // Returning here has the same effect as breaking, since nothing follows
                        // the switch.
                        return;
                    // obj must be a LogEntry. The upload result is reported through a
                    // LogUploadListener tied to the current NetClient.
                    case 20003: {
                        LogEntry entry = (LogEntry) message.obj;
                        Logger2.upload(entry, true, new LogUploadListener(netClient, entry));
                        break;
                    }
                    default:
                        break;
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Delivers over-speed statistics on the main thread. Without a NaviEventListener, the
     * exception is swallowed and the result is lost.
     */
    private final class ResultHandler extends Handler {
        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what == 30001) {
                    SpeedStatistics stat = (SpeedStatistics) message.obj;
                    // The listener receives the start and end position, mean speed, duration and
                    // start time computed in flushSpeedSamples.
                    naviEventListener.onOverSpeed(stat);
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Registered through registerRouteCallback. onRouteChanged runs after each accepted
     * route-restore result (calculation type 200).
     */
    public interface RouteCallback {
        void onRouteChanged();
    }
}
