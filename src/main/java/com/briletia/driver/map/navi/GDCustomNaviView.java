/*
 * Navigation overlay that inflates its own control layout on top of a separately supplied AMap
 * TextureMapView and keeps those controls in step with navigation events. The host calls
 * attachGDView first, then onCreate, which gets the AMapNavi instance and reads the saved
 * broadcast mode, then setOptions. switchViewMode(1) builds a GDNaviUIController, registers the
 * parallel-road listener and shows the navigation widgets. switchViewMode(2) hides them and
 * releases the controller through destroyInternal. The cross, lane and display-mode callbacks
 * share the needShowDriveWay and needShowCrossDriveWay flags, which decide whether the lane strip
 * or the compact cross panel appears. onDayNightSwitch pushes the night flag mNight to the map and
 * to each button.
 */
package com.briletia.driver.map.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.BroadcastMode;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.briletia.driver.map.R;
import com.briletia.driver.map.AMapConverter;
import com.briletia.driver.map.bean.navi.T3NaviInfo;
import com.briletia.driver.map.map.AMapWrapper;
import com.briletia.driver.map.navi.view.AlarmParkingView;
import com.briletia.driver.map.navi.view.BroadcastViewHolder;
import com.briletia.driver.map.navi.view.CalRouteLoadingView;
import com.briletia.driver.map.navi.view.CommonButtonView;
import com.briletia.driver.map.navi.view.CurrentRoadView;
import com.briletia.driver.map.navi.view.ExitNaviView;
import com.briletia.driver.map.navi.view.GDDriveWayView;
import com.briletia.driver.map.navi.view.GDMinNaviInfoView;
import com.briletia.driver.map.navi.view.NavigateInfoView;
import com.briletia.driver.map.navi.view.OverviewButtonView;
import com.briletia.driver.map.navi.view.ParallelButtonView;
import com.briletia.driver.map.navi.view.SpeedView;
import com.briletia.driver.map.navi.view.TrafficProgressBar;
import com.briletia.driver.map.utils.TimeBroadcastReceiver;
import com.briletia.driver.map.utils.DayNightUtils;
import com.briletia.driver.map.utils.MapScreenShotUtils;
import com.briletia.driver.map.utils.PreferenceHelper;
import com.briletia.driver.map.utils.Logger;

import java.util.List;

/**
 * 高德地图的自定义布局
 */
@Deprecated
public class GDCustomNaviView extends T3AbsNaviView implements ParallelRoadListener, View.OnClickListener, TimeBroadcastReceiver.TimeChangeListener {

    private static final int MAX_RETRY_CAL_COUNT = 1;
    private static final String TAG = "<TM>" + GDCustomNaviView.class.getSimpleName();

    /**
     * Supplied by attachGDView rather than the inflated layout. onCreate, onDestroy, onPause and
     * onResume call it without a null check, so it must be attached before any of them.
     */
    private TextureMapView aMapView;
    private CommonButtonView mSafetyButtonView;
    private NavigateInfoView mNavigateInfoView;
    private GDMinNaviInfoView mGDMinNaviInfoView;
    private GDDriveWayView mGDDriveWayView;
    private AlarmParkingView mAlarmParkingView;
    private TrafficProgressBar mTrafficBarView;
    private OverviewButtonView mOverviewButtonView;
    private ParallelButtonView mParallelElevateView;
    private ParallelButtonView mParallelRoadView;
    private CommonButtonView mReportButtonView;
    private CurrentRoadView mCurrentRoadView;
    private SpeedView speedView;
    private ExitNaviView mExitButtonView;
    private CalRouteLoadingView mCalRouteLoadingView;
    private FrameLayout mCustomBottomGroup;
    private LinearLayout mNaviInfoGroup;
    private CommonButtonView mBroadcastView;
    private BroadcastViewHolder mBroadcastGroup;
    private NaviViewOptions naviViewOptions;

    private GDNaviUIController uiController;

    private AMapWrapper mGDMap;
    /**
     * Null until onCreate, and it stays null if AMapNavi.getInstance throws there.
     * setBroadcastMode, switchToNaviMode and setOptions check it before use.
     */
    private AMapNavi mAMapNavi;
    private Tts mTts;

