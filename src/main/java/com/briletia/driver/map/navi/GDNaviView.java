/*
 * Drives the navigation screen built on the AMap navigation SDK: it inflates an overlay of panels
 * and buttons over an AMapNaviView and keeps them in step with the SDK's callbacks. The host must
 * hand in the SDK view through attachGDView before onCreate or setOptions, since both use it.
 * onCreate loads saved preferences, gets the shared AMapNavi instance and registers the navigation
 * and parallel-road listeners. Route, lane, junction, camera and speech callbacks then update the
 * overlay, feed the over-speed detector and pass speech text to the Tts. Show mode, two lane and
 * junction flags and the night flag are shared state that decides which panels are visible and how
 * they are themed, and onDestroy removes the listeners again.
 */
package com.briletia.driver.map.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.BroadcastMode;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.RouteOverlayOptions;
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
import com.briletia.driver.map.utils.MapScreenShotUtils;
import com.briletia.driver.map.utils.PreferenceHelper;
import com.briletia.driver.map.utils.Logger;
import com.briletia.driver.map.utils.TimeBroadcastReceiver;
import com.briletia.driver.map.utils.TipPopup;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * @Description 高德地图导航视图
 */
public class GDNaviView extends T3AbsNaviView implements View.OnClickListener, TimeBroadcastReceiver.TimeChangeListener {
    /**
     * Log tag passed to Logger for every message written here.
     */
    private static final String TAG = "<TM>GDNaviView";

    /**
     * 当前广播模式
     */
    private int broadcastMode;

    /**
     * 日夜间模式（默认自动模式）
     */
    private NaviViewOptions.DayNightMode dayNightMode;

    /**
     * Latest NaviInfo from onNaviInfoUpdate. It is null until the first update and is cleared
     * again by switchToNaviMode, so the traffic bar and the parallel-road tip must handle its
     * absence.
     */
    private NaviInfo mCurrNaviInfo;

    /**
     * External view handed in by setSecurityView, kept so onDayNightSwitch can theme it when it
     * implements DayNightView.
     */
    private View mSafetyButtonView;
    /**
     * 当前是否是夜间模式
     */
    private boolean mNight;
    /**
     * Most recent parallel-road tip popup, kept only so onDestroy can dismiss it.
     */
    private TipPopup mPopupWindow;

    /**
     * 当前是否处于 resume 状态
     */
    private boolean isResume;


