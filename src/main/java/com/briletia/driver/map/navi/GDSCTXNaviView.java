/*
 * Lays custom navigation panels, buttons and a speed gauge over the map SDK's SCTXNaviView, and
 * drives them from the AMapNavi navigation singleton. The host first hands over the SCTXNaviView
 * with attachGDView, then calls onCreate and setOptions, which load stored preferences and
 * configure the SCTX view. switchViewMode(1) registers the navi and parallel-road listeners, whose
 * callbacks update the info panels, lane and crossing views, traffic bar, speed detector and
 * route-retry logic. switchViewMode(2) and onDestroy remove them again. The fields mNight,
 * showMode and the lane and crossing flags are shared across callbacks and decide which panels are
 * visible. Several helpers reach the inner AMapNaviView and its AMapNaviViewOptions by reflecting
 * over SCTXNaviView's declared fields.
 */
package com.briletia.driver.map.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.BroadcastMode;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXNaviViewOptions;
import com.amap.sctx.k_2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.briletia.driver.map.AMapConverter;
import com.briletia.driver.map.R;
import com.briletia.driver.map.bean.navi.T3NaviInfo;
import com.briletia.driver.map.map.AMapWrapper;
import com.briletia.driver.map.navi.view.AlarmParkingView;
import com.briletia.driver.map.navi.view.BroadcastViewHolder;
import com.briletia.driver.map.navi.view.CalRouteLoadingView;
import com.briletia.driver.map.navi.view.CommonButtonView;
import com.briletia.driver.map.navi.view.CurrentRoadView;
import com.briletia.driver.map.navi.view.DayNightFrameLayout;
import com.briletia.driver.map.navi.view.DayNightView;
import com.briletia.driver.map.navi.view.ExitNaviView;
import com.briletia.driver.map.navi.view.GDDriveWayView;
import com.briletia.driver.map.navi.view.GDMinNaviInfoView;
import com.briletia.driver.map.navi.view.NavigateInfoView;
import com.briletia.driver.map.navi.view.OverviewButtonView;
import com.briletia.driver.map.navi.view.ParallelButtonView;
import com.briletia.driver.map.navi.view.SpeedView;
import com.briletia.driver.map.navi.view.TrafficProgressBar;
import com.briletia.driver.map.tools.OverSpeedDetector;
import com.briletia.driver.map.utils.NaviMapHelper;
import com.briletia.driver.map.utils.DayNightUtils;
import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.map.utils.MapScreenShotUtils;
import com.briletia.driver.map.utils.PreferenceHelper;
import com.briletia.driver.map.utils.Logger;
import com.briletia.driver.map.utils.TimeBroadcastReceiver;
import com.briletia.driver.map.utils.TipPopup;

import java.lang.reflect.Field;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Handles clicks for every overlay button itself, and listens for time changes so that AUTO
 * day/night mode can follow the clock.
 */
public class GDSCTXNaviView extends T3AbsNaviView implements View.OnClickListener, TimeBroadcastReceiver.TimeChangeListener {
    /**
     * The "<TM>" prefix is prepended to the simple class name so that log lines from this view can
     * be filtered together.
     */
    private static final String TAG = "<TM>" + GDSCTXNaviView.class.getSimpleName();

    /**
     * Root of the inflated overlay; setOverlayBottom changes its bottom margin.
     */
    private ViewGroup overlayLayoutGroup;
    private NavigateInfoView mNavigateInfoView;
    private DayNightFrameLayout mExternalViewContainer;
    /**
     * Host-supplied view from setSecurityView; onDayNightSwitch only themes it when it is a
     * DayNightView.
     */
    private View mSafetyButtonView;
    private OverviewButtonView mOverviewButtonView;
    private ParallelButtonView mParallelElevateView;
    /**
     * Wraps a ViewStub; attach() expands the broadcast-mode menu and detach() collapses it, and
     * menu picks are routed to onBroadcastSetting.
     */
    private BroadcastViewHolder mBroadcastGroup;
    private ParallelButtonView mParallelRoadView;
    private CommonButtonView mReportButtonView;
    private CurrentRoadView mCurrentRoadView;
    private ExitNaviView mExitButtonView;
    private CalRouteLoadingView mCalRouteLoadingView;
    private CommonButtonView mBroadcastView;
    private SpeedView speedView;
    private GDMinNaviInfoView mGDMinNaviInfoView;
    private GDDriveWayView mGDDriveWayView;
    private AlarmParkingView mAlarmParkingView;
    private TrafficProgressBar mTrafficBarView;
    private FrameLayout mCustomBottomGroup;
    private TipPopup mPopupWindow;

    /**
     * Made INVISIBLE while a route is being calculated and made visible again once the loading
     * view has been hidden.
     */
    private LinearLayout mNaviInfoGroup;

    /**
     * Set only by attachGDView, and dereferenced without null checks in setOptions, onCreate and
     * the lifecycle methods, so attachGDView must come first.
     */
    private SCTXNaviView mNaviView;
    private AMapWrapper mGDMap;  // 高德地图容器
    private PreferenceHelper mSP;        // 偏好存储
    private AMapNavi mAMapNavi;      // 高德导航控制器
    private SCTXNaviViewOptions mSCTXViewOptions; // 导航View配置项
    private NaviViewOptions mNaviViewOptions; //自定义导航View配置项
    /**
     * Starts at 1. The overview button toggles between 1 and 2, onNaviShowModeChanged records
     * whatever the SCTX view reports, and switchToNaviMode resets it to 1.
     */
    private int showMode = 1;     //当前显示模式
    private Tts mTts;  // 语音引擎

    /**
     * Derived from dayNightMode through DayNightUtils; under AUTO it is refreshed by onTimeChange.
     */
    private boolean mNight; // 当前主题

    private NaviViewOptions.DayNightMode dayNightMode; //日夜模式
    /**
     * 1 selects concise voice guidance, 2 detailed and 3 mute, as setBroadcastMode shows. Loaded
     * from preferences in onCreate with 2 as the default.
     */
    private int broadcastMode;

