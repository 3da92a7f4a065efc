/*
 * Connects the navigator's drive events to a TXNaviView. As an observer it forwards route traffic,
 * lane guides, GPS status, parallel-road status and guidance data to the overlay view. It also
 * maps navigator mode changes, enlarged-map show/hide, TTS text and route-calculation results onto
 * the view, while the reroute and alternative-route callbacks only log. start() binds the car
 * view, installs a TTS player, registers the observer and callbacks and forces overview mode;
 * destroy() undoes those registrations and drops pending messages. A main-looper handler returns
 * the map to lock-car mode after a delay, scheduled at start, on each map touch and on switching
 * to overview.
 */
package com.briletia.driver.map.navi;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.briletia.driver.map.bean.navi.T3CalcRouteResult;
import com.briletia.driver.map.bean.navi.T3TrafficStatus;
import com.briletia.driver.map.MapConverter;
import com.briletia.driver.map.utils.Logger;
import com.briletia.driver.map.utils.PreferenceHelper;
import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.layer.NavigatorLayerRootDrive;
import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavEnlargedMapInfo;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavLaneInfo;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavParallelRoadStatus;
import com.tencent.navix.api.model.NavRecommendRouteInfo;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTollStationInfo;
import com.tencent.navix.api.model.NavTrafficJamInfo;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.api.tts.NavigatorTTSPlayer;
import com.tencent.navix.ui.NavigatorLayerViewDrive;
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 与UI紧耦合的导航数据监听&消化类
 */
class TXNaviUIController extends SimpleNavigatorDriveObserver {

    private static final String                TAG              = "<TM>TXNaviUIController";
    private              Context               appContext;
    private final        TXNaviView            naviOverlayView;
    private final        NavigatorLayerRootDrive carNaviView;
    private              NavigatorLayerViewDrive navLayerView;
    /**
     * setNaviShowMode treats 0 as 3D heading-up and any other value as 2D north-up.
     */
    private              int                   directionMode = 0;//1:北朝上, 0:车头朝上
    private              UiHandler             handler;
    private              boolean               isAutoLockCar = true;
    /**
     * Passed to sendEmptyMessageDelayed, so it is in milliseconds: the car re-locks 4 seconds
     * after the last trigger.
     */
    private              long                  lockMapDelay  = 4000;


    /**
     * Added in start and removed in destroy; it switches the overlay between its loading-failed
     * and loading-success views.
     */
    private final CalculateRouteCallback      calculateRouteCallback  = new CalculateRouteCallback() {
        @Override
        public void onCalculateRouteFailure(@NonNull T3CalcRouteResult calcRouteResult) {
            Logger.logInfo(TAG, "onCalculateRouteFailure");
            naviOverlayView.showLoadingFailedView();
        }

        @Override
        public void onCalculateRouteSuccess(@NonNull T3CalcRouteResult calcRouteResult) {
            Logger.logInfo(TAG, "onCalculateRouteSuccess");
            naviOverlayView.showLoadingSuccessView();
        }
    };

    /**
     * Maps navigator modes to show modes: 2D north-up becomes UNLOCK_CAR, both overview modes
     * become OVER_VIEW, and every other mode becomes LOCK_CAR. getNaviShowMode uses the same
     * mapping, so a change here needs a matching change there.
     */
    private NavigatorLayerRoot.NavModeChangeCallback mNavModeChangeCallback = new NavigatorLayerRoot.NavModeChangeCallback() {
        @Override
        public void onNavModeChange(NavMode navMode, boolean b) {
            Logger.logDebug(TAG, "onNavModeChange:" + navMode.name());
            if (navMode == NavMode.MODE_2D_TOWARDS_NORTH) {
                naviOverlayView.onNaviViewShowMode(T3NaviView.SHOW_MODE_UNLOCK_CAR);
            } else if (navMode == NavMode.MODE_OVERVIEW || navMode == NavMode.MODE_REMAINING_OVERVIEW) {
                naviOverlayView.onNaviViewShowMode(T3NaviView.SHOW_MODE_OVER_VIEW);
            } else {
                naviOverlayView.onNaviViewShowMode(T3NaviView.SHOW_MODE_LOCK_CAR);
            }
        }
    };