    //===========================================================================
    private ParallelRoadListener parallelRoadListener = new ParallelRoadListener() {
        @Override
        public void notifyParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
            // A null status leaves both switch buttons as they are.
            if (parallelRoadStatus == null) {
                return;
            }
            int parallelRoadStatusFlag = parallelRoadStatus.getmParallelRoadStatusFlag();
            int elevatedRoadStatusFlag = parallelRoadStatus.getmElevatedRoadStatusFlag();
            // Both flags zero hides both switch buttons at once.
            if (parallelRoadStatusFlag == 0 && elevatedRoadStatusFlag == 0) {
                mParallelRoadView.setVisibility(View.GONE);
                mParallelElevateView.setVisibility(View.GONE);
            } else {
                // Each flag is handled on its own: a non-zero flag shows its button, marks it
                // selected only when the flag is 1, and offers the one-time tip. For example, road
                // flag 2 with elevated flag 0 shows the road button unselected and hides the
                // elevate button.
                if (parallelRoadStatusFlag == 0) {
                    mParallelRoadView.setVisibility(View.GONE);
                } else {
                    mParallelRoadView.setVisibility(View.VISIBLE);
                    mParallelRoadView.setSelected(parallelRoadStatusFlag == 1);
                    showParallelTips(true);
                }
                if (elevatedRoadStatusFlag == 0) {
                    mParallelElevateView.setVisibility(View.GONE);
                } else {
                    mParallelElevateView.setVisibility(View.VISIBLE);
                    mParallelElevateView.setSelected(elevatedRoadStatusFlag == 1);
                    showParallelTips(false);
                }
            }
        }
    };

    //===========================================================================

    private void detach() {
        // Listeners are removed from the shared AMapNavi instance so it stops calling into this
        // view after onDestroy. mAMapNavi is null here if getInstance failed in onCreate.
        if (mAMapNavi != null) {
            mAMapNavi.removeParallelRoadListener(parallelRoadListener);
            mAMapNavi.removeAMapNaviListener(naviListener);
        }
    }

    @Override
    public CommonButtonView getReportButton() {
        return mReportButtonView;
    }

    //===============================start===================================

    /**
     * platform container to accommodate external layouts
     */
    private DayNightFrameLayout mExternalViewContainer;

    private OverviewButtonView mOverviewButtonView;
    /**
     * SDK map view supplied by attachGDView. Lifecycle forwarding, view options and map style all
     * go through it.
     */
    private AMapNaviView mNaviView;

    /**
     * Wrapper around the SDK map, also registered as the view's map-loaded, marker-click and
     * camera-change listener.
     */
    private AMapWrapper mGDMap;
    private NavigateInfoView mNavigateInfoView;
    private GDMinNaviInfoView mGDMinNaviInfoView;
    /**
     * Shared navigation engine. It stays null if AMapNavi.getInstance threw, which is why several
     * call sites check it.
     */
    private AMapNavi mAMapNavi;
    /**
     * Options built in checkViewOptions and applied to mNaviView.
     */
    private AMapNaviViewOptions mAMapViewOptions;

    private GDDriveWayView mGDDriveWayView;

    private AlarmParkingView mAlarmParkingView;
    private TrafficProgressBar mTrafficBarView;
    private ParallelButtonView mParallelElevateView;
    private ParallelButtonView mParallelRoadView;
    private CommonButtonView mReportButtonView;
    private CurrentRoadView mCurrentRoadView;
    private SpeedView speedView;
    private ExitNaviView mExitButtonView;
    private CommonButtonView mBroadcastView;
    /**
     * Holder around a ViewStub with the broadcast-mode choices: attach shows the choices and
     * detach removes them.
     */
    private BroadcastViewHolder mBroadcastGroup;
    private CalRouteLoadingView mCalRouteLoadingView;
    private LinearLayout mNaviInfoGroup;
    private FrameLayout mCustomBottomGroup;
    /**
     * Overlay container whose bottom margin setOverlayBottom adjusts.
     */
    private ViewGroup overlayLayoutGroup;

    public GDNaviView(Context context) {
        super(context);
        init(context);
    }

    public GDNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as parent attaches the overlay, so initView can find its children
        // straight away.
        View.inflate(context, R.layout.view_order_navi_overlay, this);
        initView(context);
    }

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
        mBroadcastView = findViewById(R.id.navi_broadcast_view);
        mBroadcastView.setSelected(true);
        ViewStub broadcastStub = findViewById(R.id.navi_broadcast_group);
        // Choices made in the broadcast group are routed to onBroadcastSetting.
        mBroadcastGroup = new BroadcastViewHolder(broadcastStub, mode -> onBroadcastSetting(mode));
        mCustomBottomGroup = findViewById(R.id.fl_custom_bottom);

        mOverviewButtonView.setOnClickListener(this);
        mParallelElevateView.setOnClickListener(this);
        mParallelRoadView.setOnClickListener(this);
        mReportButtonView.setOnClickListener(this);
        mExitButtonView.setOnClickListener(this);
        mBroadcastView.setOnClickListener(this);
        // The loading view uses this as its click listener; onClick matches its tv_recalculate id.
        mCalRouteLoadingView.setRecalculateListener(this);

        // Preferences are opened here, before onCreate reads the broadcast, tip and day/night keys
        // from them.
        mSP = PreferenceHelper.getInstance(context);
    }

    private void onBroadcastSetting(int mode) {
        // Picking the mode already in use returns early, so the listener is not told again.
        if (mode == broadcastMode) {
            return;
        }
        setBroadcastMode(mode, true);
    }

    /**
     * Maps the mode to an icon, a label and an SDK setting. Mode 2 sets BroadcastMode.DETAIL and
     * mode 1 sets CONCISE. Mode 3 only changes the button, because muting is done by
     * onGetNavigationText skipping the Tts. Other values only store the mode. condition is true
     * for a user choice, and that is the only case that notifies settingListener; switchToNaviMode
     * passes false.
     */
    private void setBroadcastMode(int mode, boolean condition) {
        broadcastMode = mode;
        switch (mode) {
            case 2:
                // Icons come in day and night pairs and mNight picks one, so mNight must already
                // be set; onCreate sets it before switchToNaviMode runs.
                mBroadcastView.updateDayNightImage(getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_night), mNight);
                mBroadcastView.setText("详细");
                if (mAMapNavi != null) mAMapNavi.setBroadcastMode(BroadcastMode.DETAIL);
                break;
            case 1:
                mBroadcastView.updateDayNightImage(getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_night), mNight);
                mBroadcastView.setText("简洁");
                if (mAMapNavi != null) mAMapNavi.setBroadcastMode(BroadcastMode.CONCISE);
                break;
            case 3:
                mBroadcastView.updateDayNightImage(getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_day),
                        getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_night), mNight);
                mBroadcastView.setText("静音");
                break;
        }
        // Closing the choice group and showing the button again undoes what onClick does for
        // navi_broadcast_view.
        mBroadcastGroup.detach();
        mBroadcastView.setVisibility(VISIBLE);
        if (condition && settingListener != null) settingListener.onBroadcastSetting(mode);
    }

    //初始化面板为导航默认状态
    private void switchToNaviMode() {
        // Listeners are added to the shared engine only when it was obtained; detach removes the
        // same two.
        if (mAMapNavi != null) {
            mAMapNavi.addParallelRoadListener(parallelRoadListener);
            mAMapNavi.addAMapNaviListener(naviListener);
        }

        // Start state: the full info panel and the controls are shown, and the compact panel and
        // report button are hidden.
        visible(mOverviewButtonView, mNavigateInfoView, mTrafficBarView, mBroadcastView, mCurrentRoadView, speedView, mExitButtonView);
        gone(mGDMinNaviInfoView, mReportButtonView);
        mNavigateInfoView.reset();
        mGDMinNaviInfoView.reset();
        // The compact panel gets the SDK map before any showModeCross call reaches it.
        mGDMinNaviInfoView.initModeCrossView(mNaviView.getMap());
        // Reapplies the stored mode to the button and the engine without notifying the listener.
        setBroadcastMode(broadcastMode, false);
        needShowDriveWay = false;
        needShowCrossDriveWay = false;
        mCurrNaviInfo = null;
        // Show mode and both flags return to their initial values. The loading view stays up until
        // the first onNaviInfoUpdate hides it.
        showMode = 1;
        showLoadingView();
    }

    /**
     * True while the parallel-road tip may still be shown. onCreate sets it from the time of the
     * last tip, and showParallelTips clears it after one use.
     */
    private boolean showParallelTips;

    private void showParallelTips(boolean isParallel) {
        // The tip needs the flag, a known NaviInfo and under 1500 left on the current step.
        // Clearing the flag and saving the time means the tip shows at most once per onCreate and,
        // by onCreate's check, not again within 12 hours.
        if (showParallelTips && mCurrNaviInfo != null && mCurrNaviInfo.getCurStepRetainDistance() < 1500) {
            showParallelTips = false;
            mSP.putLong("navi_parallel_tips_show", System.currentTimeMillis());
            Logger.logInfo(TAG, "showParallelTips");
            if (isParallel) {
                // The tip appears after 1000 ms, and only if the button is still attached then,
                // because the view can be removed during the delay.
                mParallelRoadView.postDelayed(() -> {
                    if (mParallelRoadView.isAttachedToWindow()) {
                        mPopupWindow = new TipPopup(getContext(), mNight, false);
                        mPopupWindow.show(mParallelRoadView, "不在主路上? 可点击切换主辅路", 10);
                    }
                }, 1000);
            } else {
                mParallelElevateView.postDelayed(() -> {
                    if (mParallelElevateView.isAttachedToWindow()) {
                        mPopupWindow = new TipPopup(getContext(), mNight, false);
                        mPopupWindow.show(mParallelElevateView, "不在高架桥上? 可点击切换桥上桥下", 10);
                    }
                }, 1000);
            }
        }
    }

    private void showLoadingView() {
        // loadingShowing makes repeated calls harmless: only the first one hides the info group
        // and starts the animation.
        if (!loadingShowing) {
            mNaviInfoGroup.setVisibility(INVISIBLE);
            // Posted to the view's queue, so it runs after the current UI-thread work.
            post(() -> mCalRouteLoadingView.showLoadingView());
        }
        loadingShowing = true;
    }

    private void hideLoadingView() {
        // This only acts while loading is showing, so the calls made on every onNaviInfoUpdate do
        // nothing after the first. The info group's height is read when the posted task runs and
        // passed to the animation, and the group is shown again in the completion callback.
        if (loadingShowing) {
            post(() -> mCalRouteLoadingView.hideLoadingView(mNaviInfoGroup.getHeight(), () -> {
                mNaviInfoGroup.setVisibility(VISIBLE);
            }));
        }
        loadingShowing = false;
    }

    /**
     * Null-tolerant helpers that switch several panels at once.
     */
    private void gone(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(GONE);
        }
    }

    private void visible(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOverlayBottom(int bottom) {
        // The cast requires the overlay's layout params to be margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlayLayoutGroup.getLayoutParams();
        params.bottomMargin = bottom;
        overlayLayoutGroup.setLayoutParams(params);
    }

    /**
     * check view options
     */
    void checkViewOptions() {
        // The time receiver is only needed in AUTO mode. Other modes unregister it, so
        // onTimeChange stops firing.
        if (dayNightMode == NaviViewOptions.DayNightMode.AUTO) {
            TimeBroadcastReceiver.getInstance().register(getContext(), this);
        } else {
            TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
        }
        mAMapViewOptions = new AMapNaviViewOptions();
        // The SDK's own layout is turned off, so this overlay supplies the on-screen controls.
        mAMapViewOptions.setLayoutVisible(false);
        mAMapViewOptions.setTrafficLine(false);
        mAMapViewOptions.setAutoChangeZoom(true);
        mAMapViewOptions.setAutoLockCar(true);
        mAMapViewOptions.setDrawBackUpOverlay(true);
        mAMapViewOptions.setAfterRouteAutoGray(true);
        // Lock delay, map centre point and start/end bitmaps come from NaviViewOptions, so
        // setOptions must have stored them first.
        mAMapViewOptions.setLockMapDelayed(mNaviViewOptions.getLockMapDelayed());
        mAMapViewOptions.setLeaderLineEnabled(Color.parseColor("#FA5A5A"));
        mAMapViewOptions.setPointToCenter(mNaviViewOptions.getMapCenterX(), mNaviViewOptions.getMapCenterY());
        mAMapViewOptions.setStartPointBitmap(mNaviViewOptions.getStartBitmap());
        mAMapViewOptions.setEndPointBitmap(mNaviViewOptions.getEndBitmap());

        Bitmap carBitmap = null;
        // A car bitmap from the options wins; otherwise the ic_navi_arrow drawable is decoded.
        if (getOptions().getCarBitmap() != null) {
            carBitmap = getOptions().getCarBitmap();
        } else {
            carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_navi_arrow);
        }
        mAMapViewOptions.setCarBitmap(carBitmap);
        RouteOverlayOptions routeOverlayOptions = NaviMapHelper.createRouteOverlayOptions(getContext());
        // The route overlay margin is copied into a new Rect and applied to the route overlay
        // options.
        Rect rect = mNaviViewOptions.getRouteOverlayMargin(new Rect());
        routeOverlayOptions.setRect(rect);
        mAMapViewOptions.setRouteOverlayOptions(routeOverlayOptions);
        mNaviView.setViewOptions(mAMapViewOptions);
        // Of the listener methods, only onNaviViewShowMode does any work: it forwards mode changes
        // to onNaviShowModeChanged.
        mNaviView.setAMapNaviViewListener(new AMapNaviViewListener() {
            @Override
            public void onNaviSetting() {
            }

            @Override
            public void onNaviViewShowMode(int showMode) {
                onNaviShowModeChanged(showMode);
            }

            @Override
            public void onNaviCancel() {
            }

            @Override
            public boolean onNaviBackClick() {
                return false;
            }

            @Override
            public void onNaviTurnClick() {
            }

            @Override
            public void onNextRoadClick() {
            }

            @Override
            public void onScanViewButtonClick() {
            }

            @Override
            public void onNaviMapMode(int i) {
            }

            @Override
            public void onNaviViewLoaded() {
            }

            @Override
            public void onLockMap(boolean b) {

            }

            @Override
            public void onMapTypeChanged(int mapType) {
                //切换地图类型
            }
        });
        // The exit button keeps its layout text unless the options give a non-empty one.
        if (!TextUtils.isEmpty(mNaviViewOptions.getExitBtnText()))
            mExitButtonView.setText(mNaviViewOptions.getExitBtnText());
    }

    //====================mapFunction start===========================

    @Override
    public AMapWrapper getMap() {
        return mGDMap;
    }

    @Override
    public Object getHostView() {
        return mNaviView;
    }

    /**
     * Must run before onCreate and setOptions, which both use mNaviView. The wrapper is registered
     * for map-loaded, marker-click and camera-change events.
     */
    public void attachGDView(AMapNaviView view) {
        mNaviView = view;
        mGDMap = new AMapWrapper(view.getMap(), false);
        mNaviView.setOnMapLoadedListener(mGDMap);
        mNaviView.setOnMarkerClickListener(mGDMap);
        mNaviView.setOnCameraChangeListener(mGDMap);
    }

    @Override
    public void getMapScreenShot(T3NaviView.OnMapScreenShotListener listener) {
        // With no view or no map, the listener gets null at once.
        AMap gdMap = mNaviView != null ? mNaviView.getMap() : null;
        if (gdMap == null) {
            if (listener != null) listener.onMapScreenShot(null);
            return;
        }
        gdMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (listener != null) {
                    // composeScreenShot combines the SDK bitmap with the map view and this
                    // overlay. Nothing is delivered when the listener is null, and the
                    // two-argument callback is ignored.
                    Bitmap res = MapScreenShotUtils.composeScreenShot(bitmap, mNaviView, GDNaviView.this);
                    listener.onMapScreenShot(res);
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int state) {
            }
        });
    }

    @Override
    public void switchViewMode(int showSecurityView) {
    }

    @Override
    public void setTts(@Nullable Tts tts) {
        mTts = tts;
    }

    /**
     * SDK show mode. Mode 2 is treated as overview: it checks the overview button and hides the
     * info panels. Mode 1 is normal guidance.
     */
    private int showMode = 1;
    /**
     * Set while the SDK reports lane info, so a return to show mode 1 can restore the lane view.
     */
    private boolean needShowDriveWay = false;
    /**
     * Set while a junction view is shown. It keeps the lane view hidden and makes show mode 1
     * restore the compact panel instead of the full one.
     */
    private boolean needShowCrossDriveWay = false;
    /**
     * Whether the loading view is up; it guards showLoadingView and hideLoadingView.
     */
    private boolean loadingShowing;

    //=====================api start===============================

    /**
     * 导航回调接口
     */
    private SimpleNaviListener naviListener = new SimpleNaviListener() {
        /**
         * 获取导航播报信息回调
         * @param type 播报类型
         * @param text 播报文字
         */
        @Override
        public void onGetNavigationText(int type, String text) {
            Logger.logInfo(TAG, "导航播报： " + text);
            // Mode 3 is mute, so the text is dropped before it reaches the Tts. This is the only
            // muting, because onCreate turns off the SDK's own voice.
            if (broadcastMode != 3) {
                if (mTts != null) mTts.play(text);
            }
        }

        /**
         * 导航过程中的重要提示信息回调
         */
        @Override
        public void onNaviRouteNotify(@Nullable AMapNaviRouteNotifyData notifyData) {
            if (notifyData == null) {
                return;
            }
            Logger.logInfo(TAG, "onNaviRouteNotify： " + notifyData.getNotifyType() + ", reason:" + notifyData.getReason());
        }

        /**
         * 导航信息回调
         * @param naviInfo 导航信息
         */
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            // Stored first, so the traffic update below and the parallel-road tip both use this
            // update.
            mCurrNaviInfo = naviInfo;
            // 关闭加载效果
            hideLoadingView();
            // Speed checks run only after setOptions has created the detector.
            if (droveBehaviorStatistics != null) {
                AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                // Road class defaults to 8 when the step or link index falls outside the path. For
                // example, with 5 steps and curStep 5 the lookup is skipped and 8 is passed on.
                int roadClass = 8;
                if (naviPath.getSteps().size() > naviInfo.getCurStep()) {
                    AMapNaviStep step = naviPath.getSteps().get(naviInfo.getCurStep());
                    if (step.getLinks().size() > naviInfo.getCurLink()) {
                        roadClass = AMapConverter.toT3RoadClass(step.getLinks().get(naviInfo.getCurLink()));
                    }
                }
                // Without a type-0 camera, the camera speed and distance are passed as -1.
                int overSpeedFlag = droveBehaviorStatistics.detectOverSpeed(naviInfo.getCurrentSpeed(),
                        latestSpeedCamera != null ? latestSpeedCamera.getCameraSpeed() : -1,
                        latestSpeedCamera != null ? latestSpeedCamera.getCameraDistance() : -1,
                        -1, roadClass);
                // Flags 1 and 3 count as over speed for both the speed view and the listener. Flag
                // 2 only triggers a report of the detector's last record.
                speedView.setSpeed((float) naviInfo.getCurrentSpeed(), overSpeedFlag == 3 || overSpeedFlag == 1);
                if (overSpeedListener != null) {
                    overSpeedListener.onOverSpeed(overSpeedFlag == 3 || overSpeedFlag == 1, latestSpeedCamera != null);
                    if (overSpeedFlag == 2) {
                        overSpeedListener.onOverSpeedReport(droveBehaviorStatistics.getLastReport());
                    }
                }
            }
            // The converted info feeds both info panels, so the compact panel stays current while
            // hidden.
            T3NaviInfo t3NaviInfo = AMapConverter.toT3NaviInfo(mAMapNavi, naviInfo);
            mCurrentRoadView.setText(naviInfo.getCurrentRoadName());
            mNavigateInfoView.setNaviInfo(t3NaviInfo);
            mGDMinNaviInfoView.setNaviInfo(t3NaviInfo);
            // The traffic bar is refreshed on every info update, not only when the SDK reports a
            // traffic change.
            onTrafficStatusUpdate();
        }

        /**
         * 更新交通设施信息
         */
        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
            // Reset on each call, so a camera list without a type-0 entry clears the previous
            // camera; the first type-0 entry wins.
            latestSpeedCamera = null;
            if (aMapNaviCameraInfos != null) {
                for (AMapNaviCameraInfo info : aMapNaviCameraInfos) {
                    if (info.getCameraType() == 0) {
                        latestSpeedCamera = info;
                        break;
                    }
                }
            }
        }

        /**
         * 当前剩余的路线发生变化
         */
        @Override
        public void onTrafficStatusUpdate() {
            AMapNaviPath path = mAMapNavi.getNaviPath();
            // Only a non-null path updates the bar.
            if (path != null) {
                List<AMapTrafficStatus> trafficStatuses = path.getTrafficStatuses();
                int allLength = path.getAllLength();
                // Remaining distance comes from the last NaviInfo, or equals the full length
                // before the first update. For example, a 12000-long path with 3000 left passes
                // 12000 and 3000 to update.
                int retinaLength = mCurrNaviInfo != null ? mCurrNaviInfo.getPathRetainDistance() : path.getAllLength();
                mTrafficBarView.update(allLength, retinaLength, AMapConverter.toT3TrafficStatuses(trafficStatuses));
            }
        }

        /**
         * 设置分车道信息回调
         * @param laneInfo 车道信息
         */
        @Override
        public void showLaneInfo(AMapLaneInfo laneInfo) {
            // The lane view is made visible only when no junction view is up and the mode is not
            // 2. The bitmap and the compact panel are always updated, so they are ready when the
            // view is shown later.
            needShowDriveWay = true;
            if (!needShowCrossDriveWay && showMode != 2) {
                mGDDriveWayView.setVisibility(VISIBLE);
            }
            mGDDriveWayView.loadDriveWayBitmap(laneInfo);
            mGDMinNaviInfoView.showLaneInfo(laneInfo);
        }

        /**
         * 隐藏分车道信息回调
         */
        @Override
        public void hideLaneInfo() {
            needShowDriveWay = false;
            mGDDriveWayView.setVisibility(GONE);
            mGDMinNaviInfoView.hideLaneInfo();
        }

        /**
         * 展示转弯路口放大图回调
         * @param aMapModelCross 放大图信息
         */
        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {
            // Junction models are skipped while paused, and needShowCrossDriveWay is then left
            // unchanged.
            if (!isResume) {
                return;
            }
            // The compact panel replaces the lane view, info panel, broadcast button and traffic
            // bar, and the broadcast choice group is closed.
            needShowCrossDriveWay = true;
            mBroadcastGroup.detach();
            gone(mGDDriveWayView, mNavigateInfoView, mBroadcastView, mTrafficBarView);
            visible(mGDMinNaviInfoView);
            mGDMinNaviInfoView.showModeCross(aMapModelCross);
        }

        /**
         * 隐藏转弯路口放大图回调
         */
        @Override
        public void hideModeCross() {
            // Restores the full panel set but not the lane view, which comes back on the next
            // showLaneInfo or mode change.
            needShowCrossDriveWay = false;
            visible(mNavigateInfoView, mBroadcastView, mTrafficBarView);
            gone(mGDMinNaviInfoView);
            mGDMinNaviInfoView.hideModeCross();
        }

        /**
         * 展示路口放大图（实景图）回调
         * @param aMapNaviCross 路口放大图信息
         */
        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            // Same panel swap as showModeCross, but without the pause check.
            needShowCrossDriveWay = true;
            mBroadcastGroup.detach();
            gone(mGDDriveWayView, mNavigateInfoView, mBroadcastView, mTrafficBarView);
            visible(mGDMinNaviInfoView);
            mGDMinNaviInfoView.showCross(aMapNaviCross);
        }

        /**
         * 隐藏路口放大图（实景图）回调
         */
        @Override
        public void hideCross() {
            needShowCrossDriveWay = false;
            visible(mNavigateInfoView, mBroadcastView, mTrafficBarView);
            gone(mGDMinNaviInfoView);
            mGDMinNaviInfoView.hideCross();
        }

        /**
         * 更新卫星信号强度
         * @param level 信号强度
         */
        @Override
        public void onUpdateGpsSignalStrength(int level) {
            // GPS signal level goes straight to the full info panel.
            mNavigateInfoView.updateGpsStatus(level);
        }
    };
    /**
     * First type-0 camera from the last updateCameraInfo, or null.
     */
    private AMapNaviCameraInfo latestSpeedCamera;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Broadcast mode defaults to 2, which setBroadcastMode maps to detailed.
        broadcastMode = mSP.getInt("key_broadcast_mode", 2);
        // True when the last tip time is more than 12 hours old. 12*60*60*1000 is 43,200,000 ms,
        // so a tip shown 13 hours ago allows a new one and a tip shown 2 hours ago does not.
        showParallelTips = mSP.getLong("navi_parallel_tips_show") < System.currentTimeMillis() - 12 * 60 * 60 * 1000;
        // 初始化日夜间模式
        int dayNightModeInt = mSP.getInt("navigationModeKey", 0);
        // A stored 1 means day, 2 means night and anything else means auto; setOptions may later
        // replace this with the options' mode.
        if (dayNightModeInt == 1) {
            dayNightMode = NaviViewOptions.DayNightMode.DAY;
        } else if (dayNightModeInt == 2) {
            dayNightMode = NaviViewOptions.DayNightMode.NIGHT;
        } else {
            dayNightMode = NaviViewOptions.DayNightMode.AUTO;
        }
        try {
            // On AMapException the stack trace is printed and mAMapNavi stays null, so no
            // listeners are added.
            mAMapNavi = AMapNavi.getInstance(getContext().getApplicationContext());
            // The built-in voice is turned off, and speech reaches the app through
            // onGetNavigationText instead.
            mAMapNavi.setUseInnerVoice(false, false);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Forwards the create step to the SDK view with no saved state.
        mNaviView.onCreate(null);
        // mNight must be known before switchToNaviMode picks the button icons.
        mNight = DayNightUtils.isNight(dayNightMode);
        switchToNaviMode();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        mNaviView.onResume();
        // isResume gates showModeCross, so junction models only appear between onResume and
        // onPause.
        isResume = true;
    }

    @Override
    public void onPause() {
        mNaviView.onPause();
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
        // Tear-down stops time updates, removes the SDK listeners, resets the compact panel,
        // destroys the map view and dismisses any tip.
        TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
        detach();
        mGDMinNaviInfoView.reset();
        mNaviView.onDestroy();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Reached through the SDK view listener. Mode 2 hides every info panel. Mode 1 restores either
     * the compact panel, when a junction view is up, or the full set with the lane view set by
     * needShowDriveWay. Mode 3 only shows the broadcast button.
     */
    public void onNaviShowModeChanged(int showMode) {
        this.showMode = showMode;
        if (showMode == 2) {
            gone(mGDDriveWayView, mTrafficBarView, mBroadcastView, mNavigateInfoView, mGDMinNaviInfoView);
        } else if (showMode == 1) {
            if (needShowCrossDriveWay) {
                visible(mGDMinNaviInfoView);
                gone(mGDDriveWayView, mNavigateInfoView, mTrafficBarView, mBroadcastView);
            } else {
                visible(mNavigateInfoView, mTrafficBarView, mBroadcastView);
                gone(mGDMinNaviInfoView);
                mGDDriveWayView.setVisibility(needShowDriveWay ? VISIBLE : GONE);
            }
        } else if (showMode == 3) {
            visible(mBroadcastView);
        }
        // The overview check and the closing of the choice group apply to every mode, unknown ones
        // included.
        mOverviewButtonView.setChecked(showMode == 2);
        mBroadcastGroup.detach();
    }

    @Override
    public NaviViewOptions getOptions() {
        return mNaviViewOptions;
    }

    private NaviViewOptions mNaviViewOptions;

    @Override
    public void setOptions(NaviViewOptions options) {
        // A null argument is replaced by default options, so mNaviViewOptions is non-null
        // afterwards.
        if (options == null) options = new NaviViewOptions();
        mNaviViewOptions = options;
        NaviViewOptions.DayNightMode mode = mNaviViewOptions.getDayNightMode();
        // The options' day/night mode overrides the one read in onCreate only when it is set.
        if (mode != null) dayNightMode = mode;
        mNight = DayNightUtils.isNight(dayNightMode);
        // A new detector is made on every call, replacing any earlier one.
        droveBehaviorStatistics = new OverSpeedDetector(mNaviViewOptions.getOverSpeedOptions());
        // Order matters: checkViewOptions needs the stored options, and onDayNightSwitch needs the
        // new mNight and the view options just applied.
        checkViewOptions();
        onDayNightSwitch();
        if (settingListener != null) {
            settingListener.onDayNightModeChanged(mNight);
            settingListener.onBroadcastSetting(broadcastMode);
        }
    }

    @Override
    public void setVisibility(int item, boolean show) {
        // Only item 1, the full info panel, is handled; other values are ignored.
        if (item == 1) {
            mNavigateInfoView.setVisible(show);
        }
    }

    @Override
    public void showRouteOverlay(Object path) {

    }

    @Override
    public AlarmParkingView getParkingView() {
        return mAlarmParkingView;
    }

    //=========================事件回调=================================
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.overview_button_view) {
            // Toggles the SDK view between show modes 2 and 1, and the listener gets true when
            // entering mode 2. Panel changes happen in onNaviShowModeChanged.
            boolean overview = showMode == 2;
            mNaviView.setShowMode(overview ? 1 : 2);
            if (settingListener != null) settingListener.onNaviShowModeSetting(!overview);
        } else if (id == R.id.switch_road_view) {
            // Each switch asks the engine to switch: 1 for the parallel road, 2 for the elevated
            // road. The listener code depends on the selected state: the road button sends 1 when
            // unselected and 2 when selected, and the elevate button sends 3 and 4.
            mAMapNavi.switchParallelRoad(1);
            if (settingListener != null)
                settingListener.onSwitchParallelRoad(!v.isSelected() ? 1 : 2);
        } else if (id == R.id.switch_elevate_view) {
            mAMapNavi.switchParallelRoad(2);
            if (settingListener != null)
                settingListener.onSwitchParallelRoad(v.isSelected() ? 4 : 3);
        } else if (id == R.id.navi_broadcast_view) {
            // The button hides while the choice group is shown; setBroadcastMode reverses this.
            mBroadcastView.setVisibility(GONE);
            mBroadcastGroup.attach();
        } else if (id == R.id.navi_report_view) {
            if (settingListener != null) settingListener.onReportSetting();
        } else if (id == R.id.exit_button_view) {
            if (settingListener != null) settingListener.onExitSetting();
        } else if (id == R.id.tv_recalculate) {
            // Recalculate restarts the loading animation and leaves the recalculation itself to
            // the listener.
            mCalRouteLoadingView.startLoading();
            if (settingListener != null) settingListener.onRecalculateSetting();
        }
        // Every click is reported to the Sensors Data auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setSecurityView(View child) {
        // The child fills the container, which is made visible, and the reference is kept for
        // day/night theming.
        mSafetyButtonView = child;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mExternalViewContainer.addView(child, params);
        mExternalViewContainer.setVisibility(VISIBLE);
    }

    @Override
    public void setSafetyPlaceholderHeight(int height) {
        // A positive height sets the container's height and shows it; zero or less hides it.
        if (height > 0) {
            mExternalViewContainer.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = mExternalViewContainer.getLayoutParams();
            lp.height = height;
            mExternalViewContainer.setLayoutParams(lp);
        } else {
            mExternalViewContainer.setVisibility(GONE);
        }
    }

    /**
     * 日夜间切换
     */
    @Override
    public void onTimeChange() {
        // Only AUTO mode follows the clock, and a tick that leaves day or night unchanged does
        // nothing.
        if (dayNightMode != NaviViewOptions.DayNightMode.AUTO) {
            return;
        }
        // 切换昼夜模式
        boolean nightTime = DayNightUtils.isNightTime();
        if (mNight == nightTime) {
            return;
        }
        mNight = nightTime;
        onDayNightSwitch();
        if (settingListener != null) {
            settingListener.onDayNightModeChanged(mNight);
        }
    }

    @Override
    public View setCustomBottomView(@LayoutRes int layoutId) {
        // Any earlier custom view is removed first. inflate with a parent attaches the layout and
        // returns that parent, so the returned view is mCustomBottomGroup.
        mCustomBottomGroup.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(layoutId, mCustomBottomGroup);
        return view;
    }

    /**
     * Applies mNight to the SDK map style and to each themed control; both callers set mNight
     * first.
     */
    void onDayNightSwitch() {

        // 设置时是夜间模式还是日间模式
        mNaviView.getViewOptions().setMapStyle(mNight ? MapStyle.NIGHT : MapStyle.DAY, null);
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
        // The external view is themed only when it implements DayNightView.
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

    //===================事件回调end====================
    @Override
    public void setOnSettingListener(T3NaviView.OnSettingListener listener) {
        settingListener = listener;
    }

    /**
     * Receives over-speed state and reports from onNaviInfoUpdate.
     */
    private T3NaviView.OnOverSpeedListener overSpeedListener;
    private T3NaviView.OnSettingListener settingListener;
    /**
     * Created in setOptions; while it is null, onNaviInfoUpdate skips the speed checks.
     */
    private OverSpeedDetector droveBehaviorStatistics;
    private PreferenceHelper mSP;
    /**
     * Speech output for navigation text; while it is null, nothing is spoken.
     */
    private Tts mTts;

    @Override
    public void setOnOverSpeedListener(T3NaviView.OnOverSpeedListener listener) {
        this.overSpeedListener = listener;
    }
}
