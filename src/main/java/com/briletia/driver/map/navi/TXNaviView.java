/*
 * Builds the driver navigation screen as an overlay on a navigation map layer. It inflates the
 * info panels and buttons, styles the map's car icon, routes and enlarged-junction view, and
 * switches between guided navi mode and a plain map mode. A host calls attachTXView to supply the
 * map, onCreate to load the saved broadcast and day/night preferences, then setOptions to apply
 * styles and, with no order, enter navi mode. Lifecycle calls are forwarded to the map.
 * Package-private methods such as updateNaviInfo, showCross, showLaneInfo and
 * updateParallelRoadStatus take guidance data and update the panels. The night state in mNight is
 * pushed to every themed view, the map style and the navigator, and user choices go out through
 * the settings listener.
 */
package com.briletia.driver.map.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.briletia.driver.map.MapConverter;
import com.briletia.driver.map.bean.navi.T3NaviInfo;
import com.briletia.driver.map.bean.navi.T3TrafficStatus;
import com.briletia.driver.map.location.LocationSourceSingle;
import com.briletia.driver.map.map.MapController;
import com.briletia.driver.map.map.MyLocationOverlay;
import com.briletia.driver.map.navi.map.TXNaviMap;
import com.briletia.driver.map.navi.view.AlarmParkingView;
import com.briletia.driver.map.navi.view.BroadcastViewHolder;
import com.briletia.driver.map.navi.view.CalRouteLoadingView;
import com.briletia.driver.map.navi.view.CommonButtonView;
import com.briletia.driver.map.navi.view.CurrentRoadView;
import com.briletia.driver.map.navi.view.DayNightFrameLayout;
import com.briletia.driver.map.navi.view.DayNightView;
import com.briletia.driver.map.navi.view.ExitNaviView;
import com.briletia.driver.map.navi.view.NavigateInfoView;
import com.briletia.driver.map.navi.view.OverviewButtonView;
import com.briletia.driver.map.navi.view.ParallelButtonView;
import com.briletia.driver.map.navi.view.SpeedView;
import com.briletia.driver.map.navi.view.TrafficProgressBar;
import com.briletia.driver.map.tools.OverSpeedDetector;
import com.briletia.driver.map.utils.DayNightUtils;
import com.briletia.driver.map.utils.DisplayUtils;
import com.briletia.driver.map.utils.Logger;
import com.briletia.driver.map.utils.MapScreenShotUtils;
import com.briletia.driver.map.utils.PreferenceHelper;
import com.briletia.driver.map.utils.TimeBroadcastReceiver;
import com.briletia.driver.tmap.R;
import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.config.AutoFollowConfig;
import com.tencent.navix.api.config.BitmapCreator;
import com.tencent.navix.api.config.LocatorStyleConfig;
import com.tencent.navix.api.config.MapAutoScaleConfig;
import com.tencent.navix.api.config.RouteMarkerStyleConfig;
import com.tencent.navix.api.config.RouteStyleConfig;
import com.tencent.navix.api.layer.NavigatorLayerRootDrive;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavParallelRoadStatus;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.ui.NavigatorLayerViewDrive;
import com.tencent.navix.ui.api.config.EnlargedMapUIConfig;
import com.tencent.navix.ui.api.config.UIComponentConfig;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Serves as the click listener for every overlay button and for the loading view's recalculate
 * action, and as a TimeChangeListener so AUTO day/night mode can follow clock changes.
 */
public class TXNaviView extends T3AbsNaviView implements View.OnClickListener, TimeBroadcastReceiver.TimeChangeListener  {
    private static final String TAG = "<TM>TXNaviView";
    /**
     * Root of the inflated overlay; setOverlayBottom lifts it by changing its bottom margin.
     */
    private ViewGroup overlayLayoutGroup;
    private NavigateInfoView mNavigateInfoView;
    private ImageView mDriveWayView;
    private AlarmParkingView mAlarmParkingView;
    private TrafficProgressBar mTrafficBarView;
    private CurrentRoadView mCurrentRoadView;
    private ExitNaviView mExitButtonView;
    private OverviewButtonView mOverviewButtonView;
    private ParallelButtonView mParallelElevateView;
    private ParallelButtonView mParallelOppositeView;
    private ParallelButtonView mParallelRoadView;
    private View mSafetyButtonView;
    private CommonButtonView mReportButtonView;
    private LinearLayout mNaviInfoGroup;
    private CommonButtonView mBroadcastView;
    /**
     * Wraps the broadcast choice panel, which is attached when the broadcast button is clicked and
     * detached when a mode is picked or a junction view appears.
     */
    private BroadcastViewHolder mBroadcastGroup;
    private FrameLayout mCustomBottomGroup;

    /**
     * Voice broadcast mode. Values 1, 2 and 3 select the simple, detailed and mute icons and
     * labels, and any other value leaves the button unchanged. onCreate loads it from preferences
     * with a default of 2.
     */
    private int broadcastMode;
    private CalRouteLoadingView mCalRouteLoadingView;
    /**
     * Holds the security view and also serves as its sized placeholder; it is themed as a
     * DayNightFrameLayout.
     */
    private DayNightFrameLayout mExternalViewContainer;
    /**
     * True while the route-calculation loading view should be showing. It guards showLoadingView
     * and hideLoadingView, so repeated calls post only one animation each way.
     */
    private boolean loadingShowing = false;
    private Tts mTts;
    private T3NaviView.OnOverSpeedListener overSpeedListener;
    private T3NaviView.OnSettingListener settingListener;
    private SpeedView speedView;
    /**
     * Current night state, read by the broadcast icons, themed buttons, map style and navigator.
     * It is changed only in onCreate, setOptions and onTimeChange.
     */
    private boolean mNight;
    private NaviViewOptions naviViewOptions;
    private NavigatorLayerRootDrive mapView;
    private PreferenceHelper mSP;

