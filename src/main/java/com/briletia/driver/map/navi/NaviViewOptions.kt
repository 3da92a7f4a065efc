/*
 * Holds the mutable settings for a forward navigation view: marker and car bitmaps, overlay
 * margin, map center factors, camera, broadcast and lock behavior, plus the current order scene.
 * The zoom and tilt setters clamp any input into their ranges, so readers can rely on stored
 * values staying in bounds. setOverSpeedOptions writes into the single OverSpeedOptions instance,
 * which is a val and so is always mutated in place, never swapped. inService and isCarpoolScene
 * are computed from orderScene on each call, so changing orderScene changes both at once.
 */
package com.briletia.driver.map.navi

import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.math.max

/**
 * 正向导航 view 的设置选项类
 */
class NaviViewOptions {

    /**
     * 选中主 route 时，组成路线比较多段的图片
     */
    var startBitmap: Bitmap? = null
    /**
     * Like startBitmap, these stay null unless a caller assigns them; this class supplies no
     * default image.
     */
    var endBitmap: Bitmap? = null
    var wayBitmap: Bitmap? = null
    /**
     * 汽车图标
     */
    var carBitmap: Bitmap? = null

    /**
     * 导航view距离左右侧和底部的边距
     */
    var routeOverlayMargin: Rect? = null

    /**
     * 设置地图中心点 X 轴坐标系数，默认：0.5
     */
    var mapCenterX: Float = 0.5f

    /**
     * 设置地图中心点 Y 轴坐标系数，默认：0.7
     */
    var mapCenterY: Float = 0.7f

    /**
     * 设置播报模式。默认：2
     */
    var broadcastMode: Int = 2

    /**
     * 设置自动缩放。默认：true
     */
    var autoZoom: Boolean = true

    /**
     * 设置自动锁车。默认：true
     */
    var autoLockCar: Boolean = true

    /**
     * 锁车延迟时间，单位：毫秒。默认：5000ms
     */
    var lockMapDelayed: Long = 5000

    /**
     * 设置地图缩放级别，取值范围 [14, 18]。默认：18
     */
    var zoom: Float = 18f
        set(value) {
            // Clamps into [14, 18]: 12.5 is stored as 14, 20 as 18, and 16.3 is kept as given.
            field = if (value < 14.0f) 14.0f else if (value > 18.0f) 18.0f else value
        }

    /**
     * 设置地图倾斜度，[0, 60]。默认：35
     */
    var tilt: Int = 35
        set(value) {
            // Out-of-range input snaps to the nearer bound: -5 is stored as 0, 75 as 60, and 40 is
            // kept.
            field = if (value in 0..60) value else if (value < 0) 0 else 60
        }

    /**
     * 是否显示退出按钮。默认：false
     */
    var exitVisible: Boolean = false

    /**
     * 退出导航按钮文本
     */
    var exitBtnText: String? = null

    var autoDisplayOverview: Boolean = false


    var followRouteVisible = false

    /**
     * 设置日夜模式
     */
    var dayNightMode = 0

    /**
     * 导航朝向模式
     */
    var naviDirectionMode = 0

    /**
     * 订单场景
     */
    var orderScene = NaviOrderScene.COMMON_ORDER


    /**
     * 超速设置项
     */
    val overSpeedOptions: OverSpeedOptions = OverSpeedOptions()

    /**
     * True for COMMON_ORDER and CARPOOL_ORDER, so NO_ORDER is the only scene that yields false;
     * with the default scene this returns true.
     */
    fun inService(): Boolean =
        orderScene == NaviOrderScene.COMMON_ORDER || orderScene == NaviOrderScene.CARPOOL_ORDER

    /**
     * Narrower than inService: a carpool scene passes both checks, while a common order passes
     * only inService.
     */
    val isCarpoolScene: Boolean
        get() = orderScene == NaviOrderScene.CARPOOL_ORDER

    /**
     * 设置超速配置
     */
    fun setOverSpeedOptions(overSpeedScale: Float,
                         limitSpeedRoadAlert: Boolean,
                         minLimitSpeedRoad: Int,
                         noLimitSpeedRoadAlert: Boolean,
                         highwayOverSpeed: Int,
                         normalWayOverSpeed: Int) : NaviViewOptions{
        /**
         * 超速报警门限参数,默认为1.1,即超出限速 10%就会产生报警回调
         */
        overSpeedOptions.overSpeedScale = max(1.0f,overSpeedScale)
        /**
         * 无限速值道路,超速是否报警,默认不报警
         */
        overSpeedOptions.limitSpeedRoadAlert = limitSpeedRoadAlert
        /**
         * 在无限速值道路 超速报警的默认限速值
         */
        overSpeedOptions.minLimitSpeedRoad = max(40,minLimitSpeedRoad)
        /**
         * 无限速值的高速路段是否默认执行超速报警
         */
        overSpeedOptions.noLimitSpeedRoadAlert = noLimitSpeedRoadAlert
        /**
         * 无限速值的高速路上 超速报警的默认限速值
         */
        overSpeedOptions.highwayDefLimitSpeed = max(80,highwayOverSpeed)
        /**
         * 无限速值的普通路段 超速报警的默认限速值
         */
        overSpeedOptions.normalWayDefLimitSpeed = max(60,normalWayOverSpeed)

        // Each numeric input is raised to a floor before storing: scale 0.9 becomes 1.0,
        // minLimitSpeedRoad 30 becomes 40, highway 70 becomes 80, normal way 50 becomes 60; larger
        // values and both flags are stored unchanged. Returning this lets the call be chained.
        return this
    }


    /**
     * 导航view距离左右和底部的边距
     */
    fun getRouteOverlayMargin(defaultRect: Rect?): Rect = routeOverlayMargin ?: defaultRect!!

    /**
     * 超速配置
     */
    class OverSpeedOptions{
        /**
         * 超速报警门限参数,默认为1.1,即超出限速 10%就会产生报警回调
         */
        var overSpeedScale: Float = 1.1f
        /**
         * 无限速值道路,超速是否报警,默认不报警
         * @see NaviViewOptions.OverSpeedOptions.minLimitSpeedRoad
         */
        var limitSpeedRoadAlert: Boolean = false
        /**
         * 在无限速值道路 超速报警的默认限速值
         */
        var minLimitSpeedRoad: Int = 70

        /**
         * 无限速值的高速路段是否默认执行超速报警
         * @see NaviViewOptions.OverSpeedOptions.highwayDefLimitSpeed
         */
        var noLimitSpeedRoadAlert: Boolean = false
        /**
         * 无限速值的高速路上 超速报警的默认限速值
         */
        var highwayDefLimitSpeed: Int = 120
        /**
         * 无限速值的普通路段 超速报警的默认限速值
         */
        var normalWayDefLimitSpeed: Int = 80
    }

    /**
     * 导航应用场景
     */
    enum class NaviOrderScene{
        /**
         * The default orderScene is COMMON_ORDER, so a fresh options object starts in service.
         */
        NO_ORDER,
        COMMON_ORDER,
        CARPOOL_ORDER
    }

}