    /**
     * Mirrors the enlarged-map UI onto the overlay's cross view; the rect passed on show is not
     * used.
     */
    private NavigatorLayerViewDriveApi.ViewCallback mViewCallback = new NavigatorLayerViewDriveApi.ViewCallback() {
        @Override
        public void onEnlargedMapUIHide() {
            naviOverlayView.hideCross();
        }

        @Override
        public void onEnlargedMapUIShow(Rect rect) {
            naviOverlayView.showCross();
        }
    };

    public TXNaviUIController(Context appContext, NavigatorLayerRootDrive carNaviView, NavigatorLayerViewDrive layerViewDrive, TXNaviView naviOverlayView) {
        // Keeps the application context, which every TXNaviManager lookup in this class uses.
        this.appContext = appContext.getApplicationContext();
        this.naviOverlayView = naviOverlayView;
        this.carNaviView = carNaviView;
        this.navLayerView = layerViewDrive;
        // Created with a weak reference back to this controller, so a pending lock message does
        // not keep it reachable.
        this.handler = new UiHandler(this);
    }

    /**
     * Reverses each registration made in start; clearing the handler last drops any pending lock
     * message, so the mode does not change after destroy.
     */
    public void destroy() {
        Logger.logDebug(TAG, "destroy");
        NaviEventController.INSTANCE.removeCalculateRouteListener(calculateRouteCallback);
        TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager().unbindView(carNaviView);
        TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager().unregisterObserver(this);
        TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager().setTTSPlayer(null);
        carNaviView.removeNavModeChangeCallback(mNavModeChangeCallback);
        navLayerView.removeViewCallback(mViewCallback);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the navigator's current mode on each call, using the same mapping as
     * mNavModeChangeCallback.
     */
    int getNaviShowMode() {
        if (carNaviView.getNavMode() == NavMode.MODE_OVERVIEW || carNaviView.getNavMode() == NavMode.MODE_REMAINING_OVERVIEW) {
            return T3NaviView.SHOW_MODE_OVER_VIEW;
        } else if (carNaviView.getNavMode() == NavMode.MODE_2D_TOWARDS_NORTH) {
            return T3NaviView.SHOW_MODE_UNLOCK_CAR;
        }
        return T3NaviView.SHOW_MODE_LOCK_CAR;
    }

    boolean inNavigating() {
        return TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager().isNavigating();
    }

    @Override
    public void onAddAlternativeRoutes(List<NavDriveRoute> routeInfos) {
        // Joins the route ids with a trailing separator, for example "a、b、"; an empty list logs an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (NavDriveRoute item : routeInfos) {
            sb.append(item.routeId).append("、");
        }
        Logger.logInfo(TAG, "添加备选路线，routesId: " + sb);
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus info) {
        super.onDayNightStatusChange(info);
        Logger.logInfo(TAG, "日夜间模式切换：" + info);
    }

    @Override
    public void onDeleteAlternativeRoutes(List<String> routeIds) {
        StringBuilder sb = new StringBuilder();
        for (String item : routeIds) {
            sb.append(item).append("、");
        }
        Logger.logInfo(TAG, "删除备选路线，routeIds: " + sb);
    }

    @Override
    public void onDidStartNavigation() {
        Logger.logInfo(TAG, "开始导航");
        //刷新路况
        NavDriveDataInfo navRouteDataInfo = TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager().getNavRouteDataInfo();
        if (navRouteDataInfo != null) {
            onUpdateRouteTrafficInternal(navRouteDataInfo.getMainRouteData());
        }
    }

    @Override
    public void onGPSStatusChanged(NavGpsStatusInfo statusInfo) {
        super.onGPSStatusChanged(statusInfo);
        final int changeStatus = statusInfo.changeStatus;
        Logger.logInfo(TAG, "GPS信号变化:" + statusInfo.changeStatus + ", " + statusInfo.tips);
        // Both normal statuses (long-term and short-term) send 1 to the view, and any other change
        // sends 2.
        if (changeStatus == NavGpsStatusInfo.ChangeStatus.LongTermGPSNormal.theValue ||
                changeStatus == NavGpsStatusInfo.ChangeStatus.ShortTermGPSNormal.theValue) {
            naviOverlayView.updateGpsStatus(1);
        } else {
            naviOverlayView.updateGpsStatus(2);
        }
    }