    //-------------------基础组件----------------------//
    private NavigatorLayerViewDrive navLayerView;
    /**
     * Location marker drawn by this class in map mode; null while in navi mode.
     */
    private MyLocationOverlay myLocation;
    /**
     * Polyline drawn directly on the map by showRouteOverlay. It is removed before each redraw and
     * when navi mode starts.
     */
    private Polyline mTransportRouteWhileOnBoard;
    private TXNaviMap mTXMap;
    private NaviViewOptions.DayNightMode dayNightMode;
    /**
     * Exists only in navi mode: switchToNaviMode creates it, and switchToMapMode and onDestroy
     * destroy it. Many methods check it for null and do nothing without it.
     */
    private TXNaviUIController uiController;
    /**
     * Built in setOptions from the options' over-speed settings; updateNaviInfo skips all speed
     * checks until it exists.
     */
    private OverSpeedDetector droveBehaviorStatistics;

    //-------------------地图内部状态--------------------//
    private int mShowMode;
    /**
     * Lifecycle stage written by the on* callbacks, using the STATE_UI_* values below.
     */
    private int uiState = STATE_UI_UNKONWN;

    private static final int STATE_UI_UNKONWN = 0;
    private static final int STATE_UI_CREATE = 1;
    private static final int STATE_UI_START = 2;
    private static final int STATE_UI_RESUME = 3;
    private static final int STATE_UI_PAUSE = 4;
    private static final int STATE_UI_STOP = 5;
    private static final int STATE_UI_DESTROY = 6;

    //----------------------布局内部状态-----------------------//
    private int topMarginWhenEnlargeShow = 0; // 放大图显示时车道图的上边距，在checkViewOptions()中计算
    private boolean needShowDriveWay = false; // 是否需要显示车道信息

    public TXNaviView(Context context) {
        this(context, null);
    }