    /**
     * Remembers that lane info is pending even while the lane view is hidden, so that returning to
     * show mode 1 can restore it.
     */
    private boolean needShowDriveWay = false;
    /**
     * True while a crossing or crossing-model view is on screen. It keeps the lane view and the
     * full info panel hidden until the crossing ends.
     */
    private boolean needShowCrossDriveWay = false;
    /**
     * Set by onResume and cleared by onPause; crossing-model callbacks are ignored while it is
     * false.
     */
    private boolean isResume;
    /**
     * Latest navigation info. It is null from switchToNaviMode until the first onNaviInfoUpdate,
     * and is read by the traffic bar and the parallel-road tip check.
     */
    private NaviInfo mCurrNaviInfo;
    private OverSpeedDetector droveBehaviorStatistics; // 行为统计

    private boolean showParallelTips;       // 标记是否可显示主辅路切换提示
    /**
     * Checked by the delayed route-retry task, so a retry that was posted before switching to map
     * mode does nothing.
     */
    private boolean inNaviViewMode;          // 标记是否在 NaviViewMode 模式下
    /**
     * First camera of type 0 from the last updateCameraInfo, or null. It supplies camera speed and
     * distance to the over-speed detector.
     */
    private AMapNaviCameraInfo latestSpeedCamera;

    /**
     * Combined with the post-increment check in onCalculateRouteFailure, this allows at most nine
     * retries, delayed 1 s, 2 s, and so on up to 9 s.
     */
    private static final int MAX_RETRY_CAL_COUNT = 9; // 重新算路最大重试次数
    private int mRetryCalculateCount = 0;

    private T3NaviView.OnOverSpeedListener overSpeedListener;
    private T3NaviView.OnSettingListener settingListener;

    /**
     * Both constructors only inflate the overlay; the map view itself arrives later through
     * attachGDView.
     */
    public GDSCTXNaviView(Context context) {
        super(context);
        init(context);
    }

    public GDSCTXNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout is inflated with this view as its root, so the findViewById calls in initView can
     * find the overlay's children.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_order_navi_overlay, this);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        overlayLayoutGroup = findViewById(R.id.rl_overlay_navi);
        mNavigateInfoView = findViewById(R.id.nav_info_view);
        mGDMinNaviInfoView = findViewById(R.id.nav_info_view_min);
        mGDDriveWayView = findViewById(R.id.drive_way_view);
        mAlarmParkingView = findViewById(R.id.alarm_view);
        mTrafficBarView = findViewById(R.id.traffic_progress_bar);
        mOverviewButtonView = findViewById(R.id.overview_button_view);
        mExternalViewContainer = findViewById(R.id.safety_button_view);
        mParallelElevateView = findViewById(R.id.switch_elevate_view);
        mParallelRoadView = findViewById(R.id.switch_road_view);
        mReportButtonView = findViewById(R.id.navi_report_view);
        mCurrentRoadView = findViewById(R.id.current_road_view);
        speedView = findViewById(R.id.navi_speed_over_view);
        mExitButtonView = findViewById(R.id.exit_button_view);
        mCalRouteLoadingView = findViewById(R.id.cal_route_loading_view);
        mNaviInfoGroup = findViewById(R.id.navi_info_group);

        mCustomBottomGroup = findViewById(R.id.fl_custom_bottom);

        // 播报方式菜单
        mBroadcastView = findViewById(R.id.navi_broadcast_view);
        // The broadcast button starts out selected.
        mBroadcastView.setSelected(true);
        ViewStub stub = findViewById(R.id.navi_broadcast_group);
        // Menu selections call onBroadcastSetting, which ignores a pick equal to the current mode.
        mBroadcastGroup = new BroadcastViewHolder(stub, this::onBroadcastSetting);