    @Override
    public void onHideLaneGuide() {
        super.onHideLaneGuide();
        naviOverlayView.hideLaneInfo();
    }

    @Override
    public void onMainRouteDidChange(String routeId, int changeReason) {
        Logger.logInfo(TAG, "主路线变更，routeId: " + routeId + "，reason: " + changeReason);
    }

    /**
     * Each touch cancels the pending lock and starts a new countdown, so touches at 0 s and 3 s
     * lock the car at 7 s. This runs whether or not isAutoLockCar is set.
     */
    void onMapTouched(MotionEvent event) {
        handler.removeMessages(MESSAGE_CAR_LOCK);
        handler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK, lockMapDelay);
    }

    @Override
    public void onNavDataInfoUpdate(NavDriveDataInfo dataInfo) {
        super.onNavDataInfoUpdate(dataInfo);
        naviOverlayView.updateNaviInfo(dataInfo);
    }

    @Override
    public void onRecommendRouteInfo(NavRecommendRouteInfo info) {
        Logger.logInfo(TAG, "推荐路线信息: " + PreferenceHelper.getInstance(appContext).toJson(info));
    }

    @Override
    public void onRerouteDidFail(int reCalcReason, NavError navError) {
        Logger.logInfo(TAG, "重新算路失败，reason: " + reCalcReason);
    }

    @Override
    public void onRerouteDidInFence(int reCalcReason) {
        Logger.logInfo(TAG, "重新算路命中围栏，reason: " + reCalcReason);
    }

    @Override
    public void onRerouteDidSucceed(int reCalcReason, NavDriveRoutePlan newRoute) {
        Logger.logInfo(TAG, "重新算路成功，reason: " + reCalcReason);
    }

    @Override
    public void onShowEnlargedMap(NavEnlargedMapInfo enlargedMapInfo) {
        super.onShowEnlargedMap(enlargedMapInfo);
    }

    @Override
    public void onStartRerouting(int reCalcReason) {
        Logger.logInfo(TAG, "进入偏航态，reason: " + reCalcReason);
    }

    @Override
    public void onTollStationInfoUpdate(NavTollStationInfo info) {
        super.onTollStationInfoUpdate(info);
        Logger.logInfo(TAG, "获取收费信息:" + info.toString());
    }

    @Override
    public void onTrafficJamInfoUpdate(NavTrafficJamInfo trafficJamInfo) {
        //忽略此回调
    }

    @Override
    public void onUpdateParallelRoad(NavParallelRoadStatus pRoadStatus) {
        super.onUpdateParallelRoad(pRoadStatus);
        Logger.logDebug(TAG, "onUpdateParallelRoadStatus: " + pRoadStatus.currentRoadType + ", " + pRoadStatus.firstHintType + ", " + pRoadStatus.secHintType);
        naviOverlayView.updateParallelRoadStatus(pRoadStatus);
    }

    @Override
    public void onUpdateRouteTraffic(List<NavDriveRouteData> list) {
        super.onUpdateRouteTraffic(list);
        // Only the first route's data is used; a null or empty list passes null, which
        // onUpdateRouteTrafficInternal ignores.
        onUpdateRouteTrafficInternal(list != null && list.size() > 0 ? list.get(0) : null);
    }

    @Override
    public void onWillShowLaneGuide(NavLaneInfo laneInfo) {
        super.onWillShowLaneGuide(laneInfo);
        // Skips bitmaps that have already been recycled, because Android throws when a recycled
        // bitmap is drawn.
        if (!laneInfo.getGuideLaneBitmap().isRecycled()) {
            naviOverlayView.showLaneInfo(laneInfo.getGuideLaneBitmap());
        }
    }

    /**
     * Only OVER_VIEW and LOCK_CAR change the mode; any other value, UNLOCK_CAR included, is
     * ignored. Entering overview restarts the lock countdown when isAutoLockCar is set, so
     * overview lasts only lockMapDelay.
     */
    void setNaviShowMode(int showMode) {
        if (carNaviView == null) {
            return;
        }
        if (showMode == T3NaviView.SHOW_MODE_OVER_VIEW) {
            carNaviView.setNavMode(NavMode.MODE_OVERVIEW);
            if (isAutoLockCar) {
                handler.removeMessages(MESSAGE_CAR_LOCK);
                handler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK, lockMapDelay);
            }
        } else if (showMode == T3NaviView.SHOW_MODE_LOCK_CAR) {
            // directionMode 0 selects 3D heading-up and any other value selects 2D north-up.
            carNaviView.setNavMode(directionMode == 0 ? NavMode.MODE_3D_TOWARDS_UP : NavMode.MODE_2D_TOWARDS_NORTH);
        }
    }

    /**
     * Must run before the view receives navigator events; each step here has a matching removal in
     * destroy.
     */
    public void start() {
        Logger.logDebug(TAG, "start");
        NaviEventController.INSTANCE.addCalculateRouteListener(this.calculateRouteCallback);
        Navigator navigator = TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager();
        navigator.bindView(carNaviView);
        //投射TTS到监听
        navigator.setTTSPlayer(new NavigatorTTSPlayer() {
            @Override
            public boolean broadcast(NavTTSInfo info) {
                if (info != null) {
                    // Forwards only the spoken text to the overlay; a null info is skipped.
                    naviOverlayView.onNaviSpeech(info.getContent());
                }
                // Reports every broadcast as handled, null ones included.
                return true;
            }

            @Override
            public void setMuted(boolean mute) {
            }
        });
        // Begins in overview, so with auto-lock on the map switches to lock-car mode after
        // lockMapDelay.
        carNaviView.setNavMode(NavMode.MODE_OVERVIEW);
        navigator.registerObserver(this);
        //注册路线模式回调
        carNaviView.addNavModeChangeCallback(mNavModeChangeCallback);
        //注册放大图显示、隐藏回调
        navLayerView.addViewCallback(mViewCallback);
        //start lock car
        if(isAutoLockCar && !handler.hasMessages(MESSAGE_CAR_LOCK)) {
            handler.sendEmptyMessageDelayed(MESSAGE_CAR_LOCK, lockMapDelay);
        }
    }

    void switchParallelRoad(int targetRoadType) {
        // Asks the navigator to reroute onto the parallel road given by targetRoadType, which is
        // passed as the user hint type.
        TXNaviManager.Companion.getInstance(appContext).getInternalNaviManager().reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.SwitchParallelRoadParamBuilder.class)
                .userHintType(targetRoadType)
                .build());
    }


    /**
     * Converts each traffic item and passes the route's full length as remaining plus passed
     * distance; with 3000 remaining and 1000 passed, the view gets a total of 4000 and a remaining
     * distance of 3000. Null route data does nothing.
     */
    private void onUpdateRouteTrafficInternal(NavDriveRouteData routeData) {
        if (routeData != null) {
            List<NavRouteTrafficItem> trafficItemList   = routeData.getTrafficItems();
            ArrayList<T3TrafficStatus> t3TrafficStatusList = new ArrayList<>(trafficItemList.size());
            for (NavRouteTrafficItem mRouteTrafficItem : trafficItemList) {
                t3TrafficStatusList.add(MapConverter.toT3TrafficStatus(mRouteTrafficItem));
            }
            int distTotal = routeData.getRemainingDist() + routeData.getPassedDistance();
            naviOverlayView.onTrafficStatusUpdate(distTotal, routeData.getRemainingDist(), t3TrafficStatusList);
        }
    }

    /**
     * Message code for the delayed car lock; it is the only code handleMessage acts on.
     */
    private static final int MESSAGE_CAR_LOCK = 7001;
    static class UiHandler extends Handler {
        private WeakReference<TXNaviUIController> weakUIController;

        public UiHandler(TXNaviUIController target) {
            // Bound to the main looper, so setNaviShowMode always runs on the UI thread even when
            // the message was sent from another thread.
            super(Looper.getMainLooper());
            this.weakUIController = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            TXNaviUIController tXNaviUIController = weakUIController.get();
            // The controller may have been collected; the message is then dropped.
            if(tXNaviUIController == null) {
                return;
            }
            if(msg.what == MESSAGE_CAR_LOCK) {
                tXNaviUIController.setNaviShowMode(T3NaviView.SHOW_MODE_LOCK_CAR);
            }
        }
    }
}