    public TXNaviView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the overlay layout is inflated once at construction, before
     * attachTXView supplies a map.
     */
    public TXNaviView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initView(context);

    }

    /**
     * Returns the map layer given to attachTXView, or null before that call.
     */
    @Override
    public Object getHostView() {
        return mapView;
    }

    /**
     * 初始化View
     */

    private void initView(Context context) {
        // Inflates the overlay into this view and caches each child used later. The broadcast
        // choice panel is a ViewStub wrapped by BroadcastViewHolder, which receives
        // onBroadcastSetting as its selection callback.
        View view = inflate(context, R.layout.view_tx_order_navi_overlay, this);
        overlayLayoutGroup = view.findViewById(R.id.rl_overlay_navi);
        mNavigateInfoView = findViewById(R.id.nav_info_view);

        mDriveWayView = findViewById(R.id.drive_way_view);
        mAlarmParkingView = findViewById(R.id.alarm_view);
        mTrafficBarView = findViewById(R.id.traffic_progress_bar);
        mOverviewButtonView = findViewById(R.id.overview_button_view);
        mExternalViewContainer = findViewById(R.id.safety_button_view);
        mParallelElevateView = findViewById(R.id.switch_elevate_view);
        mParallelRoadView = findViewById(R.id.switch_road_view);
        mParallelOppositeView = findViewById(R.id.switch_opposite_view);
        mReportButtonView = findViewById(R.id.navi_report_view);
        mCurrentRoadView = findViewById(R.id.current_road_view);
        speedView = findViewById(R.id.navi_speed_over_view);
        mExitButtonView = findViewById(R.id.exit_button_view);
        mCalRouteLoadingView = findViewById(R.id.cal_route_loading_view);
        mNaviInfoGroup = findViewById(R.id.navi_info_group);
        mBroadcastView = findViewById(R.id.navi_broadcast_view);
        mBroadcastView.setSelected(true);
        ViewStub mBroadcastGroupStub = findViewById(R.id.navi_broadcast_group);
        mBroadcastGroup = new BroadcastViewHolder(mBroadcastGroupStub, this::onBroadcastSetting);
        mCustomBottomGroup = findViewById(R.id.fl_custom_bottom);

        mOverviewButtonView.setOnClickListener(this);
        mParallelElevateView.setOnClickListener(this);
        mParallelOppositeView.setOnClickListener(this);
        mParallelRoadView.setOnClickListener(this);
        mReportButtonView.setOnClickListener(this);
        mExitButtonView.setOnClickListener(this);
        mBroadcastView.setOnClickListener(this);
        // Registers this view as the loading view's recalculate listener; onClick's tv_recalculate
        // branch starts loading and asks the host to recalculate.
        mCalRouteLoadingView.setRecalculateListener(this);
        mSP = PreferenceHelper.getInstance(context);
    }

    /**
     * Runs when a mode is picked in the broadcast panel. The mode is applied and reported only if
     * it differs from the current one. The panel is always closed and the single broadcast button
     * shown again, reversing the broadcast-button branch of onClick.
     */
    private void onBroadcastSetting(int broadcastModeNew) {
        if (broadcastModeNew != broadcastMode) {
            setBroadcastMode(broadcastModeNew, true);
        }
        mBroadcastGroup.detach();
        mBroadcastView.setVisibility(View.VISIBLE);
    }

    /**
     * Draws this class's own location marker for map mode. Any earlier overlay is stopped first,
     * so only one runs at a time. It uses the car bitmap from the options, or ic_navi_arrow when
     * none is set. It needs both setOptions and attachTXView to have run, for naviViewOptions and
     * mTXMap.
     */
    private void drawMyLocation() {
        hideMyLocation();
        MyLocationOverlay.MyLocationOptions options = new MyLocationOverlay.MyLocationOptions();
        Bitmap bitmap = naviViewOptions.getCarBitmap();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_navi_arrow);
        }
        options.setIcon(bitmap);
        options.setStrokeColor(1);
        myLocation = new MyLocationOverlay(getContext(), mTXMap, options);
        myLocation.setLocationSource(new LocationSourceSingle(getContext()));
        myLocation.start();
    }

    /**
     * Sets each given view to GONE and skips nulls, so callers can pass views that may be absent.
     */
    private void gone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when no overlay exists, so it can be called repeatedly.
     */
    private void hideMyLocation() {
        if (myLocation != null) {
            myLocation.stop();
            myLocation = null;
        }
    }

    /**
     * Removes the route polyline if one is drawn; repeated calls do nothing.
     */
    private void removeRouteOverlay() {
        if (mTransportRouteWhileOnBoard != null) {
            mTransportRouteWhileOnBoard.remove();
            mTransportRouteWhileOnBoard = null;
        }
    }

    /**
     * Stores the mode, passes it to the shared TXNaviManager, and updates the broadcast button's
     * day and night icons and label to match the mode and mNight. With no uiController (map mode,
     * or before navi mode) it returns early and the field keeps its old value. The listener is
     * told only when fromClick is true, so reapplying the stored mode in switchToNaviMode does not
     * echo back to the host.
     */
    private void setBroadcastMode(int broadcastMode, boolean fromClick) {
        if (uiController == null) {
            return;
        }
        this.broadcastMode = broadcastMode;
        TXNaviManager.Companion.getInstance(getContext()).setBroadcastMode(broadcastMode);
        switch (broadcastMode) {
            case 1: {
                mBroadcastView.updateDayNightImage(
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_night),
                        mNight
                );
                mBroadcastView.setText("简洁");
                break;
            }
            case 2: {
                mBroadcastView.updateDayNightImage(
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_night),
                        mNight
                );
                mBroadcastView.setText("详细");
                break;
            }
            case 3: {
                mBroadcastView.updateDayNightImage(
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_night),
                        mNight
                );
                mBroadcastView.setText("静音");
                break;
            }
            default: {
                break;
            }
        }
        if (fromClick && settingListener !=null) {
            settingListener.onBroadcastSetting(broadcastMode);
        }
    }

    // 只接受 0 与 2（全览）两种显示模式
    private void setShowMode(int showMode) {
        // Case 2 falls through to case 0, so both are forwarded to the controller. Nothing happens
        // when there is no controller.
        switch (showMode) {
            case 2:
            case 0: {
                if (uiController != null) {
                    uiController.setNaviShowMode(showMode);
                }
            }
        }
    }

    /**
     * Hides the info group with INVISIBLE, so it keeps its space, and posts the loading animation
     * to run after the current layout pass. It is skipped when the loading view is already
     * showing.
     */
    private void showLoadingView() {
        if (!loadingShowing) {
            mNaviInfoGroup.setVisibility(View.INVISIBLE);
            post(() -> mCalRouteLoadingView.showLoadingView());
        }
        loadingShowing = true;
    }

    /**
     * Enters plain map mode. It hides the guidance views, closes the broadcast panel and destroys
     * the controller, so later setBroadcastMode and setShowMode calls do nothing. It turns off
     * auto-follow resume and the map's built-in location dot, and drawMyLocation draws this
     * class's own marker instead.
     */
    private void switchToMapMode() {
        gone(mOverviewButtonView, mParallelElevateView,
                mParallelRoadView, mParallelOppositeView,
                mNavigateInfoView, mDriveWayView,
                mTrafficBarView, mBroadcastView,
                mCurrentRoadView, speedView,
                mCalRouteLoadingView, mReportButtonView);
        mBroadcastGroup.detach();
        if (uiController != null) {
            uiController.destroy();
            uiController = null;
        }
        mapView.setAutoFollowConfig(new AutoFollowConfig.Builder(null).setFollowAutoResumeEnable(false).build());
        mapView.getMapApi().setMyLocationEnable(false);
        drawMyLocation();
    }

    /**
     * Enters guided mode. The controller is created and started only if missing, so repeated calls
     * reuse it. The map's location dot is turned back on before this class's marker and any
     * showRouteOverlay polyline are removed. setBroadcastMode runs near the end because it needs
     * the controller.
     */
    private void switchToNaviMode() {
        if (uiController == null) {
            uiController = new TXNaviUIController(getContext(), mapView, navLayerView, this);
            uiController.start();
        }
        mapView.setAutoFollowConfig(new AutoFollowConfig.Builder(null).setFollowAutoResumeEnable(true).build());
        mapView.getMapApi().setMyLocationEnable(true);
        hideMyLocation();
        removeRouteOverlay();
        visible(mOverviewButtonView,
                mNavigateInfoView, mTrafficBarView,
                mBroadcastView, mCurrentRoadView,
                speedView
        );
        mNavigateInfoView.reset();
        ((RelativeLayout.LayoutParams)mDriveWayView.getLayoutParams()).topMargin = DisplayUtils.dp2px(getContext(), 6);
        // If guidance is already running, the loading view is hidden at once. Otherwise it stays
        // up until hideLoadingView, which updateNaviInfo calls on every guidance update.
        if (uiController.inNavigating()) {
            hideLoadingView();
        } else {
            showLoadingView();
        }
        // With no order the exit button replaces the report button; any order scene shows the
        // report button instead.
        if (naviViewOptions.getOrderScene() == NaviViewOptions.NaviOrderScene.NO_ORDER) {
            gone(mReportButtonView);
            visible(mExitButtonView);
        } else {
            visible(mReportButtonView);
            gone(mExitButtonView);
        }
        setBroadcastMode(broadcastMode, false);
        // Lane info is cleared until showLaneInfo is called again.
        needShowDriveWay = false;
    }

    private void visible(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must be called before setOptions. It sets mapView, adds a new navigation UI layer to it and
     * wraps its map API in TXNaviMap; checkViewOptions, onDayNightSwitch and both mode switches
     * use all three.
     */
    public void attachTXView(NavigatorLayerRootDrive map) {
        this.mapView = map;
        this.navLayerView = new NavigatorLayerViewDrive(getContext());
        this.mapView.addViewLayer(navLayerView);
        mTXMap = new TXNaviMap(this.mapView.getMapApi());
    }

    @SuppressLint("ClickableViewAccessibility")
    void checkViewOptions() {
        // Hides every built-in SDK UI component except the enlarged-junction info view; the
        // overlay draws its own panels.
        navLayerView.setUIComponentConfig(UIComponentConfig.builder()
                .setAllComponentVisibility(false)  // 默认不显示任何UI组件
                .setComponentVisibility(UIComponentConfig.UIComponent.ENLARGE_INFO_VIEW, true).build());

        Bitmap bitmap = getOptions().getCarBitmap();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_navi_arrow);
        }

        // The day and night locator styles use the same bitmap for both the normal and weak-GPS
        // states, so the car icon stays the same across signal states and themes.
        LocatorStyleConfig.LocatorStyle dayLocatorStyle = LocatorStyleConfig.LocatorStyle.builder()
                // 引导/模拟导航时车标
                .setLocator(new BitmapCreator.DirectBitmapCreator(bitmap))
                // 引导/模拟导航时车标(GPS弱状态)
                .setLocatorForWeakGps(new BitmapCreator.DirectBitmapCreator(bitmap))
                .build();

        LocatorStyleConfig.LocatorStyle nightLocatorStyle = LocatorStyleConfig.LocatorStyle.builder()
                // 引导/模拟导航时车标
                .setLocator(new BitmapCreator.DirectBitmapCreator(bitmap))
                // 引导/模拟导航时车标(GPS弱状态)
                .setLocatorForWeakGps(new BitmapCreator.DirectBitmapCreator(bitmap))
                .build();

        mapView.setLocatorStyleConfig(LocatorStyleConfig.builder()
                .setCompassEnable(true)
                .setGravityLineEnable(true)
                .setDayLocatorStyle(dayLocatorStyle)
                .setNightLocatorStyle(nightLocatorStyle)
                .build());
        // Auto-zoom follows the options, and backup routes are hidden when followRouteVisible is
        // false.
        mapView.setAutoScaleConfig(MapAutoScaleConfig.builder().setAutoScaleEnable(naviViewOptions.isAutoZoom())
                .build());
        mapView.setBackupRoutesHidden(null, !naviViewOptions.followRouteVisible);
        // Route colors come from the traffic color resources, one fill and one stroke per traffic
        // state, with a 5dp line. The same day styles are also given for night below.
        RouteStyleConfig.RouteStyle mainDayStyle = RouteStyleConfig.RouteStyle.ofMainDay()
                .setErase(ContextCompat.getColor(getContext(), R.color.color_traffic_erase))
                .setEraseStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_stroke_erase))
                .setUnknown(ContextCompat.getColor(getContext(), R.color.color_traffic_unknown))
                .setUnknownStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_stroke_unknown))
                .setSmooth(ContextCompat.getColor(getContext(), R.color.color_traffic_smooth))
                .setSmoothStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_stroke_smooth))
                .setSlow(ContextCompat.getColor(getContext(), R.color.color_traffic_slow))
                .setSlowStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_stroke_slow))
                .setVerySlow(ContextCompat.getColor(getContext(), R.color.color_traffic_very_slow))
                .setVerySlowStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_stroke_very_slow))
                .setJam(ContextCompat.getColor(getContext(), R.color.color_traffic_jam))
                .setJamStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_stroke_jam))
                .setLineWidth(DisplayUtils.dp2px(getContext(), 5))
                .build();
        RouteStyleConfig.RouteStyle backupDayStyle = RouteStyleConfig.RouteStyle.ofBackupDay()
                .setUnknown(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_unknown))
                .setUnknownStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_stroke_unknown))
                .setSmooth(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_smooth))
                .setSmoothStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_stroke_smooth))
                .setSlow(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_slow))
                .setSlowStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_stroke_slow))
                .setVerySlow(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_very_slow))
                .setVerySlowStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_stroke_very_slow))
                .setJam(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_jam))
                .setJamStroke(ContextCompat.getColor(getContext(), R.color.color_traffic_bak_stroke_jam))
                .setLineWidth(DisplayUtils.dp2px(getContext(), 5))
                .build();

        RouteStyleConfig routeStyleConfig = RouteStyleConfig.builder()
                // 设置引导中主路线的样式
                .setDayMainRouteStyle(mainDayStyle)
                .setNightMainRouteStyle(mainDayStyle)
                // 设置引导中备选路线的样式
                .setDayBackupRouteStyle(backupDayStyle)
                .setNightBackupRouteStyle(backupDayStyle)
                .build();

        mapView.setRouteStyleConfig(routeStyleConfig);
        // Enlarged map margins are 12dp on each side, and 4dp plus the status bar height on top.
        int screenMarginH = DisplayUtils.dp2px(getContext(), 12);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        int screenMarginV = DisplayUtils.dp2px(getContext(), 4) + statusBarHeight;
        float aspectRatio = 1.5f;
        EnlargedMapUIConfig mapUIConfig = new EnlargedMapUIConfig.Builder(null)
                .setProgressBarEnable(true)
                .setAspectRatio(aspectRatio)
                .setMargins(screenMarginV, screenMarginH, screenMarginH)
                .build();
        navLayerView.setEnlargedMapUIConfig(mapUIConfig);
        Map<UIComponentConfig.UIComponent, Boolean> enlargeUIConfig = new HashMap<>();
        enlargeUIConfig.put(UIComponentConfig.UIComponent.ENLARGE_INFO_VIEW, true);
        navLayerView.setUIComponentConfig(new UIComponentConfig(enlargeUIConfig));
        // Computes the lane image's top margin while the enlarged map shows. It takes the enlarged
        // map height (screen width minus both side margins, divided by the 1.5 aspect ratio), adds
        // 60dp and subtracts the lane view height. For example, at 3x density on a 1080px screen:
        // (1080 - 72) / 1.5 = 672, plus 180 is 852, and minus a 150px lane height gives 702px.
        // showCross applies this value.
        topMarginWhenEnlargeShow = (int) ((DisplayUtils.getScreenWidth(getContext()) - screenMarginH * 2) / aspectRatio)
                + DisplayUtils.dp2px(getContext(), 60) - getResources()
                .getDimensionPixelSize(R.dimen.dp_drive_way_view_height);

        // Start and destination markers get the option bitmaps, with a NullBitmapCreator as the
        // second creator; waypoints get the way bitmap.
        mapView.setRouteMarkerStyleConfig(RouteMarkerStyleConfig.builder()
                .setDefaultMakerOfStart(new BitmapCreator.DirectBitmapCreator(naviViewOptions.getStartBitmap())
                        , new BitmapCreator.NullBitmapCreator())
                .setDefaultMarkerOfDest(new BitmapCreator.DirectBitmapCreator(naviViewOptions.getEndBitmap())
                        , new BitmapCreator.NullBitmapCreator())
                .setDefaultMarkerOfWaypoint(new BitmapCreator.DirectBitmapCreator(naviViewOptions.getWayBitmap()))
                .build());
        // Only AUTO mode listens for clock changes. DAY or NIGHT unregisters, so moving from AUTO
        // to a fixed mode stops the updates.
        if (dayNightMode == NaviViewOptions.DayNightMode.AUTO) {
            TimeBroadcastReceiver.getInstance().register(getContext(), this);
        } else {
            TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
        }
        if (!TextUtils.isEmpty(naviViewOptions.getExitBtnText())) {
            mExitButtonView.setText(naviViewOptions.getExitBtnText());
        }
        // Runs the time check now, so AUTO mode matches the current time without waiting for the
        // next broadcast; in other modes it returns at once.
        onTimeChange();
    }

    @Override
    public MapController getMap() {
        return mTXMap;
    }

    @Override
    public void getMapScreenShot(T3NaviView.OnMapScreenShotListener callback) {
        TencentMap mapNavi = mTXMap != null ? mTXMap.getMapNavi() : null;
        if (mapNavi == null) {
            if (callback != null) {
                callback.onMapScreenShot(null);
            }
        } else {
            mapNavi.snapshot(bmp -> {
                if (callback != null) {
                    Bitmap result = MapScreenShotUtils.composeScreenShot(bmp, navLayerView, this);
                    callback.onMapScreenShot(result);
                }
            });
        }

    }

    @Override
    public NaviViewOptions getOptions() {
        return naviViewOptions;
    }

    @Override
    public AlarmParkingView getParkingView() {
        return mAlarmParkingView;
    }

    @Override
    public CommonButtonView getReportButton() {
        return mReportButtonView;
    }

    void hideCross() {
        ((RelativeLayout.LayoutParams)mDriveWayView.getLayoutParams()).topMargin = DisplayUtils.dp2px(getContext(), 6);
        boolean isOverview = mShowMode == 2;
        mDriveWayView.setVisibility(isOverview || !needShowDriveWay ? View.GONE : View.VISIBLE);
        if (isOverview) {
            gone(mNavigateInfoView
                    , mBroadcastView
                    , mTrafficBarView
                    , speedView
                    , mReportButtonView);
        } else {
            visible(mNavigateInfoView
                    , mBroadcastView
                    , mTrafficBarView
                    , speedView
                    , mReportButtonView);
        }
    }

    /**
     * Clears the pending flag as well as hiding the image, so later hideCross or show-mode changes
     * do not bring the lane image back.
     */
    void hideLaneInfo() {
        needShowDriveWay = false;
        mDriveWayView.setVisibility(View.GONE);
    }

    /**
     * Posts the collapse animation, passing the info group's height as read when the post runs;
     * the animation's completion callback makes the group visible again. It is skipped when the
     * loading view is not showing. The flag is cleared at once, so further calls in the meantime
     * do nothing.
     */
    void hideLoadingView() {
        if (loadingShowing) {
            post(() -> mCalRouteLoadingView.hideLoadingView(mNaviInfoGroup.getHeight(), () -> mNaviInfoGroup.setVisibility(View.VISIBLE)));
        }
        loadingShowing = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles between 2 (overview) and 0. With no controller the current mode counts as
        // non-overview, so it requests 2, which setShowMode then ignores. The listener receives
        // the requested overview state.
        if (id == R.id.overview_button_view) {
            // 2：全览模式
            boolean isOverview = uiController != null && uiController.getNaviShowMode() == 2;
            setShowMode(isOverview ? 0 : 2);
            if (settingListener != null) {
                settingListener.onNaviShowModeSetting(!isOverview);
            }
        } else if (id == R.id.switch_road_view || id == R.id.switch_elevate_view || id == R.id.switch_opposite_view) {
            if (uiController != null) {
                // The tag holds the hint value that updateParallelRoadStatus set on this button.
                uiController.switchParallelRoad((Integer) v.getTag());
            }
            if (settingListener != null) {
                // 1/2：主路/辅路，3/4：桥上/桥下，5：对向道路
                int roadSideStatus;
                // The selected state also comes from updateParallelRoadStatus. A selected road
                // button reports 2 and an unselected one 1, a selected elevate button 4 and an
                // unselected one 3, and the opposite button always 5.
                if (id == R.id.switch_road_view) {
                    roadSideStatus = v.isSelected() ? 2 : 1;
                } else if (id == R.id.switch_elevate_view) {
                    roadSideStatus = v.isSelected() ? 4 : 3;
                } else {
                    roadSideStatus = 5;
                }
                settingListener.onSwitchParallelRoad(roadSideStatus);
            }
        } else if (id == R.id.navi_broadcast_view) {
            // Swaps the broadcast button for the choice panel; onBroadcastSetting swaps them back.
            mBroadcastView.setVisibility(View.GONE);
            mBroadcastGroup.attach();
        } else if (id == R.id.navi_report_view) {
            if (settingListener !=null) {
                settingListener.onReportSetting();
            }
        } else if (id == R.id.exit_button_view) {
            if (settingListener !=null) {
                settingListener.onExitSetting();
            }
        } else if (id == R.id.tv_recalculate) {
            if (settingListener != null) {
                // The loading animation starts only when a listener exists to perform the
                // recalculation.
                mCalRouteLoadingView.startLoading();
                settingListener.onRecalculateSetting();
            }
        }
        // Every click, whether or not a branch handled it, is passed to the analytics
        // auto-tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        uiState = STATE_UI_CREATE;
        // Must run before setOptions, which reports broadcastMode to the listener; a missing
        // preference gives mode 2.
        broadcastMode = mSP.getInt("key_broadcast_mode", 2);
        // navigationModeKey 1 means DAY and 2 NIGHT; anything else, including a missing key (0),
        // means AUTO. setOptions may override this with the options' own mode.
        int naviDayNightMode = mSP.getInt("navigationModeKey", 0);
        if (naviDayNightMode == 1) {
            this.dayNightMode = NaviViewOptions.DayNightMode.DAY;
        } else if (naviDayNightMode == 2) {
            this.dayNightMode = NaviViewOptions.DayNightMode.NIGHT;
        } else {
            this.dayNightMode = NaviViewOptions.DayNightMode.AUTO;
        }
        mNight = DayNightUtils.isNight(this.dayNightMode);
    }

    /**
     * Pushes mNight to each themed view that exists, then to the map style and to the shared
     * navigator's day/night mode. It dereferences mapView, so it needs attachTXView to have run.
     */
    void onDayNightSwitch() {
        Logger.logInfo(TAG, "onDayNightSwitch, isNight:" + mNight);
        if (mOverviewButtonView != null) {
            mOverviewButtonView.processNightMode(mNight);
        }
        if (mParallelRoadView != null) {
            mParallelRoadView.processNightMode(mNight);
        }
        if (mParallelElevateView != null) {
            mParallelElevateView.processNightMode(mNight);
        }
        if (mParallelOppositeView != null) {
            mParallelOppositeView.processNightMode(mNight);
        }
        if (mExternalViewContainer != null) {
            mExternalViewContainer.processNightMode(mNight);
        }
        // The security view is themed only if it implements DayNightView.
        if (mSafetyButtonView != null && mSafetyButtonView instanceof DayNightView) {
            ((DayNightView)mSafetyButtonView).processNightMode(mNight);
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
        Navigator naviManager = TXNaviManager.Companion.getInstance(getContext()).getInternalNaviManager();
        mapView.setMapStyle(mNight ? 1010 : 1009);
        naviManager.setDayNightMode(mNight ? NavDayNightMode.NIGHT : NavDayNightMode.DAY);
    }

    @Override
    public void onDestroy() {
        // Tears down in this order: the location marker, the navigation layer and the map, then
        // the controller, then the time receiver, so onTimeChange no longer reaches this view.
        uiState = STATE_UI_DESTROY;
        hideMyLocation();
        if (mapView != null) {
            mapView.removeViewLayer(navLayerView);
            mapView.onDestroy();
        }
        if (uiController != null) {
            uiController.destroy();
            uiController = null;
        }
        TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
    }

    void onNaviSpeech(String str) {
        // For carpool orders, the waypoint word in spoken text is replaced by the destination word
        // before playback. Nothing is spoken when no Tts has been set.
        if (naviViewOptions.getOrderScene() == NaviViewOptions.NaviOrderScene.CARPOOL_ORDER && !TextUtils.isEmpty(str) && str.contains("途经点")) {
            str = str.replace("途经点", "目的地");
        }
        if (mTts != null) {
            mTts.play(str);
        }
    }

    void onNaviViewShowMode(int mode) {
        // Records the mode and syncs the overview button. Overview (2) hides the info, traffic,
        // report and broadcast views and the lane image. Mode 0 shows those views again, and the
        // lane image only when lane info is pending. Any other mode leaves those views as they
        // are.
        mShowMode = mode;
        boolean isOverview = mode == 2;
        if (mOverviewButtonView != null) {
            mOverviewButtonView.setChecked(isOverview);
        }
        mDriveWayView.setVisibility(isOverview || !needShowDriveWay ? View.GONE : View.VISIBLE);
        if (isOverview) {
            gone(mNavigateInfoView, mTrafficBarView, mReportButtonView, mBroadcastView);
        } else if (mShowMode == 0) {
            visible(mNavigateInfoView, mTrafficBarView, mBroadcastView, mReportButtonView);
        }
    }

    @Override
    public void onPause() {
        uiState = STATE_UI_PAUSE;
        // Lifecycle calls reach the map only after attachTXView has set it; before that they only
        // record uiState.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        uiState = STATE_UI_RESUME;
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        uiState = STATE_UI_START;
        if (mapView != null) {
            mapView.onStart();
        }
    }

    void onStartNavi() {
    }

    @Override
    public void onStop() {
        uiState = STATE_UI_STOP;
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onTimeChange() {
        // Acts only in AUTO mode, and only when the clock-based night state differs from mNight,
        // so repeated ticks cause no restyling. On a change it restyles the views and tells the
        // listener.
        if (dayNightMode != NaviViewOptions.DayNightMode.AUTO) {
            return;
        }
        boolean nightMode = DayNightUtils.isNightTime();
        if (mNight != nightMode) {
            mNight = nightMode;
            onDayNightSwitch();
            if (settingListener !=null) {
                settingListener.onDayNightModeChanged(mNight);
            }
        }
    }

    void onTrafficStatusUpdate(int leftTotalTime, int leftTotalDistance, List<T3TrafficStatus> statuses) {
        // Gives the bar remaining time, remaining distance and per-segment traffic; updateNaviInfo
        // updates it from distance alone.
        mTrafficBarView.update(leftTotalTime, leftTotalDistance, statuses);
    }

    @Override
    public View setCustomBottomView(@LayoutRes int resId) {
        // Replaces any earlier custom view. LayoutInflater.inflate with a root attaches the layout
        // and returns that root, so the caller gets mCustomBottomGroup rather than the inflated
        // child.
        mCustomBottomGroup.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(resId, mCustomBottomGroup);
    }

    @Override
    public void setOnOverSpeedListener(T3NaviView.OnOverSpeedListener listener) {
        this.overSpeedListener = listener;
    }

    @Override
    public void setOnSettingListener(T3NaviView.OnSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void setOptions(NaviViewOptions options) {
        // Replaces a null options object with defaults. The options' day/night mode overrides the
        // preference only when it is non-null, and a new over-speed detector is built on each
        // call.
        if (options == null) {
            options = new NaviViewOptions();
        }
        this.naviViewOptions = options;
        NaviViewOptions.DayNightMode dayNightMode = this.naviViewOptions.getDayNightMode();
        if (dayNightMode != null) {
            this.dayNightMode = dayNightMode;
        }
        mNight = DayNightUtils.isNight(this.dayNightMode);
        droveBehaviorStatistics = new OverSpeedDetector(this.naviViewOptions.getOverSpeedOptions());
        // checkViewOptions and onDayNightSwitch both need attachTXView to have run. Afterwards the
        // listener gets the current night state and broadcast mode.
        checkViewOptions();
        onDayNightSwitch();
        if (settingListener != null) {
            settingListener.onDayNightModeChanged(mNight);
            settingListener.onBroadcastSetting(broadcastMode);
        }
        // Only the NO_ORDER scene enters navi mode here; other scenes wait for switchViewMode.
        if (this.naviViewOptions.getOrderScene() == NaviViewOptions.NaviOrderScene.NO_ORDER) {
            switchToNaviMode();
        }
    }

    @Override
    public void setOverlayBottom(int bottom) {
        // Lifts the whole overlay by the given pixel bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) overlayLayoutGroup.getLayoutParams();
        layoutParams.bottomMargin = bottom;
        overlayLayoutGroup.setLayoutParams(layoutParams);
    }

    @Override
    public void setSafetyPlaceholderHeight(int height) {
        // A positive height shows the placeholder at that height; zero or a negative height hides
        // it.
        if (height > 0) {
            mExternalViewContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mExternalViewContainer.getLayoutParams();
            layoutParams.height = height;
            mExternalViewContainer.setLayoutParams(layoutParams);
        } else {
            mExternalViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSecurityView(View securityView) {
        mSafetyButtonView = securityView;
        // Both -1 values are MATCH_PARENT, so the security view fills the container.
        // onDayNightSwitch themes it if it implements DayNightView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        mExternalViewContainer.addView(securityView, layoutParams);
        mExternalViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTts(@Nullable Tts tts) {
        this.mTts = tts;
    }

    @Override
    public void setVisibility(int type, boolean visible) {
        // 1：导航信息面板
        if (type == 1) {
            // Only type 1 is handled. Hiding the info panel also tells the navigation layer to
            // hide the enlarged map.
            mNavigateInfoView.setVisible(visible);
            if (!visible) {
                navLayerView.onHideEnlargedMap();
            }
        }
    }

    void showCross() {
        ((RelativeLayout.LayoutParams)mDriveWayView.getLayoutParams()).topMargin = topMarginWhenEnlargeShow;
        mBroadcastGroup.detach();
        gone(mNavigateInfoView
                , mReportButtonView
                , mBroadcastView
                , mTrafficBarView
                , speedView);
    }

    void showLaneInfo(Bitmap b) {
        // Marks lane info as pending, so show-mode changes and hideCross can restore it, then
        // shows the bitmap.
        needShowDriveWay = true;
        mDriveWayView.setVisibility(View.VISIBLE);
        mDriveWayView.setImageBitmap(b);
    }

    void showLoadingFailedView() {
        mCalRouteLoadingView.loadingFailed();
    }

    void showLoadingSuccessView() {
    }

    @Override
    public void showRouteOverlay(Object routeData) {
        // Removes any earlier polyline first, so a non-route argument or a route with no traffic
        // items just clears the overlay.
        removeRouteOverlay();
        if (!(routeData instanceof NavDriveRoute)) {
            return;
        }
        NavDriveRoute route = (NavDriveRoute) routeData;
        // Each traffic item gives a start index into the route points plus a fill color and a
        // border color. For example, items starting at 0 (smooth) and 40 (jam) give positions [0,
        // 40] paired with colors [smooth, jam].
        if (route.getTrafficItems() != null && route.getTrafficItems().size() > 0) {
            int[] trafficIntArr = new int[route.getTrafficItems().size()];
            int[] borderColors = new int[route.getTrafficItems().size()];
            int[] positions = new int[route.getTrafficItems().size()];
            for (int i = 0; i < route.getTrafficItems().size(); i++) {
                NavRouteTrafficItem trafficItem = route.getTrafficItems().get(i);
                int index = trafficItem.getFrom();
                positions[i] = index;
                int colorResId;
                int borderColorResId;
                switch (trafficItem.getTrafficStatus()) {
                    case TRAFFIC_SMOOTH: {
                        colorResId = R.color.color_traffic_smooth;
                        borderColorResId = R.color.color_traffic_stroke_smooth;
                        break;
                    }
                    case TRAFFIC_SLOW: {
                        colorResId = R.color.color_traffic_slow;
                        borderColorResId = R.color.color_traffic_stroke_slow;
                        break;
                    }
                    case TRAFFIC_VERY_SLOW: {
                        colorResId = R.color.color_traffic_very_slow;
                        borderColorResId = R.color.color_traffic_stroke_very_slow;
                        break;
                    }
                    case TRAFFIC_JAM: {
                        colorResId = R.color.color_traffic_jam;
                        borderColorResId = R.color.color_traffic_stroke_jam;
                        break;
                    }
                    // Unknown and any other status use the unknown colors.
                    default: {
                        colorResId = R.color.color_traffic_unknown;
                        borderColorResId = R.color.color_traffic_stroke_unknown;
                    }
                }
                trafficIntArr[i] = ContextCompat.getColor(getContext(), colorResId);
                borderColors[i] = ContextCompat.getColor(getContext(), borderColorResId);
            }
            PolylineOptions option = new PolylineOptions();
            // The line is arrowed and 15dp wide, with a 6px border and ARGB colors per segment, at
            // z-index 110.
            option.addAll(route.getRoutePoints())
                    .arrow(true)
                    .lineType(0)
                    .arrowSpacing(150)
                    .zIndex(110)
                    .level(1)
                    .width(DisplayUtils.dp2px(getContext(), 15))
                    .clickable(false)
                    .borderWidth(6)
                    .borderColors(borderColors)
                    .colors(trafficIntArr, positions)
                    .colorType(PolylineOptions.ColorType.LINE_COLOR_ARGB);
            mTransportRouteWhileOnBoard = this.mapView.getMapApi().addPolyline(option);
        }
    }

    @Override
    public void switchViewMode(int type) {
        // 2 switches to map mode and 1 to navi mode; other values are ignored.
        if (type == 2) {
            switchToMapMode();
        } else if (type == 1) {
            switchToNaviMode();
        }
    }

    /**
     * 更新信号状态
     */
    public void updateGpsStatus(int level) {
        Logger.logInfo(TAG, "GPS信号更新:" + level);
        mNavigateInfoView.updateGpsStatus(level);
    }

    void updateNaviInfo(NavDriveDataInfo navInfo) {
        // Each guidance update hides the loading view, checks speed and refreshes the panels. The
        // limit stays 0 when there is no main route data.
        hideLoadingView();
        int limitedSpeed = 0;
        if (navInfo.mainRouteData != null) {
            limitedSpeed = navInfo.mainRouteData.getLimitSpeed();
        }
        if (droveBehaviorStatistics != null) {
            // Detector results 1 and 3 both mark over-speed on the speed view and to the listener;
            // result 2 also delivers the detector's last report. The second listener argument
            // tells whether a positive speed limit is known.
            int lastOpType = droveBehaviorStatistics.detectOverSpeed(navInfo.getSpeedKMH(), -1, -1, limitedSpeed, 8);
            speedView.setSpeed(navInfo.getSpeedKMH(), lastOpType == 3 || lastOpType == 1);
            if (overSpeedListener != null) {
                overSpeedListener.onOverSpeed(lastOpType == 3 || lastOpType == 1, limitedSpeed > 0);
                if (lastOpType == 2) {
                    overSpeedListener.onOverSpeedReport(droveBehaviorStatistics.getLastReport());
                }
            }
        }
        T3NaviInfo t3NaviInfo = MapConverter.toT3NaviInfo(navInfo);
        mNavigateInfoView.setNaviInfo(t3NaviInfo);
        // 更新当前道路信息
        mCurrentRoadView.setText(t3NaviInfo.getCurrRoadName());
        // 更新交通状态条
        mTrafficBarView.update(t3NaviInfo.getLeftDistance());
    }

    void updateParallelRoadStatus(NavParallelRoadStatus status) {
        // Turns the navigator's two hints into up to three buttons: road (main or serving),
        // elevate (elevated or downstairs) and opposite. Both switches share these variables and
        // the first hint is applied second, so it overwrites a value from the secondary hint in
        // the same group. A false isMain or isElevate set by either hint stays false.
        int code = 0;
        boolean isMain = true;
        int mainCode = 0;
        boolean isElevate = true;
        int oppositeRoadCode = 0;
        switch (status.getSecHintType()) {
            // The main-road types clear isMain and then fall through to store their value like the
            // serving-road types. For example, a secondary MainRoad with a first ServingRoad gives
            // the ServingRoad value with isMain false.
            case MainRoad:
            case DownstairsMainRoad: {
                isMain = false;
            }
            case ServingRoad:
            case DownstairsServingRoad: {
                code = status.getSecHintType().asValue();
                break;
            }
            // Elevated clears isElevate and then falls through to store its value as mainCode,
            // like Downstairs.
            case Elevated: {
                isElevate = false;
            }
            case Downstairs: {
                mainCode = status.getSecHintType().asValue();
                break;
            }
            case DirectionRoad: {
                oppositeRoadCode = status.getSecHintType().asValue();
                break;
            }
            default: {
                break;
            }
        }
        switch (status.getFirstHintType()) {
            case MainRoad:
            case DownstairsMainRoad: {
                isMain = false;
            }
            case ServingRoad:
            case DownstairsServingRoad: {
                code = status.getFirstHintType().asValue();
                break;
            }
            case Elevated: {
                isElevate = false;
            }
            case Downstairs: {
                mainCode = status.getFirstHintType().asValue();
                break;
            }
            case DirectionRoad: {
                oppositeRoadCode = status.getFirstHintType().asValue();
                break;
            }
            default: {
                break;
            }
        }
        // A zero code means no hint for that group, so the button is hidden. Otherwise the tag
        // carries the value that onClick sends to switchParallelRoad, and the selected state
        // carries isMain or isElevate.
        if (code != 0) {
            mParallelRoadView.setTag(code);
            mParallelRoadView.setVisibility(View.VISIBLE);
            mParallelRoadView.setSelected(isMain);
        } else {
            mParallelRoadView.setVisibility(View.GONE);
        }
        if (mainCode != 0) {
            mParallelElevateView.setVisibility(View.VISIBLE);
            mParallelElevateView.setTag(mainCode);
            mParallelElevateView.setSelected(isElevate);
        } else {
            mParallelElevateView.setVisibility(View.GONE);
        }
        if (oppositeRoadCode != 0) {
            mParallelOppositeView.setTag(oppositeRoadCode);
            mParallelOppositeView.setVisibility(View.VISIBLE);
        } else {
            mParallelOppositeView.setVisibility(View.GONE);
        }
    }
}
