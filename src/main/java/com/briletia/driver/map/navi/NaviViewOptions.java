/*
 * Holds the settings a navigation view reads, covering camera, car-lock timing, day/night mode,
 * order scene, exit button, broadcast and direction modes, marker bitmaps and over-speed
 * thresholds. Every setter returns this, so calls can be chained. The zoom, tilt and over-speed
 * setters clamp their inputs, while the other setters store values as given. The over-speed
 * thresholds live in one nested object that is created with the options and changed in place, so a
 * reference taken from getOverSpeedOptions sees later setOverSpeedOptions calls.
 */
package com.briletia.driver.map.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 导航界面配置项
 */
public class NaviViewOptions {

    public enum DayNightMode {
        AUTO,
        DAY,
        NIGHT
    }

    public enum NaviOrderScene {
        NO_ORDER,
        COMMON_ORDER,
        CARPOOL_ORDER
    }

    private float mapCenterX = 0.5f;
    private float mapCenterY = 0.7f;
    private Rect routeOverlayMargin;
    /**
     * Defaults to null, not AUTO, so getDayNightMode returns null until one of the two setters
     * runs.
     */
    private DayNightMode dayNightMode = null;
    private boolean autoZoom = true;
    private boolean autoLockCar = true;
    /**
     * Stored as given with no range check; setLockMapDelayed accepts any long.
     */
    private long lockMapDelayed = 5000;
    private float zoom = 18;
    private int tilt = 35;
    /**
     * Public as well as having a setter, so callers can change it directly without going through
     * setFollowRouteVisible.
     */
    public boolean followRouteVisible = true;

    private boolean exitVisible = false;
    private boolean autoDisplayOverview = false; //自动显示全览
    private NaviOrderScene orderScene = NaviOrderScene.COMMON_ORDER; //导航界面下的服务场景

    private String exitBtnText;
    private int broadcastMode = 2;
    private int naviDirectionMode = 0;

    private Bitmap carBitmap;
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private Bitmap wayBitmap;

    /**
     * Final and created once; setOverSpeedOptions overwrites its fields instead of replacing the
     * object, so holders of the reference stay current.
     */
    private final OverSpeedOptions overSpeedOptions = new OverSpeedOptions();

    public NaviViewOptions setAutoDisplayOverview(boolean autoDisplayOverview) {
        this.autoDisplayOverview = autoDisplayOverview;
        return this;
    }

    /**
     * True for either order scene; NO_ORDER, or null set through setOrderScene, gives false.
     */
    public boolean inService() {
        return orderScene == NaviOrderScene.COMMON_ORDER ||
                orderScene == NaviOrderScene.CARPOOL_ORDER;
    }

    public boolean isCarpoolScene(){
        return orderScene == NaviOrderScene.CARPOOL_ORDER;
    }

    public NaviOrderScene getOrderScene() {
        return orderScene;
    }

    public OverSpeedOptions getOverSpeedOptions() {
        return overSpeedOptions;
    }

    public NaviViewOptions setOrderScene(NaviOrderScene orderScene) {
        this.orderScene = orderScene;
        return this;
    }

    /**
     * Mutable public fields: values written directly skip the lower bounds that
     * setOverSpeedOptions applies.
     */
    public static class OverSpeedOptions {
        public float overSpeedScale = 1.1f;//默认超速
        public boolean limitSpeedRoadAlert = false;//过滤限速路段下无法获取限速时是否需要展示告警
        public int minLimitSpeedRoad = 70; //当limitSpeedRoadAlert = true, 而限速路段下的限速无法获取, 且限速路段的限速大于此值, 则显示告警
        public boolean noLimitSpeedRoadAlert = false;//非限速路段下无法获取限速时是否需要展示告警
        public int highwayDefLimitSpeed = 120; //高速非限速路段的超速判定值
        public int normalWayDefLimitSpeed = 80; //普通非限速路段的超速判定值
    }

    public boolean isExitVisible() {
        return exitVisible;
    }

    public NaviViewOptions setExitVisible(boolean exitVisible) {
        this.exitVisible = exitVisible;
        return this;
    }

    public NaviViewOptions setFollowRouteVisible(boolean visible) {
        followRouteVisible = visible;
        return this;
    }

    public boolean isFollowRouteVisible() {
        return followRouteVisible;
    }

    public boolean isAutoZoom() {
        return autoZoom;
    }