        // 设置事件点击监听
        mOverviewButtonView.setOnClickListener(this);
        mParallelElevateView.setOnClickListener(this);
        mParallelRoadView.setOnClickListener(this);
        mReportButtonView.setOnClickListener(this);
        mExitButtonView.setOnClickListener(this);
        mBroadcastView.setOnClickListener(this);
        // The loading view's retry button has the id tv_recalculate and is handled in onClick.
        mCalRouteLoadingView.setRecalculateListener(this);
    }

    /**
     * Must run before setOptions and onCreate, because both dereference mNaviView.
     */
    public void attachGDView(SCTXNaviView gdView) {
        mNaviView = gdView;
        mGDMap = new AMapWrapper(gdView.getMap(), false);
        // Routes the inner AMapNaviView's map-loaded, marker-click and camera-change events to the
        // wrapper just created.
        setMapOverlayListener(); // 设置地图覆盖物监听
    }

    @Override
    public AMapWrapper getMap() {
        return mGDMap;
    }

    /**
     * Does nothing when mAMapNavi is null. switchToNaviMode adds both listeners again, so calls to
     * the two must stay paired.
     */
    private void detach() {
        if (mAMapNavi != null) {
            mAMapNavi.removeParallelRoadListener(parallelRoadListener);
            mAMapNavi.removeAMapNaviListener(naviListener);
        }
    }

    @Override
    public NaviViewOptions getOptions() {
        return mNaviViewOptions;
    }

    @Override
    public void setOptions(NaviViewOptions options) {
        // 保持 setOptions 时 NaviViewOptions 不为空
        if (options == null) {
            // Substitutes default options, so mNaviViewOptions is never null once setOptions has
            // run.
            options = new NaviViewOptions();
        }

        mNaviViewOptions = options;
        NaviViewOptions.DayNightMode oDayNightMode = options.getDayNightMode();
        // A null mode in the options keeps the mode loaded in onCreate; in either case mNight is
        // recomputed from it.
        if(oDayNightMode != null){
            this.dayNightMode = oDayNightMode;
        }
        mNight = DayNightUtils.isNight(this.dayNightMode);
        // 设置超速行为配置信息
        droveBehaviorStatistics = new OverSpeedDetector(mNaviViewOptions.getOverSpeedOptions());

        // Needs mNight already computed, because it sets the SCTX map day/night mode from it.
        checkViewOptions(); // 检查配置项

        // Reapplies the theme, then reports the current night flag and broadcast mode to the
        // listener even if neither has changed.
        onDayNightSwitch();
        if (null != settingListener) {
            settingListener.onDayNightModeChanged(mNight);
            settingListener.onBroadcastSetting(broadcastMode);
        }
    }

    /**
     * 检查View配置项
     */
    void checkViewOptions() {
        // The time receiver is registered only under AUTO; in every other mode it is unregistered,
        // and onTimeChange also returns early outside AUTO.
        if (dayNightMode == NaviViewOptions.DayNightMode.AUTO) {
            TimeBroadcastReceiver.getInstance().register(getContext(), this);
        } else {
            TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
        }
        // 注册SCTXNaviView的监听器
        mNaviView.setSCTXNaviViewListener(new k_2() {

            @Override
            public void onNaviSettingClick() {

            }

            @Override
            public boolean onNaviBackClick() {
                return false;
            }

            @Override
            public void onNaviViewShowMode(int mode) {
                GDSCTXNaviView.this.onNaviShowModeChanged(mode);
            }

            @Override
            public void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode naviAngleMode) {

            }

            @Override
            public void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode naviViewMapMode) {

            }

            @Override
            public void onOverviewButtonClick() {

            }

            @Override
            public void onSCTXNaviViewLoaded() {

            }

            @Override
            public void onViewModeChange(int errorCode, int currentMode) {
                Logger.logInfo(TAG, "errorCode:" + errorCode + " currentMode:" + currentMode);
            }
        });

        // 创建SCTXNaviView的配置选项，进行相关配置
        mSCTXViewOptions = new SCTXNaviViewOptions();
        mSCTXViewOptions.A(false);
        mSCTXViewOptions.B(false);
        mSCTXViewOptions.C(false);
        mSCTXViewOptions.E(false);
        mSCTXViewOptions.t(false);
        mSCTXViewOptions.z(false);

        mSCTXViewOptions.q(true);
        mSCTXViewOptions.s(true);
        // 设置导航视角模式
        mSCTXViewOptions.u(SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE);

        // 设置导航地图日夜模式
        mSCTXViewOptions.v(mNight ? SCTXNaviViewOptions.NaviViewMapMode.NEIGHT : SCTXNaviViewOptions.NaviViewMapMode.DAY);
        mSCTXViewOptions.y(true);
        mSCTXViewOptions.D(true);
        // 继续显示当前规划路线
        mSCTXViewOptions.r(mNaviViewOptions.followRouteVisible);
        // 设置自车图标
        mSCTXViewOptions.x(NaviMapHelper.loadBitmap(getContext(), mNaviViewOptions.getCarBitmap()));

        // All the settings above are pushed in one call. Later changes to mSCTXViewOptions, in
        // onDayNightSwitch and the carpool branches, push the same object again.
        mNaviView.setSCTXNaviViewOptions(mSCTXViewOptions);

        // 自定义退出按钮文案
        if (!TextUtils.isEmpty(mNaviViewOptions.getExitBtnText())) {
            mExitButtonView.setText(mNaviViewOptions.getExitBtnText());
        }

        // Adjusts the inner AMapNaviView's own options after the SCTX options have been applied.
        initAMapNaviViewOptions(); // 初始化 高德地图View 配置
    }

    /**
     * 高德地图的View配置项
     */
    private void initAMapNaviViewOptions() {
        // Takes the first declared field of type AMapNaviView and the first of type
        // AMapNaviViewOptions from SCTXNaviView. If either is missing nothing changes, and an
        // IllegalAccessException is only logged.
        try {
            Field[] fields = SCTXNaviView.class.getDeclaredFields();

            AMapNaviView mAMapNaviView = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviView.class) {
                    field.setAccessible(true);
                    mAMapNaviView = (AMapNaviView) field.get(mNaviView);
                    break;
                }
            }

            AMapNaviViewOptions options = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviViewOptions.class) {
                    field.setAccessible(true);
                    options = (AMapNaviViewOptions) field.get(mNaviView);
                    break;
                }
            }

            if (mAMapNaviView != null && options != null) {
                // Lock delay, a fixed leader-line colour and the map centre are copied from
                // mNaviViewOptions. The options are then set again so the view applies them.
                options.setLockMapDelayed(mNaviViewOptions.getLockMapDelayed());
                options.setLeaderLineEnabled(Color.parseColor("#FA5A5A"));
                options.setPointToCenter(
                        mNaviViewOptions.getMapCenterX(),
                        mNaviViewOptions.getMapCenterY()
                );

                mAMapNaviView.setViewOptions(options);
            }
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, e.toString());
        }
    }

    /**
     * 导航功能回调监听
     */
    private final SimpleNaviListener naviListener = new SimpleNaviListener() {
        /////////////////////////////////////文字监听
        @Override
        public void onGetNavigationText(int type, String s) {
            // Mode 3 is mute, so guidance text is dropped before it reaches the TTS engine.
            if (broadcastMode == 3) {
                return;
            }
            final NaviViewOptions.NaviOrderScene orderScene = mNaviViewOptions.getOrderScene();
            // In carpool orders every occurrence of the waypoint wording is replaced with the
            // destination wording before the text is spoken.
            if (orderScene == NaviViewOptions.NaviOrderScene.CARPOOL_ORDER && !TextUtils.isEmpty(s) && s.contains("途经点")) {
                s = s.replace("途经点", "目的地");
            }
            // Without an engine from setTts the text is discarded.
            if (null != mTts) {
                mTts.play(s);
            }

        }

        @Override
        public void onGpsSignalWeak(boolean b) {
            Logger.logInfo(TAG, "手机GPS信号弱:" + b);
        }

        /////////////////////////////////////导航信息更新监听
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            // Stored first so that onTrafficStatusUpdate at the end of this method and
            // showParallelTips read this update.
            mCurrNaviInfo = naviInfo;
            // Speed detection only runs after setOptions has created the detector.
            if (droveBehaviorStatistics != null) {
                AMapNaviPath path = mAMapNavi.getNaviPath();
                int roadClass = 8; // 默认道路等级
                // Both indexes are bounds-checked. For example, curStep 5 on a path with 3 steps
                // keeps road class 8.
                if (path.getSteps().size() > naviInfo.getCurStep()) {
                    AMapNaviStep step = path.getSteps().get(naviInfo.getCurStep());
                    if (step.getLinks().size() > naviInfo.getCurLink()) {
                        roadClass = AMapConverter.toT3RoadClass(step.getLinks().get(naviInfo.getCurLink()));
                    }
                }
                // -1 stands in for camera speed and distance when no speed camera is known; the
                // fourth argument is always -1.
                final int state = droveBehaviorStatistics.detectOverSpeed(naviInfo.getCurrentSpeed(),
                        latestSpeedCamera != null ? latestSpeedCamera.getCameraSpeed() : -1,
                        latestSpeedCamera != null ? latestSpeedCamera.getCameraDistance() : -1,
                        -1, roadClass);
                // 速度仪表盘显示当前速度
                speedView.setSpeed(naviInfo.getCurrentSpeed(),
                        state == 3 || state == 1);
                // 通知超速
                if (overSpeedListener != null) {
                    overSpeedListener.onOverSpeed(state == 3 || state == 1,
                            latestSpeedCamera != null);
                    if (state == 2) {
                        overSpeedListener.onOverSpeedReport(droveBehaviorStatistics.getLastReport());
                    }
                }
            }

            // Converted once and shared by both info panels.
            T3NaviInfo t3NaviInfo = AMapConverter.toT3NaviInfo(mAMapNavi, naviInfo);

            mCurrentRoadView.setText(naviInfo.getCurrentRoadName());
            mNavigateInfoView.setNaviInfo(t3NaviInfo);
            mGDMinNaviInfoView.setNaviInfo(t3NaviInfo);

            // The traffic bar is refreshed on every info update, not only when the SDK reports a
            // traffic change.
            onTrafficStatusUpdate();
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
            // Cleared first, so a null array or one without a type-0 camera forgets the previous
            // camera.
            latestSpeedCamera = null;
            if (aMapNaviCameraInfos == null) {
                return;
            }
            for (AMapNaviCameraInfo info : aMapNaviCameraInfos) {
                if (info.getCameraType() == 0) { // 测速摄像头
                    latestSpeedCamera = info;
                    break;
                }
            }
        }

        @Override
        public void onTrafficStatusUpdate() {
            AMapNaviPath path = mAMapNavi.getNaviPath();
            if (path == null) {
                return;
            }
            List<AMapTrafficStatus> statusList = path.getTrafficStatuses();

            int allLength = path.getAllLength();
            // Before the first NaviInfo the whole length counts as remaining. For example, a 10000
            // m path gives update(10000, 10000, …), and after an update reporting 4000 m left it
            // gives update(10000, 4000, …).
            int retainLength = mCurrNaviInfo != null ? mCurrNaviInfo.getPathRetainDistance() : path.getAllLength();

            mTrafficBarView.update(allLength, retainLength, AMapConverter.toT3TrafficStatuses(statusList));
        }

        @Override
        public void onUpdateGpsSignalStrength(int val) {
            Logger.logInfo(TAG, "GPS信号更新:" + val);
            // The GPS strength value is passed straight to the main info panel.
            mNavigateInfoView.updateGpsStatus(val);
        }

        /////////////////////////////////////路口模型监听
        @Override
        public void showModeCross(AMapModelCross mAMapModelCross) {
            // Only the crossing-model view checks isResume; showCross below does not.
            if (!isResume) {
                return;
            }
            // Setting this flag stops showLaneInfo from showing the lane view and makes show mode
            // 1 restore the compact panel instead of the full one.
            needShowCrossDriveWay = true;
            // The broadcast menu is collapsed because its button is hidden along with the full
            // panel.
            mBroadcastGroup.detach();

            gone(mGDDriveWayView, mNavigateInfoView, mReportButtonView, mBroadcastView, mTrafficBarView);
            visible(mGDMinNaviInfoView);
            mGDMinNaviInfoView.showModeCross(mAMapModelCross);
        }

        @Override
        public void hideModeCross() {
            // The lane view is not restored here; it reappears on the next showLaneInfo or
            // show-mode change.
            needShowCrossDriveWay = false;

            visible(mNavigateInfoView, mBroadcastView, mTrafficBarView, mReportButtonView);
            gone(mGDMinNaviInfoView);
            mGDMinNaviInfoView.hideModeCross();
        }

        /////////////////////////////////////路口放大图监听
        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            // Same panel swap as showModeCross, but it also runs while paused.
            needShowCrossDriveWay = true;
            mBroadcastGroup.detach();

            gone(mGDDriveWayView, mNavigateInfoView, mReportButtonView, mBroadcastView, mTrafficBarView);
            visible(mGDMinNaviInfoView);
            mGDMinNaviInfoView.showCross(aMapNaviCross);
        }

        @Override
        public void hideCross() {
            needShowCrossDriveWay = false;
            // Brings back the full panel, broadcast button, traffic bar and report button, and
            // hides the compact panel.
            visible(mNavigateInfoView, mBroadcastView, mTrafficBarView, mReportButtonView, mReportButtonView);
            gone(mGDMinNaviInfoView);
            mGDMinNaviInfoView.hideCross();
        }

        /////////////////////////////////////车道线监听
        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
            // The lane bitmap is loaded and the compact panel updated even when the lane view
            // stays hidden, so the view is ready when it is shown.
            needShowDriveWay = true;
            // The lane view is shown only when no crossing view is up and the view is not in show
            // mode 2.
            if (!needShowCrossDriveWay && showMode != 2) {
                mGDDriveWayView.setVisibility(View.VISIBLE);
            }
            mGDDriveWayView.loadDriveWayBitmap(aMapLaneInfo);
            mGDMinNaviInfoView.showLaneInfo(aMapLaneInfo);
        }

        @Override
        public void hideLaneInfo() {
            // Lane info is cleared from both the lane view and the compact panel.
            needShowDriveWay = false;
            mGDDriveWayView.setVisibility(View.GONE);
            mGDMinNaviInfoView.hideLaneInfo();
        }

        /////////////////////////////////////算路结果监听
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            // Success resets the retry counter and hides the loading view. For calc-route types 0,
            // 12 and 200 the inner view is also switched to show mode 2.
            mRetryCalculateCount = 0;
            hideLoadingView();
            if (aMapCalcRouteResult.getCalcRouteType() == 0 ||
                    aMapCalcRouteResult.getCalcRouteType() == 12 ||
                    aMapCalcRouteResult.getCalcRouteType() == 200) {
                setNaviViewShowMode(2);
            }
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            Logger.logInfo(TAG, "onCalculateRouteFailure： " + aMapCalcRouteResult.getErrorCode());
            // The counter increments only for error codes 2 and 19. Counts 0 through 8 pass, so
            // the ninth retry waits 9 s. On the tenth such failure the counter becomes 10, fails
            // the check and is reset by the else branch.
            if ((aMapCalcRouteResult.getErrorCode() == 2 ||
                    aMapCalcRouteResult.getErrorCode() == 19) &&
                    (mRetryCalculateCount++ < MAX_RETRY_CAL_COUNT)) { // 特定错误码时延时累加重试
                // The delayed task runs only if the view is still in navi mode and a listener is
                // present, then asks the listener to recalculate through onRecalculateSetting.
                mCalRouteLoadingView.postDelayed(() -> {
                    if (inNaviViewMode && settingListener != null) {
                        settingListener.onRecalculateSetting();
                    }
                }, 1000L * mRetryCalculateCount);
            } else {
                // Any other error, or running out of retries, shows the loading view's failure
                // state with its retry button.
                mRetryCalculateCount = 0;
                mCalRouteLoadingView.loadingFailed();
            }
        }

        @Override
        public void onNaviRouteNotify(@Nullable AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            // Route notifications are only logged; null data is ignored.
            if (aMapNaviRouteNotifyData == null) {
                return;
            }
            Logger.logInfo(TAG, "onNaviRouteNotify： "
                    + aMapNaviRouteNotifyData.getNotifyType() + ", reason:" + aMapNaviRouteNotifyData.getReason());
        }
    };

    private ParallelRoadListener parallelRoadListener = new ParallelRoadListener() {
        @Override
        public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
            if (aMapNaviParallelRoadStatus == null) {
                return;
            }

            // Each flag drives one button: 0 hides it, any other value shows it, and 1 also marks
            // it selected. For example, state 2 with elevate state 0 shows the road button
            // unselected, hides the elevate button and may trigger the main/side-road tip.
            int state = aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag();
            int elevateRoadState = aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag();
            Logger.logDebug(TAG, "UpdateParallelRoadStatus: " + state + ", " + elevateRoadState);
            if (state == 0 && elevateRoadState == 0) {
                mParallelRoadView.setVisibility(GONE);
                mParallelElevateView.setVisibility(GONE);
            } else {
                if (state == 0) {
                    mParallelRoadView.setVisibility(GONE);
                } else {
                    mParallelRoadView.setVisibility(VISIBLE);
                    mParallelRoadView.setSelected(state == 1);

                    showParallelTips(true);
                }

                if (elevateRoadState == 0) {
                    mParallelElevateView.setVisibility(GONE);
                } else {
                    mParallelElevateView.setVisibility(VISIBLE);
                    mParallelElevateView.setSelected(elevateRoadState == 1);

                    showParallelTips(false);
                }
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A single handler dispatches on view id. The analytics call at the end runs for every
        // click, whichever branch was taken.
        int id = v.getId();
        if (id == R.id.overview_button_view) {
            // In show mode 2 the click returns to mode 1, otherwise it enters mode 2. The listener
            // receives true when entering mode 2.
            boolean overviewChecked = showMode == 2;
            // 切换界面显示模式
            setNaviViewShowMode(overviewChecked ? 1 : 2);
            if (settingListener != null) { // 通知全览模式切换
                settingListener.onNaviShowModeSetting(!overviewChecked);
            }

        } else if (id == R.id.switch_road_view) { // 主路/辅路
            // The reported value depends on the button's selection before the switch. An
            // unselected road button reports 1 and a selected one reports 2; the elevate button
            // reports 3 or 4 the same way.
            mAMapNavi.switchParallelRoad(1);

            if (settingListener != null) {
                settingListener.onSwitchParallelRoad(!v.isSelected() ? 1 : 2);
            }

        } else if (id == R.id.switch_elevate_view) {//桥上 / 桥下
            mAMapNavi.switchParallelRoad(2);
            if (settingListener != null) {
                settingListener.onSwitchParallelRoad(!v.isSelected() ? 3 : 4);
            }
        } else if (id == R.id.navi_broadcast_view) {
            // The button stays hidden while the menu is open; setBroadcastMode or a show-mode
            // change collapses the menu.
            mBroadcastView.setVisibility(View.GONE);
            // 展开播报方式菜单
            mBroadcastGroup.attach();

        } else if (id == R.id.navi_report_view) {
            if (settingListener != null) {
                settingListener.onReportSetting();
            }


        } else if (id == R.id.exit_button_view) {
            if (settingListener != null) {
                settingListener.onExitSetting();
            }
        } else if (id == R.id.tv_recalculate) { // 路线计算失败，点击重算
            // The retry only happens when a listener exists; the loading animation restarts before
            // the request is made.
            if (settingListener != null) {
                mCalRouteLoadingView.startLoading();
                settingListener.onRecalculateSetting();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mode 3 changes only the button and leaves the SDK broadcast mode as it was, because muting
     * is done in onGetNavigationText. An unknown mode only updates broadcastMode. With no AMapNavi
     * yet, only the button changes.
     */
    private void setBroadcastMode(int mode, boolean notify) {
        broadcastMode = mode;
        switch (mode) {
            case 1:
                mBroadcastView.updateDayNightImage(
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_night),
                        mNight
                );
                mBroadcastView.setText("简洁");
                if (mAMapNavi != null) mAMapNavi.setBroadcastMode(BroadcastMode.CONCISE);
                break;
            case 2:

                mBroadcastView.updateDayNightImage(
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_night),
                        mNight
                );
                mBroadcastView.setText("详细");
                if (mAMapNavi != null) mAMapNavi.setBroadcastMode(BroadcastMode.DETAIL);
                break;
            case 3:

                mBroadcastView.updateDayNightImage(
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_night),
                        mNight
                );
                mBroadcastView.setText("静音");
                break;
            default:
        }

        // Every call collapses the menu and shows the button again, which is why switchToNaviMode
        // also uses it to restore the button.
        mBroadcastGroup.detach();
        mBroadcastView.setVisibility(VISIBLE);

        // switchToNaviMode passes false so that restoring the stored mode is not reported; menu
        // picks pass true.
        if (notify) {
            if (settingListener != null) {
                settingListener.onBroadcastSetting(mode);
            }
        }
    }

    @Override
    public void switchViewMode(int mode) {
        if (mode == 2) {
            switchToMapMode();
        } else if (mode == 1) {
            switchToNaviMode();
        }
    }

    /**
     * 切换地图模式
     */
    private void switchToMapMode() {
        inNaviViewMode = false;

        if (mNaviView != null) {
            // In service the view gets g(0), and carpool scenes also pass 0.1f to the route
            // overlay options and re-push mSCTXViewOptions. Outside service the route overlay is
            // hidden.
            if (mNaviViewOptions != null && mNaviViewOptions.inService()) {
                mNaviView.g(0);
                if (mNaviViewOptions.isCarpoolScene()) {
                    mNaviView.getRouteOverlayOptions().x0(0.1f);
                    mNaviView.setSCTXNaviViewOptions(mSCTXViewOptions);
                }
            } else {
                mNaviView.setRouteOverlayVisible(false);
            }

            // In night mode the inner map options are switched to night style as well.
            if (mNight) {
                setNaviViewMapModeNight();
            }
        }
        gone(mOverviewButtonView, mParallelElevateView, mParallelRoadView, mNavigateInfoView, mGDDriveWayView, mTrafficBarView, mBroadcastView,
                mGDMinNaviInfoView, mCurrentRoadView, speedView, mCalRouteLoadingView);
        // The menu is collapsed and both navi listeners are removed, so map mode gets no
        // navigation callbacks.
        mBroadcastGroup.detach();
        detach();
    }

    /**
     * 切换数据监听的UI界面
     */
    private void switchToNaviMode() {
        inNaviViewMode = true;

        if (mNaviView != null) {
            mNaviView.g(1);
            // Reads mNaviViewOptions without a null check, so setOptions must have run before the
            // switch to navi mode.
            setNaviViewCenter(mNaviViewOptions.getMapCenterX(), mNaviViewOptions.getMapCenterY());
            if (mNaviViewOptions.isCarpoolScene()) {
                mNaviView.getRouteOverlayOptions().x0(DisplayUtils.dp2px(getContext(), 32.0F));
                mNaviView.setSCTXNaviViewOptions(mSCTXViewOptions);
            }
        }
        try {
            // If AMapException is thrown the listeners are not added, and mAMapNavi keeps any
            // instance already cached by onCreate.
            mAMapNavi = AMapNavi.getInstance(getContext().getApplicationContext());
            //添加 主辅路监听
            mAMapNavi.addParallelRoadListener(parallelRoadListener);
            mAMapNavi.addAMapNaviListener(naviListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        visible(mOverviewButtonView, mNavigateInfoView, mTrafficBarView, mBroadcastView, mCurrentRoadView, speedView, mReportButtonView);
        gone(mGDMinNaviInfoView, mExitButtonView);

        // Both panels are cleared of the previous route's data, and the crossing-model view is
        // bound to the current map.
        mNavigateInfoView.reset();
        mGDMinNaviInfoView.reset();
        mGDMinNaviInfoView.initModeCrossView(mNaviView.getMap());

        // Restores the broadcast button and the SDK broadcast mode from the stored mode without
        // notifying the listener.
        setBroadcastMode(broadcastMode, false);

        // Per-route state is reset, showMode returns to 1, and the loading view stays up until a
        // route-calculation callback arrives.
        needShowDriveWay = false;
        needShowCrossDriveWay = false;
        mRetryCalculateCount = 0;

        mCurrNaviInfo = null;
        showMode = 1;
        showLoadingView();
    }

    /**
     * 设置地图加载、标记点击和视角变化监听
     */
    private void setMapOverlayListener() {
        // Uses the same first-field reflection lookup. If no AMapNaviView field is found, no map
        // listeners are set.
        try {
            Field[] fields = SCTXNaviView.class.getDeclaredFields();

            AMapNaviView mAMapNaviView = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviView.class) {
                    field.setAccessible(true);
                    mAMapNaviView = (AMapNaviView) field.get(mNaviView);
                    break;
                }
            }

            if (mAMapNaviView != null) {
                mAMapNaviView.setOnMapLoadedListener(mGDMap);
                mAMapNaviView.setOnMarkerClickListener(mGDMap);
                mAMapNaviView.setOnCameraChangeListener(mGDMap);
            }
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, e.toString());
        }
    }

    /**
     * 设置导航地图中心点
     */
    private void setNaviViewCenter(double x, double y) {
        // Only the centre point is changed; the inner options object is set again so the view
        // applies it.
        try {
            Field[] fields = SCTXNaviView.class.getDeclaredFields();

            AMapNaviView mAMapNaviView = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviView.class) {
                    field.setAccessible(true);
                    mAMapNaviView = (AMapNaviView) field.get(mNaviView);
                    break;
                }
            }

            AMapNaviViewOptions options = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviViewOptions.class) {
                    field.setAccessible(true);
                    options = (AMapNaviViewOptions) field.get(mNaviView);
                    break;
                }
            }

            if (mAMapNaviView != null && options != null) {
                options.setPointToCenter(x, y);
                mAMapNaviView.setViewOptions(options);
            }
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, e.toString());
        }
    }

    private void onBroadcastSetting(int mode) {
        // Picking the current mode does nothing, so the listener is not notified and the menu
        // stays open.
        if (mode != broadcastMode) {
            setBroadcastMode(mode, true);
        }
    }

    /**
     * 导航View切换界面显示模式
     *
     * @param naviViewShowMode
     */
    private void setNaviViewShowMode(final int naviViewShowMode) {
        // Posted so the reflection lookup and mode change run after the current message, for
        // example after a route-success callback.
        post(() -> {
            try {
                Field[] fields = SCTXNaviView.class.getDeclaredFields();

                AMapNaviView mAMapNaviView = null;
                for (Field field : fields) {
                    if (field.getType() == AMapNaviView.class) {
                        field.setAccessible(true);
                        mAMapNaviView = (AMapNaviView) field.get(mNaviView);
                        break;
                    }
                }

                if (mAMapNaviView != null) {
                    mAMapNaviView.setShowMode(naviViewShowMode);
                }
            } catch (IllegalAccessException e) {
                Logger.logError(TAG, e.toString());
            }
        });
    }

    @Override
    public Object getHostView() {
        return mNaviView;
    }

    @Override
    public void onTimeChange() {
        // Only AUTO follows the clock. The theme is reapplied and the listener notified only when
        // the day/night result actually changes.
        if (dayNightMode != NaviViewOptions.DayNightMode.AUTO) {
            return;
        }
        boolean preMorningNight = DayNightUtils.isNightTime();
        if (mNight != preMorningNight) {
            mNight = preMorningNight;
            onDayNightSwitch();
            if (null != settingListener)
                settingListener.onDayNightModeChanged(mNight);
        }
    }

    void onDayNightSwitch() {
        // The SCTX map mode is updated only after checkViewOptions has created mSCTXViewOptions.
        // Each overlay view is null-checked before it is themed.
        if (mSCTXViewOptions != null) {
            mSCTXViewOptions.v(mNight ? SCTXNaviViewOptions.NaviViewMapMode.NEIGHT : SCTXNaviViewOptions.NaviViewMapMode.DAY);
            mNaviView.setSCTXNaviViewOptions(mSCTXViewOptions);
        }

        if (mOverviewButtonView != null) {
            mOverviewButtonView.processNightMode(mNight);
        }

        if (mParallelRoadView != null) {
            mParallelRoadView.processNightMode(mNight);
        }

        if (mParallelElevateView != null) {
            mParallelElevateView.processNightMode(mNight);
        }

        if (mExternalViewContainer != null) {
            mExternalViewContainer.processNightMode(mNight);
        }

        if (mSafetyButtonView != null && mSafetyButtonView instanceof DayNightView) {
            ((DayNightView) mSafetyButtonView).processNightMode(mNight);
        }

        if (mReportButtonView != null) {
            mReportButtonView.processNightMode(mNight);
        }

        if (mBroadcastView != null) {
            mBroadcastView.processNightMode(mNight);
        }

        if (mBroadcastGroup != null) {
            mBroadcastGroup.processNightMode(mNight);
        }

        if (mCurrentRoadView != null) {
            mCurrentRoadView.processNightMode(mNight);
        }

        if (mExitButtonView != null) {
            mExitButtonView.processNightMode(mNight);
        }

        if (mGDMinNaviInfoView != null) {
            mGDMinNaviInfoView.processNightMode(mNight);
        }
    }

    // 设置地图 NaviMode 为夜间
    private void setNaviViewMapModeNight() {
        // Uses the same reflection lookup as initAMapNaviViewOptions; nothing changes unless both
        // fields are found.
        try {
            Field[] fields = SCTXNaviView.class.getDeclaredFields();

            AMapNaviView mAMapNaviView = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviView.class) {
                    field.setAccessible(true);
                    mAMapNaviView = (AMapNaviView) field.get(mNaviView);
                    break;
                }
            }

            AMapNaviViewOptions options = null;
            for (Field field : fields) {
                if (field.getType() == AMapNaviViewOptions.class) {
                    field.setAccessible(true);
                    options = (AMapNaviViewOptions) field.get(mNaviView);
                    break;
                }
            }

            if (mAMapNaviView != null && options != null) {
                // The automatic night flag is cleared and the night flag is set, so the map stays
                // in night style.
                options.setAutoNaviViewNightMode(false);
                options.setNaviNight(true);

                mAMapNaviView.setViewOptions(options);
            }
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, e.toString());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 获取偏好设置
        mSP = PreferenceHelper.getInstance(getContext());
        // 播报模式
        broadcastMode = mSP.getInt("key_broadcast_mode", 2);

        // 日夜间模式
        int mode = mSP.getInt("navigationModeKey", 0);//默认自动
        // A stored 1 means day, 2 night, and any other value, including the default 0, means AUTO.
        if (mode == 1) {
            dayNightMode = NaviViewOptions.DayNightMode.DAY;
        } else if (mode == 2) {
            dayNightMode = NaviViewOptions.DayNightMode.NIGHT;
        } else {
            dayNightMode = NaviViewOptions.DayNightMode.AUTO;
        }

        // 12小时内未显示过提示时才可显示
        showParallelTips = mSP.getLong("navi_parallel_tips_show") < (System.currentTimeMillis() - 3600000 * 12);

        try {
            // Cached here so setBroadcastMode can set the SDK mode before navigation starts.
            mAMapNavi = AMapNavi.getInstance(getContext().getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mNaviView.k(null);
        // Computed from the stored mode; setOptions recomputes it later.
        mNight = DayNightUtils.isNight(dayNightMode);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        mNaviView.n();
        // Setting isResume lets showModeCross react again.
        isResume = true;
    }

    @Override
    public void onPause() {
        mNaviView.m();
        // Clearing isResume makes showModeCross ignore crossing models while paused.
        isResume = false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        // 停止时间广播
        TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
        // Unregisters the time receiver and removes the navi listeners before the SCTX view is
        // released, then dismisses any open tip.
        detach();
        // 释放资源
        mNaviView.l();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    public AlarmParkingView getParkingView() {
        return mAlarmParkingView;
    }

    @Override
    public CommonButtonView getReportButton() {
        return mReportButtonView;
    }

    private void showParallelTips(boolean parallel) {
        // 允许显示提示 && 距离当前路段结束小于1.5公里；12小时以内只显示一次提示
        if (showParallelTips && mCurrNaviInfo != null) {
            // 提示距离阈值
            final int TOOLTIP_DISTANCE_THRESHOLD = 1500;
            // The tip needs tips enabled, navigation info present, and less than 1500 m left on
            // the current step. For example, 1200 m shows it, while at 2000 m it stays pending
            // until a later parallel-road callback.
            if (mCurrNaviInfo.getCurStepRetainDistance() < TOOLTIP_DISTANCE_THRESHOLD) {
                // The flag is cleared and the time stored before the delayed popup runs, so the
                // twelve-hour limit applies even if the popup is never shown.
                showParallelTips = false;
                mSP.putLong("navi_parallel_tips_show", System.currentTimeMillis());
                Logger.logInfo(TAG, "showParallelTips");
                if (parallel) {
                    // Waits 1 s and shows the popup only if the button is still attached to a
                    // window. The popup is kept in mPopupWindow so onDestroy can dismiss it.
                    mParallelRoadView.postDelayed(() -> {
                        if (mParallelRoadView.isAttachedToWindow()) {
                            mPopupWindow = new TipPopup(getContext(), mNight, false);
                            mPopupWindow.show(mParallelRoadView, "不在主路上? 可点击切换主辅路", 10);
                        }
                    }, 1000L);
                } else {
                    // Same delayed check, but anchored to the elevated-road button with its own
                    // text.
                    mParallelElevateView.postDelayed(() -> {
                        if (mParallelElevateView.isAttachedToWindow()) {
                            mPopupWindow = new TipPopup(getContext(), mNight, false);
                            mPopupWindow.show(mParallelElevateView, "不在高架桥上? 可点击切换桥上桥下", 10);
                        }
                    }, 1000L);
                }
            }
        }
    }

    public void onNaviShowModeChanged(int model) {
        // Called from the SCTX listener. Mode 2 hides the guidance panels, and mode 1 restores
        // either the compact crossing panel or the full panel plus any pending lane view.
        showMode = model;
        if (model == 2) {
            gone(mGDDriveWayView, mTrafficBarView, mBroadcastView, mReportButtonView, mNavigateInfoView, mGDMinNaviInfoView);
        } else if (model == 1) {
            if (needShowCrossDriveWay) {
                visible(mGDMinNaviInfoView);
                gone(mGDDriveWayView, mNavigateInfoView, mTrafficBarView, mBroadcastView, mReportButtonView);
            } else {
                visible(mNavigateInfoView, mTrafficBarView, mBroadcastView, mReportButtonView);
                gone(mGDMinNaviInfoView);
                mGDDriveWayView.setVisibility(needShowDriveWay ? VISIBLE : GONE);

            }
        } else if (model == 3) {
            // Mode 3 only brings back the broadcast button. In every mode the overview button is
            // checked only for mode 2, and the menu is collapsed.
            visible(mBroadcastView);
        }
        mOverviewButtonView.setChecked(model == 2);
        mBroadcastGroup.detach();
    }

    /**
     * 将传入的 View 均设为 GONE
     *
     * @param views
     */
    private void gone(View... views) {
        for (View view : views) {
            // Null entries are skipped, so views missing from the layout are tolerated.
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 将传入的 View 均设为 VISIBLE
     *
     * @param views
     */
    private void visible(View... views) {
        for (View view : views) {
            // Null entries are skipped here as well.
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void showRouteOverlay(Object routeOverlay) {
    }

    @Override
    public void setTts(@Nullable Tts tts) {
        this.mTts = tts;
    }

    @Override
    public View setCustomBottomView(@LayoutRes int layout) {
        // Earlier custom content is removed first. Because a root is given, inflate attaches the
        // layout to mCustomBottomGroup and returns that container.
        mCustomBottomGroup.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layout, mCustomBottomGroup);
    }

    @Override
    public void setSecurityView(View view) {
        // Replaces any previous view in the container. It fills the container's height, while
        // setSafetyPlaceholderHeight sizes the container itself.
        mSafetyButtonView = view;
        mExternalViewContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mExternalViewContainer.addView(view, params);
        mExternalViewContainer.setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int type, boolean visible) {
        // Only type 1, the main info panel, is handled; other types are ignored.
        if (type == 1) {
            mNavigateInfoView.setVisible(visible);
        }
    }

    @Override
    public void getMapScreenShot(T3NaviView.OnMapScreenShotListener listener) {
        // With no map the listener gets null at once. Otherwise the one-argument callback composes
        // the map bitmap with this overlay; the two-argument form does nothing.
        AMap aMap = mNaviView != null ? mNaviView.getMap() : null;
        if (aMap == null) {
            if (listener != null) {
                listener.onMapScreenShot(null);
            }
            return;
        }

        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (listener != null) {
                    Bitmap resultBitmap = MapScreenShotUtils.composeScreenShot(bitmap, mNaviView, GDSCTXNaviView.this);
                    listener.onMapScreenShot(resultBitmap);
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        });
    }

    @Override
    public void setOverlayBottom(int bottom) {
        // Assumes the parent gives overlayLayoutGroup margin layout params, because the cast would
        // fail otherwise.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlayLayoutGroup.getLayoutParams();
        params.bottomMargin = bottom;
        overlayLayoutGroup.setLayoutParams(params);
    }

    @Override
    public void setSafetyPlaceholderHeight(int height) {
        // A positive height sets and shows the container; zero or a negative value hides it and
        // leaves the old height in place.
        if (height > 0) {
            mExternalViewContainer.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = mExternalViewContainer.getLayoutParams();
            lp.height = height;
            mExternalViewContainer.setLayoutParams(lp);
        } else {
            mExternalViewContainer.setVisibility(GONE);
        }
    }

    @Override
    public void setOnSettingListener(T3NaviView.OnSettingListener listener) {
        this.settingListener = listener;
    }

    @Override
    public void setOnOverSpeedListener(T3NaviView.OnOverSpeedListener listener) {
        this.overSpeedListener = listener;
    }

    private void showLoadingView() {
        // 重置隐藏导航信息栏
        mNaviInfoGroup.setVisibility(INVISIBLE);

        // 下次 loop 后再显示加载界面
        post(() -> {
            mCalRouteLoadingView.showLoadingView();
        });
    }

    private void hideLoadingView() {
        // Hands the group's height to the loading view's hide animation, and shows the group again
        // in its completion callback.
        post(() -> {
            mCalRouteLoadingView.hideLoadingView(mNaviInfoGroup.getHeight(), () -> {
                mNaviInfoGroup.setVisibility(View.VISIBLE);
            });
        });
    }
}