    /**
     * Set by showLaneInfo and cleared by hideLaneInfo and switchToNaviMode. onNaviViewShowMode
     * reads it to bring the large lane view back when display mode 0 returns without a cross
     * showing.
     */
    private boolean needShowDriveWay = false;
    /**
     * True while the compact panel shows a cross or a model cross. While it is set, showLaneInfo
     * does not show the large lane view, and mode 0 restores the compact panel instead of the
     * normal info views.
     */
    private boolean needShowCrossDriveWay = false;

    /**
     * 1 is concise, 2 is detailed and 3 is mute, as shown by setBroadcastMode. onCreate loads it
     * from "key_broadcast_mode" with a default of 2. In mode 3, onNaviSpeech drops every prompt.
     */
    private int broadcastMode;
    /**
     * Set by onResume and cleared by onPause. showModeCross ignores model crosses while it is
     * false.
     */
    private boolean isResume;
    private boolean mNight;
    private PreferenceHelper mSP;

    /**
     * Last map view size seen in onLayout. Storing it lets the lock center be recomputed only when
     * the size really changes.
     */
    private int mapViewWidth = 0;
    private int mapViewHeight = 0;

    private T3NaviView.OnSettingListener settingListener;
    private T3NaviView.OnOverSpeedListener overSpeedListener;
    private int mDirectionMode = 0;
    /**
     * Reset to 0 whenever navigation mode starts and after each successful route calculation.
     */
    private int mRetryCalculateCount = 0;

    /**
     * Both constructors inflate the overlay and bind its children. The map view is not part of
     * this layout and comes later through attachGDView.
     */
    public GDCustomNaviView(Context context) {
        super(context);
        init(context);
    }

    public GDCustomNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * 释放导航UI资源
     */
    private void destroyInternal() {
        // Undoes what switchToNaviMode and updateDayNightMode set up: the parallel-road listener,
        // the controller and the time receiver. Nulling the controller makes the next
        // switchToNaviMode build a fresh one. onDestroy and switchToMapMode both call this.
        if (mAMapNavi != null) {
            mAMapNavi.removeParallelRoadListener(this);
        }
        if (null != uiController) {
            uiController.destory();
            uiController = null;
        }
        TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
    }