    public NaviViewOptions setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
        return this;
    }

    public float getMapCenterX() {
        return mapCenterX;
    }

    public NaviViewOptions setMapCenterX(float mapCenterX) {
        this.mapCenterX = mapCenterX;
        return this;
    }

    public float getMapCenterY() {
        return mapCenterY;
    }

    public NaviViewOptions setMapCenterY(float mapCenterY) {
        this.mapCenterY = mapCenterY;
        return this;
    }

    /**
     * 线路绘制时的边距设置，用于设置贴边的 Margin
     */
    public NaviViewOptions setRouteOverlayMargin(Rect margin) {
        this.routeOverlayMargin = margin;
        return this;
    }

    /**
     * Returns the stored margin if one was set, otherwise the caller's default, which may itself
     * be null.
     */
    public Rect getRouteOverlayMargin(Rect defChildPadding) {
        return routeOverlayMargin != null ? routeOverlayMargin : defChildPadding;
    }

    public float getZoom() {
        return zoom;
    }

    public NaviViewOptions setZoom(float zoom) {
        // Clamps to the range 14 to 18, so 20 is stored as 18 and 10 as 14.
        if (zoom < 14) {
            zoom = 14;
        }else if (zoom > 18){
            zoom = 18;
        }
        this.zoom = zoom;

        return this;
    }

    public int getTilt() {
        return tilt;
    }

    public NaviViewOptions setTilt(int tilt) {
        // Clamps to the range 0 to 60, so 75 is stored as 60 and -5 as 0.
        if (tilt < 0) {
            tilt = 0;
        } else if (tilt > 60) {
            tilt = 60;
        }
        this.tilt = tilt;
        return this;
    }

    public boolean isAutoLockCar() {
        return autoLockCar;
    }

    public NaviViewOptions setAutoLockCar(boolean autoMoveToTarget) {
        this.autoLockCar = autoMoveToTarget;
        return this;
    }

    public long getLockMapDelayed() {
        return lockMapDelayed;
    }

    public NaviViewOptions setLockMapDelayed(long lockMapDelayed) {
        this.lockMapDelayed = lockMapDelayed;
        return this;
    }

    public DayNightMode getDayNightMode() {
        return dayNightMode;
    }

    public NaviViewOptions setDayNightMode(DayNightMode nightMode) {
        this.dayNightMode = nightMode;
        return this;
    }

    /** 0 auto, 1 day, 2 night. */
    public NaviViewOptions setDayNightMode(int mode) {
        // Only 1 and 2 pick DAY and NIGHT; 0 and every other number map to AUTO, so this overload
        // never stores null, unlike the enum overload.
        return setDayNightMode(mode == 1 ? DayNightMode.DAY : mode == 2 ? DayNightMode.NIGHT : DayNightMode.AUTO);
    }

    public int getBroadcastMode() {
        return broadcastMode;
    }

    /** 播报模式，默认 2。 */
    public NaviViewOptions setBroadcastMode(int broadcastMode) {
        this.broadcastMode = broadcastMode;
        return this;
    }

    public int getNaviDirectionMode() {
        return naviDirectionMode;
    }

    /** 导航朝向模式 (T3NaviView.CAR_UP_MODE / NORTH_UP_MODE)。 */
    public NaviViewOptions setNaviDirectionMode(int naviDirectionMode) {
        this.naviDirectionMode = naviDirectionMode;
        return this;
    }

    public String getExitBtnText() {
        return exitBtnText;
    }

    public NaviViewOptions setExitBtnText(String exitBtnText) {
        this.exitBtnText = exitBtnText;
        return this;
    }

    public NaviViewOptions setOverSpeedOptions(float speed, boolean filterLimitRoadAlert, int minLimitSpeedRoadValue, boolean filterNoLimitRoadAlert, int highWayDefMax, int normalWayDefMax) {
        // Applies lower bounds only: scale at least 1, limit-road minimum at least 40, highway
        // default at least 80, normal-road default at least 60. For example, (0.9f, true, 30,
        // false, 100, 50) stores 1.0, true, 40, false, 100 and 60.
        overSpeedOptions.overSpeedScale = Math.max(1F, speed);
        overSpeedOptions.limitSpeedRoadAlert = filterLimitRoadAlert;
        overSpeedOptions.minLimitSpeedRoad = Math.max(40, minLimitSpeedRoadValue);
        overSpeedOptions.noLimitSpeedRoadAlert = filterNoLimitRoadAlert;
        overSpeedOptions.highwayDefLimitSpeed = Math.max(80, highWayDefMax);
        overSpeedOptions.normalWayDefLimitSpeed = Math.max(60, normalWayDefMax);
        return this;
    }

    public Bitmap getCarBitmap() {
        return carBitmap;
    }

    public Bitmap getStartBitmap() {
        return startBitmap;
    }

    public Bitmap getEndBitmap() {
        return endBitmap;
    }

    public Bitmap getWayBitmap() {
        return wayBitmap;
    }

    /**
     * 即时渲染 - Car Icon BitMap
     */
    public NaviViewOptions setCarBitmap(Bitmap bitmap) {
        // Keeps the reference as given; null is accepted and the getter then returns null.
        this.carBitmap = bitmap;
        return this;
    }

    /**
     * 即时渲染 - Start Icon BitMap
     */
    public NaviViewOptions setStartBitmap(Bitmap bitmap) {
        this.startBitmap = bitmap;
        return this;
    }

    /**
     * 即时渲染 - End Icon BitMap
     */
    public NaviViewOptions setEndBitmap(Bitmap bitmap) {
        this.endBitmap = bitmap;
        return this;
    }

    /**
     * 即时渲染 - Way Icon BitMap
     */
    public NaviViewOptions setWayBitmap(Bitmap bitmap) {
        this.wayBitmap = bitmap;
        return this;
    }
}
