/*
 * Defines what a navigation view offers its host: access to its map and options, TTS, bottom
 * overlay and view-mode switching, element visibility, screenshots and route rendering. It also
 * defines three listener interfaces, for settings actions, over-speed events and screenshot
 * results. The constants are the accepted arguments for these methods and the show-mode values
 * that the navigation controller reports back.
 */
package com.briletia.driver.map.navi;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.briletia.driver.map.map.BaseMapView;
import com.briletia.driver.map.map.MapController;
import com.briletia.driver.map.navi.model.OverSpeedReport;
import com.briletia.driver.map.navi.view.AlarmParkingView;
import com.briletia.driver.map.navi.view.CommonButtonView;

/**
 * 导航视图
 */
public interface T3NaviView extends BaseMapView {
    /**
     * Single-bit values (1 and 2), passed as the viewType argument of setVisibility.
     */
    int VIEW_TYPE_NAVI_INFO_CARD = 0X0001;
    int VIEW_TYPE_REPORT_BTN     = 0X0002;

    /**
     * Direction modes for NaviViewOptions.setNaviDirectionMode; its default of 0 equals
     * CAR_UP_MODE.
     */
    int CAR_UP_MODE   = 0;
    int NORTH_UP_MODE = 1;

    /**
     * Show modes that TXNaviUIController reports through onNaviViewShowMode and accepts in
     * setNaviShowMode.
     */
    int SHOW_MODE_LOCK_CAR  = 0;
    int SHOW_MODE_UNLOCK_CAR= 1;
    int SHOW_MODE_OVER_VIEW = 2;

    /**
     * Arguments for switchViewMode.
     */
    int VIEW_MODE_NAVI = 1;
    int VIEW_MODE_MAP  = 2;


    void setOnOverSpeedListener(OnOverSpeedListener listener);
    void setOnSettingListener(OnSettingListener listener);

    Object getHostView();

    MapController getMap();

    /**
     * 获取当前导航视图配置
     */
    NaviViewOptions getOptions();

    /**
     * 设置导航视图配置
     */
    void setOptions(NaviViewOptions options);

    /**
     * 设置语音播报对象
     */
    void setTts(Tts tts);

    /**
     * 让底部可覆盖在地图上
     * @param anchorBottomY 锚点y （底部面板顶端在地图上的y坐标）
     */
    void setOverlayBottom(int anchorBottomY);

    /**
     * 切换导航、地图视图
     * @param mode VIEW_MODE_NAVI,VIEW_MODE_MAP
     */
    void switchViewMode(int mode);

    /**
     * 设置显示或隐藏导航界面各元素
     * @param viewType VIEW_TYPE_NAVI_INFO_CARD,VIEW_TYPE_REPORT_BTN
     */
    void setVisibility(int viewType, boolean visible);

    /**
     * 获取保险驻车View
     */
    AlarmParkingView getParkingView();

    /**
     * 获取上报View
     */
    CommonButtonView getReportButton();

    /**
     * 获取导航界面上自定义的底部View
     * @return 自定义的底部View
     */
    View setCustomBottomView(@LayoutRes int layoutId);

    /**
     * 设置导航界面上“保险驻车”按钮尺寸
     */
    void setSafetyPlaceholderHeight(int dp);

    /**
     * 设置安全提示栏&地图顶部占位控件
     */
     void setSecurityView(View securityView);

    /**
     * 获取导航界面上底图截屏图片
     */
    void getMapScreenShot(OnMapScreenShotListener listener);

    /**
     * 渲染线路到地图上
     */
    void showRouteOverlay(Object port);

    /**
     * Callbacks raised by the view's settings actions; each method is one action, with the chosen
     * value passed where the action has one.
     */
    interface OnSettingListener {
        void onReportSetting();
        void onExitSetting();
        void onRecalculateSetting();
        void onDayNightModeChanged(boolean dayNightMode);
        void onNaviShowModeSetting(boolean onLockCar);
        void onSwitchParallelRoad(int targetRoadType);
        void onBroadcastSetting(int mode);
    }

    interface OnOverSpeedListener {
        /**
         * over tells whether the speed exceeds the limit, and limitRoad whether the current road
         * has a speed limit.
         */
        void onOverSpeed(boolean over, boolean limitRoad);

        void onOverSpeedReport(OverSpeedReport s);
    }

    interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }
}