    /**
     * 设置可见
     *
     * @param views 可见view
     */
    private void visible(View... views) {
        // Null entries are skipped, so callers can pass any mix of bound views without checking
        // each one.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置不可见
     *
     * @param views 不可见view
     */
    private void gone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoadingView() {
        // Posting defers the work until the view is laid out, so mNaviInfoGroup reports a real
        // height. The info group becomes visible only in the completion callback, after the
        // loading view has finished hiding.
        post(() -> mCalRouteLoadingView.hideLoadingView(mNaviInfoGroup.getHeight()
                , () -> mNaviInfoGroup.setVisibility(VISIBLE)));
    }

    /**
     * 初始化view
     *
     * @param context context
     */
    private void init(Context context) {
        // Passing this as the root attaches the layout's children directly to this view. initView
        // must run afterwards, because findViewById only finds views once they are inflated.
        inflate(context, R.layout.view_order_navi_overlay, this);
        initView(context);
    }

    /**
     * 绑定控件
     *
     * @param context context
     */
    private void initView(Context context) {
        mNavigateInfoView = findViewById(R.id.nav_info_view);
        mGDMinNaviInfoView = findViewById(R.id.nav_info_view_min);
        mGDDriveWayView = findViewById(R.id.drive_way_view);
        mAlarmParkingView = findViewById(R.id.alarm_view);
        mTrafficBarView = findViewById(R.id.traffic_progress_bar);
        mOverviewButtonView = findViewById(R.id.overview_button_view);
        mSafetyButtonView = findViewById(R.id.safety_button_view);
        mParallelElevateView = findViewById(R.id.switch_elevate_view);
        mParallelRoadView = findViewById(R.id.switch_road_view);
        mReportButtonView = findViewById(R.id.navi_report_view);
        mCurrentRoadView = findViewById(R.id.current_road_view);
        speedView = findViewById(R.id.navi_speed_over_view);
        mExitButtonView = findViewById(R.id.exit_button_view);
        mCalRouteLoadingView = findViewById(R.id.cal_route_loading_view);
        mNaviInfoGroup = findViewById(R.id.navi_info_group);
        mBroadcastView = findViewById(R.id.navi_broadcast_view);
        // The broadcast button starts selected.
        mBroadcastView.setSelected(true);
        // The holder wraps the stub for the mode picker and reports the user's choice to
        // onBroadcastSetting. Across the class, attach opens the picker and detach closes it, and
        // the picker swaps places with mBroadcastView.
        mBroadcastGroup = new BroadcastViewHolder(((ViewStub) findViewById(R.id.navi_broadcast_group)), this::onBroadcastSetting);
        mCustomBottomGroup = findViewById(R.id.fl_custom_bottom);

        // Each clickable control shares this view's onClick, which dispatches by view id.
        mSafetyButtonView.setOnClickListener(this);
        mOverviewButtonView.setOnClickListener(this);
        mParallelElevateView.setOnClickListener(this);
        mParallelRoadView.setOnClickListener(this);
        mReportButtonView.setOnClickListener(this);
        mExitButtonView.setOnClickListener(this);
        mBroadcastView.setOnClickListener(this);
    }

    /**
     * Choosing the mode already in effect does nothing. No listener is notified and no SDK call is
     * made, and the picker stays open because only setBroadcastMode detaches it.
     */
    private void onBroadcastSetting(int mode) {
        if (mode != broadcastMode) {
            setBroadcastMode(mode, true);
        }
    }

    /**
     * 设置语音播报模式
     *
     * @param mode 模式
     * @param notifyMode 是否通知设置监听
     */
    private void setBroadcastMode(int mode, boolean notifyMode) {
        // The value is stored before the switch. A mode outside 1 to 3 is still kept but changes
        // neither the icon nor the SDK setting.
        broadcastMode = mode;
        switch (broadcastMode) {
            case 1:
                mBroadcastView.updateDayNightImage(getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_day)
                        , getResources().getDrawable(R.drawable.ic_navi_broadcast_simple_night), mNight);
                mBroadcastView.setText("简洁");
                if (mAMapNavi != null) mAMapNavi.setBroadcastMode(BroadcastMode.CONCISE);
                break;
            case 2:
                mBroadcastView.updateDayNightImage(getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_day)
                        , getResources().getDrawable(R.drawable.ic_navi_broadcast_detail_night), mNight);
                mBroadcastView.setText("详细");
                if (mAMapNavi != null) mAMapNavi.setBroadcastMode(BroadcastMode.DETAIL);
                break;
            case 3:
                mBroadcastView.updateDayNightImage(getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_day)
                        , getResources().getDrawable(R.drawable.ic_navi_broadcast_mute_night), mNight);
                // Mute leaves the SDK broadcast mode unchanged. Silence comes from onNaviSpeech
                // returning early while broadcastMode is 3.
                mBroadcastView.setText("静音");
                break;
            default:
                break;
        }

        // Every mode change closes the picker and brings back the single broadcast button.
        mBroadcastGroup.detach();
        mBroadcastView.setVisibility(VISIBLE);
        // switchToNaviMode passes false when it reapplies the stored mode, so the listener only
        // hears choices the user made.
        if (notifyMode && settingListener != null) {
            settingListener.onBroadcastSetting(mode);
        }
    }


    private void setShowMode(int mode) {
        // Only display modes 0, 1 and 2 reach the controller. Any other value is ignored.
        if (mode == 0 || mode == 1 || mode == 2) {
            uiController.setNaviShowMode(mode);
        }
    }

    /**
     * 显示loading
     */
    private void showLoadingView() {
        // INVISIBLE rather than GONE keeps the info group laid out, so hideLoadingView can later
        // read its real height.
        mNaviInfoGroup.setVisibility(INVISIBLE);
        post(() -> mCalRouteLoadingView.showLoadingView());
    }

    /**
     * 切换到导航模式
     */
    private void switchToNaviMode() {
        if (uiController == null) {
            // The controller is built once per navigation session. If construction throws, the
            // exception is only logged and uiController stays null. setCustomizedLockCenter and
            // onClick tolerate a null controller, but setShowMode calls it directly.
            try {
                uiController = new GDNaviUIController(getContext(), aMapView, this);
                uiController.start();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        // Added on every entry into navigation mode and removed in destroyInternal.
        if (mAMapNavi != null) mAMapNavi.addParallelRoadListener(this);
        visible(mOverviewButtonView, mNavigateInfoView, mTrafficBarView, mBroadcastView, mCurrentRoadView, speedView);
        mNavigateInfoView.reset();
        gone(mGDMinNaviInfoView);
        // The compact panel is prepared with the map here so that a later showModeCross can draw
        // onto it.
        mGDMinNaviInfoView.initModeCrossView(aMapView.getMap());
        mGDMinNaviInfoView.reset();

        // If a route already exists, for example one calculated before navigation mode was
        // entered, the loading view is skipped. Otherwise it stays until onCalculateRouteSuccess
        // hides it or onCalculateRouteFailed shows the failure.
        if (mAMapNavi != null && mAMapNavi.getNaviPath() != null) {
            hideLoadingView();
        } else {
            showLoadingView();
        }

        // During service the report and safety buttons show and the exit button is hidden. Outside
        // service only the exit button shows.
        if (naviViewOptions.inService()) {
            visible(mReportButtonView, mSafetyButtonView);
            gone(mExitButtonView);
        } else {
            gone(mReportButtonView, mSafetyButtonView);
            visible(mExitButtonView);
        }
        // Reapplies the icon and SDK setting for the stored mode in the current day or night
        // style, without notifying the listener.
        setBroadcastMode(broadcastMode, false);
        needShowDriveWay = false;
        needShowCrossDriveWay = false;
        mRetryCalculateCount = 0;
        // Runs after the controller exists, so the lock center actually reaches it.
        setCustomizedLockCenter();
    }

    /**
     * 更新文字内容
     *
     * @param options options
     */
    private void updateText(NaviViewOptions options) {
        // The exit button keeps its layout text unless the options give a non-empty one.
        if (!TextUtils.isEmpty(options.getExitBtnText())) {
            mExitButtonView.setText(options.getExitBtnText());
        }
    }

    /**
     * 绑定高德地图
     *
     * @param mapView mapView
     */
    public void attachGDView(TextureMapView mapView) {
        aMapView = mapView;
        // Must be called before onCreate. getMap returns null until then.
        mGDMap = new AMapWrapper(aMapView.getMap(), false);
    }

    public int getDirectionMode() {
        return mDirectionMode;
    }

    @Override
    public Object getHostView() {
        return aMapView;
    }

    @Override
    public void getMapScreenShot(T3NaviView.OnMapScreenShotListener listener) {
        // With no map, the listener gets null at once instead of waiting for a callback.
        AMap aMap = aMapView != null ? aMapView.getMap() : null;
        if (aMap == null) {
            if (listener != null) {
                listener.onMapScreenShot(null);
            }
            return;
        }

        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // Only the single-argument callback produces a result. It composites this overlay
                // onto the map bitmap before handing the image to the listener.
                if (listener != null) {
                    Bitmap combine = MapScreenShotUtils.composite(bitmap, aMapView, GDCustomNaviView.this);
                    listener.onMapScreenShot(combine);
                }
            }
        });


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

    public float getZoom() {
        // naviViewOptions is only set by setOptions, so getZoom and setZoom depend on setOptions
        // having run.
        return naviViewOptions.getZoom();
    }

    /**
     * 隐藏路口详情
     */
    void hideCross() {
        // Restores the normal info widgets, with the report button only during service. The large
        // lane view is not restored here even if needShowDriveWay is set. It returns on the next
        // showLaneInfo or on display mode 0.
        needShowCrossDriveWay = false;
        visible(mNavigateInfoView, mBroadcastView, mTrafficBarView);
        if (naviViewOptions.inService()) {
            visible(mReportButtonView);
        }
        gone(mGDMinNaviInfoView);
        mGDMinNaviInfoView.hideCross();
    }

    /**
     * 隐藏车道信息
     */
    void hideLaneInfo() {
        needShowDriveWay = false;
        // Hides the lane info in both places it can appear: the large lane view and the compact
        // panel.
        mGDDriveWayView.setVisibility(GONE);
        mGDMinNaviInfoView.hideLaneInfo();
    }

    /**
     * 隐藏立交桥
     */
    void hideModeCross() {
        // Same restoration as hideCross, but clears the model cross from the compact panel.
        needShowCrossDriveWay = false;
        visible(mNavigateInfoView, mBroadcastView, mTrafficBarView);
        if (naviViewOptions.inService()) {
            visible(mReportButtonView);
        }
        gone(mGDMinNaviInfoView);
        mGDMinNaviInfoView.hideModeCross();
    }

    /**
     * 高架/辅路变化回调
     *
     * @param parallelRoadStatus 切换状态
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
        if (parallelRoadStatus == null) {
            return;
        }

        // For each flag, 0 hides its button and any other value shows it, selected only when the
        // flag equals 1. For example, parallel 2 and elevated 0 give a visible, unselected road
        // button and a hidden elevated button.
        int parallelRoadStatusFlag = parallelRoadStatus.getmParallelRoadStatusFlag();
        int elevatedRoadStatusFlag = parallelRoadStatus.getmElevatedRoadStatusFlag();
        if (parallelRoadStatusFlag == 0 && elevatedRoadStatusFlag == 0) {
            mParallelRoadView.setVisibility(GONE);
            mParallelElevateView.setVisibility(GONE);
            return;
        }
        if (parallelRoadStatusFlag == 0) {
            mParallelRoadView.setVisibility(GONE);
        } else {
            mParallelRoadView.setVisibility(VISIBLE);
            mParallelRoadView.setSelected(parallelRoadStatusFlag == 1);
        }

        if (elevatedRoadStatusFlag == 0) {
            mParallelElevateView.setVisibility(GONE);
        } else {
            mParallelElevateView.setVisibility(VISIBLE);
            mParallelElevateView.setSelected(elevatedRoadStatusFlag == 1);
        }
    }

    /**
     * 算路失败回调
     *
     * @param errorInfo 错误码
     */
    void onCalculateRouteFailed(int errorInfo) {
        // Only the loading view changes, to its failed state. The info group stays invisible, and
        // the error code does not affect the display.
        mCalRouteLoadingView.loadingFailed();
    }

    /**
     * 算路成功回调
     *
     * @param calcRouteResult 算路结果
     */
    void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {
        // A success clears the retry count and hides the loading view, which then reveals the info
        // group.
        mRetryCalculateCount = 0;
        hideLoadingView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // The overview branch needs a controller, so without one the click is ignored. For
        // example, from mode 0 isPreview is false, so the view switches to mode 2 and the listener
        // receives true.
        if (i == R.id.overview_button_view && uiController != null) {
            // 全览模式为 2，再次点击回到模式 0
            boolean isPreview = uiController.getNaviShowMode() == 2;
            setShowMode(isPreview ? 0 : 2);
            if (settingListener != null) {
                settingListener.onNaviShowModeSetting(!isPreview);
            }

        } else if (i == R.id.switch_road_view) {
            // The road and elevated buttons differ only in the argument passed to
            // switchParallelRoad.
            mAMapNavi.switchParallelRoad(1);

        } else if (i == R.id.switch_elevate_view) {
            mAMapNavi.switchParallelRoad(2);

        } else if (i == R.id.navi_broadcast_view) {
            // Swaps the button for the picker. setBroadcastMode, onMapTouched, onNaviViewShowMode,
            // showCross and showModeCross close the picker again.
            mBroadcastView.setVisibility(GONE);
            mBroadcastGroup.attach();

        } else if (i == R.id.navi_report_view) {
            if (settingListener != null) {
                settingListener.onReportSetting();
            }

        } else if (i == R.id.exit_button_view) {
            if (settingListener != null) {
                settingListener.onExitSetting();
            }

        }
        // Every click is reported to the analytics helper, including clicks that no branch
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Null is passed instead of savedInstanceState, so the map view does not restore saved
        // state.
        aMapView.onCreate(null);

        mSP = PreferenceHelper.getInstance(getContext());
        broadcastMode = mSP.getInt("key_broadcast_mode", 2);
        try {
            mAMapNavi = AMapNavi.getInstance(getContext().getApplicationContext());
            // The SDK's own voice is turned off. Speech arrives through onNaviSpeech and is played
            // by mTts.
            mAMapNavi.setUseInnerVoice(false, false);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Options are not set yet, so automatic mode is assumed here. setOptions then recomputes
        // the night flag through updateDayNightMode.
        mNight = DayNightUtils.isNightMode(NaviViewOptions.DayNightMode.AUTO);
        onDayNightSwitch();
    }

    /**
     * 日夜间切换
     */
    void onDayNightSwitch() {
        // The map type follows mNight. Each widget then gets the same flag to switch its own
        // drawables.
        AMap aMap = aMapView.getMap();
        if (aMap != null) {
            if (mNight) {
                aMap.setMapType(3);
            } else {
                aMap.setMapType(4);
            }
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
        if (mSafetyButtonView != null) {
            mSafetyButtonView.processNightMode(mNight);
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

    @Override
    public void onDestroy() {
        // Controller and listeners are released before the map view they use is destroyed.
        destroyInternal();
        aMapView.onDestroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (aMapView == null) {
            return;
        }
        // Only a change in size reapplies the lock center. Rotating from 1080x1920 to 1920x1080
        // triggers it, but a relayout at the same size does not.
        if (mapViewWidth != aMapView.getWidth() || mapViewHeight != aMapView.getHeight()) {
            mapViewWidth = aMapView.getWidth();
            mapViewHeight = aMapView.getHeight();
            setCustomizedLockCenter();
        }
    }

    /**
     * 位置变化回调
     *
     * @param location 位置
     */
    void onLocationChange(AMapNaviLocation location) {
        speedView.setSpeed(location.getSpeed(), false);
    }

    /**
     * 地图touch事件回调
     *
     * @param motionEvent 事件
     */
    void onMapTouched(MotionEvent motionEvent) {
        // Touching the map closes the broadcast picker and shows the single button again.
        mBroadcastGroup.detach();
        mBroadcastView.setVisibility(VISIBLE);
    }

    /**
     * 播报内容
     *
     * @param event 事件
     * @param txt   文字
     */
    void onNaviSpeech(int event, String txt) {
        // The mute check comes first, so no text processing happens in mode 3.
        if (broadcastMode == 3) {
            return;
        }
        // In carpool orders every occurrence of "途经点" in the prompt is replaced with "目的地",
        // because String.replace replaces all matches.
        if (naviViewOptions.getOrderScene() == NaviViewOptions.NaviOrderScene.CARPOOL_ORDER &&
                (!TextUtils.isEmpty(txt)) && txt.contains("途经点")) {
            txt = txt.replace("途经点", "目的地");
        }
        // Without a Tts set through setTts, prompts are silently dropped.
        if (mTts != null) {
            mTts.play(txt);
        }
    }

    /**
     * 展示模式回调
     *
     * @param mode 自车或者普通或者全图
     */
    void onNaviViewShowMode(int mode) {
        // The overview button is checked only in mode 2. Mode 1 changes nothing else except
        // closing the picker.
        mOverviewButtonView.setChecked(mode == 2);

        if (mode == 2) {
            gone(mGDDriveWayView, mTrafficBarView, mBroadcastView, mReportButtonView, mNavigateInfoView, mGDMinNaviInfoView);
        } else if (mode == 0) {
            // When returning to mode 0 with a cross active, the compact panel wins over the normal
            // info views and the lane view.
            if (needShowCrossDriveWay) {
                visible(mGDMinNaviInfoView);
                gone(mGDDriveWayView, mNavigateInfoView, mTrafficBarView, mBroadcastView, mReportButtonView);
            } else {
                visible(mNavigateInfoView, mTrafficBarView, mBroadcastView);
                if (naviViewOptions.inService()) {
                    visible(mReportButtonView);
                }
                gone(mGDMinNaviInfoView);
                mGDDriveWayView.setVisibility(needShowDriveWay ? VISIBLE : GONE);
            }
        }
        mBroadcastGroup.detach();
    }

    @Override
    public void onPause() {
        aMapView.onPause();
        isResume = false;
        // Tells the navigation core whether the app is in the foreground. onResume sets it back to
        // true.
        AMapNaviCoreManager.setTheAppInForeground(false);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        aMapView.onResume();
        isResume = true;
        AMapNaviCoreManager.setTheAppInForeground(true);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onTimeChange() {
        // The time-based switch applies only while the "navigationModeKey" preference is 0. This
        // reads mSP, so onCreate must have run.
        int mode = mSP.getInt("navigationModeKey", 0);
        if (mode != 0) {
            return;
        }
        boolean night = DayNightUtils.isNightTime();
        // Views are redrawn only when the computed day or night state actually changes.
        if (mNight != night) {
            mNight = night;
            onDayNightSwitch();
        }
    }

    /**
     * 交通状态回调
     *
     * @param allLength      路线总长度
     * @param retainDistance 剩余距离
     * @param status         状态列表
     */
    void onTrafficStatusUpdate(int allLength, int retainDistance, List<AMapTrafficStatus> status) {
        // The SDK traffic segments are converted before the progress bar draws them over the total
        // and remaining length.
        mTrafficBarView.update(allLength, retainDistance, AMapConverter.toT3TrafficStatuses(status));
    }

    /**
     * 更新摄像头信息
     *
     * @param cameraInfos 摄像头数组
     */
    void onUpdateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {

    }

    @Override
    public View setCustomBottomView(@LayoutRes int layoutId) {
        // Clearing first keeps only one custom bottom view. With a non-null root, inflate attaches
        // the child and returns the root, so callers receive mCustomBottomGroup, not the new
        // child.
        mCustomBottomGroup.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutId, mCustomBottomGroup);
    }

    void setCustomizedLockCenter() {
        // Without a controller this does nothing. onLayout and switchToNaviMode call it.
        if (uiController != null) {
            uiController.setCustomizedLockCenter();
        }
    }

    @Override
    public void setOnOverSpeedListener(T3NaviView.OnOverSpeedListener listener) {
        overSpeedListener = listener;
    }

    @Override
    public void setOnSettingListener(T3NaviView.OnSettingListener listener) {
        settingListener = listener;
    }

    @Override
    public void setOptions(NaviViewOptions options) {
        // Null options are replaced with defaults, so naviViewOptions is never null after this
        // call.
        naviViewOptions = options != null ? options : new NaviViewOptions();

        // mAMapNavi comes from onCreate, so onCreate must precede setOptions; it stays null when
        // getInstance threw there. These two settings enable the camera and traffic updates that
        // reach onUpdateCameraInfo and the traffic bar.
        if (mAMapNavi != null && mAMapNavi.getNaviSetting() != null) {
            mAMapNavi.getNaviSetting().setCameraInfoUpdateEnabled(true);
            mAMapNavi.getNaviSetting().setTrafficInfoUpdateEnabled(true);
        }

        // Day/night mode is applied before the text, both from the new options.
        updateDayNightMode();
        updateText(naviViewOptions);
    }

    @Override
    public void setOverlayBottom(int bottom) {

    }

    @Override
    public void setSafetyPlaceholderHeight(int height) {

    }

    @Override
    public void setSecurityView(View securityView) {

    }

    @Override
    public void setTts(@org.jetbrains.annotations.Nullable Tts tts) {
        // May be null, in which case onNaviSpeech plays nothing.
        mTts = tts;
    }

    @Override
    public void setVisibility(int visibility, boolean gps) {

    }

    void setZoom(float zoom) {
        naviViewOptions.setZoom(zoom);
    }

    /**
     * 展示路口详情
     *
     * @param crossInfo 路口详情
     */
    void showCross(AMapNaviCross crossInfo) {

        // The flag is set before the widgets are hidden, so later display-mode changes keep the
        // compact panel in front.
        needShowCrossDriveWay = true;
        mBroadcastGroup.detach();
        gone(mGDDriveWayView, mNavigateInfoView, mReportButtonView, mBroadcastView, mTrafficBarView);
        visible(mGDMinNaviInfoView);
        mGDMinNaviInfoView.showCross(crossInfo);
    }

    /**
     * 展示车道信息
     *
     * @param laneInfo 车道信息
     */
    void showLaneInfo(AMapLaneInfo laneInfo) {
        // The flag is set even while a cross is showing, so the lane view can return later. The
        // compact panel always receives the lane info.
        needShowDriveWay = true;
        if (!needShowCrossDriveWay) {
            mGDDriveWayView.setVisibility(VISIBLE);
            mGDDriveWayView.loadDriveWayBitmap(laneInfo);
        }
        mGDMinNaviInfoView.showLaneInfo(laneInfo);
    }

    /**
     * 显示立交桥
     *
     * @param modelCross 立交桥信息
     */
    void showModeCross(AMapModelCross modelCross) {
        // While paused, the model cross is ignored entirely and the flag is not set.
        if (!isResume) {
            return;
        }
        needShowCrossDriveWay = true;
        mBroadcastGroup.detach();
        gone(mGDDriveWayView, mNavigateInfoView, mReportButtonView, mBroadcastView, mTrafficBarView);
        visible(mGDMinNaviInfoView);
        mGDMinNaviInfoView.showModeCross(modelCross);
    }

    @Override
    public void showRouteOverlay(Object naviPath) {

    }

    /**
     * 切换到地图模式
     */
    public void switchToMapMode() {
        // The report, safety and exit buttons are not in this list, so they keep their current
        // visibility.
        gone(mOverviewButtonView, mParallelElevateView, mParallelRoadView, mNavigateInfoView,
                mGDDriveWayView, mTrafficBarView, mBroadcastView, mGDMinNaviInfoView, mCurrentRoadView,
                speedView, mCalRouteLoadingView);
        mBroadcastGroup.detach();
        mGDMinNaviInfoView.reset();
        // Releases the controller and listeners, so a later switchViewMode(1) starts a new
        // session.
        destroyInternal();
    }

    @Override
    public void switchViewMode(int gdNaviMode) {
        Logger.logInfo(TAG, "切换模式： " + gdNaviMode);
        // Values other than 1 and 2 are only logged.
        if (gdNaviMode == 2) {
            switchToMapMode();
        } else if (gdNaviMode == 1) {
            switchToNaviMode();
        }
    }

    /**
     * 刷新日夜间状态
     */
    void updateDayNightMode() {
        // In automatic mode the state is computed now and the receiver keeps it current. A fixed
        // mode unregisters the receiver and derives night directly from the option.
        if (NaviViewOptions.DayNightMode.AUTO == naviViewOptions.getDayNightMode()) {
            onTimeChange();
            TimeBroadcastReceiver.getInstance().register(getContext(), this);
        } else {
            TimeBroadcastReceiver.getInstance().unregister(getContext(), this);
            boolean night = DayNightUtils.isNight(naviViewOptions.getDayNightMode());
            if (mNight != night) {
                mNight = night;
                onDayNightSwitch();
            }
        }
    }

    /**
     * 卫星数变化回调
     *
     * @param status 状态
     */
    void updateGpsStatus(int status) {
        mNavigateInfoView.updateGpsStatus(status);
    }

    /**
     * 导航信息更新
     *
     * @param aMapNaviInfo 导航信息
     */
    void updateNaviInfo(NaviInfo aMapNaviInfo) {
        // One converted info object feeds both the full and the compact panel.
        T3NaviInfo t3NaviInfo = AMapConverter.toT3NaviInfo(mAMapNavi, aMapNaviInfo);
        mCurrentRoadView.setText(aMapNaviInfo.getCurrentRoadName());
        mNavigateInfoView.setNaviInfo(t3NaviInfo);
        mGDMinNaviInfoView.setNaviInfo(t3NaviInfo);
        // The bar uses the path's total length and the distance remaining. This needs mAMapNavi
        // and its current path to be non-null.
        onTrafficStatusUpdate(mAMapNavi.getNaviPath().getAllLength(), aMapNaviInfo.getPathRetainDistance(), mAMapNavi.getTrafficStatuses(0, 0));
    }

    @Override
    public AMapWrapper getMap() {
        return mGDMap;
    }
}
