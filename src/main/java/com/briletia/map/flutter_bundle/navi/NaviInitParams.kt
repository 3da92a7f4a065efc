/*
 * Turns the creation arguments sent from Flutter into a NaviViewOptions object, on top of whatever
 * the base MapCreationParams parsing handles. applyParams must run before options is read. options
 * stays null until then, and also stays null when the argument map is null. Only keys present in
 * the map change the defaults of a fresh NaviViewOptions.
 */
package com.briletia.map.flutter_bundle.navi

import android.graphics.Rect
import com.amap.flutter.map.MapCreationParams
import com.google.gson.Gson
import com.melberen.common.utils.ScreenUtils
import com.briletia.driver.map.navi.NaviViewOptions
import com.briletia.map.flutter_bundle.utils.MapLogger
import utils.ParamConverter

class NaviInitParams(
    val naviEngines: Map<Long, FlutterNaviEngineManager>,
) : MapCreationParams() {

    /**
     * Set once, at the end of applyParams, so readers never see a half-filled options object.
     */
    private var _options: NaviViewOptions? = null

    val options: NaviViewOptions?
        get() = _options

    override fun applyParams(params: Map<String, Any?>?) {
        params ?: return
        MapLogger.logNaviError("parseInitParams:${Gson().toJson(params)}")
        super.applyParams(params)
        val options = NaviViewOptions()
        options.followRouteVisible = false
        // 导航的日夜模式
        if (params.containsKey("dayNightMode")) {
            val mode = ParamConverter.toInt(params.get("dayNightMode"))
            // Codes 1 and 2 pick day and night; 0 and any other integer fall back to AUTO.
            options.setDayNightMode(when (mode) {
                1 -> NaviViewOptions.DayNightMode.DAY
                2 -> NaviViewOptions.DayNightMode.NIGHT
                0 -> NaviViewOptions.DayNightMode.AUTO
                else -> NaviViewOptions.DayNightMode.AUTO
            })
        }
        //退出按钮的标题
        if (params.containsKey("exitButtonTitle")) {
            // A missing or non-String title gives empty button text, yet the exit button is still
            // made visible.
            val btT = (params.get("exitButtonTitle") as? String) ?: ""
            options.setExitBtnText(btT)
            options.setExitVisible(true)
        }
        // 导航hud使用场景（0表示普通行程,7表示拼车 ）
        if (params.containsKey("naviScene")) {
            val scene = ParamConverter.toInt(params.get("naviScene"))
            options.setOrderScene(
                when (scene) {
                    7 -> NaviViewOptions.NaviOrderScene.CARPOOL_ORDER
                    else -> NaviViewOptions.NaviOrderScene.COMMON_ORDER
                }
            )
            // The route overlay margin is set only when naviScene is present: 40 dp left and
            // right, 150 dp top and bottom, converted to pixels.
            val margin = ScreenUtils.dpToPx(40f)
            options.setRouteOverlayMargin(Rect(
                margin,
                ScreenUtils.dpToPx(150f),
                margin,
                ScreenUtils.dpToPx(150f)
            ))
        }
        // 超速配置
        if (params.containsKey("overSpeedConfig")) {
            val temp = params.get("overSpeedConfig") as Map<*, *>
            // Each field keeps its default when absent or of another type; for example, a scale
            // that arrives as an integer is not a Double and becomes 1f.
            val overSpeedScale = (temp.get("overSpeedScale") as? Double)?.toFloat() ?: 1f
            val limitSpeedRoadAlert = (temp.get("limitSpeedRoadAlert") as? Boolean) ?: false
            val minLimitSpeedRoad = (temp.get("minLimitSpeedRoad") as? Int) ?: 0
            val noLimitSpeedRoadAlert = (temp.get("noLimitSpeedRoadAlert") as? Boolean) ?: false
            val normalWayDefLimitSpeed = (temp.get("normalWayDefLimitSpeed") as? Int) ?: 0
            val highwayDefLimitSpeed = (temp.get("highwayDefLimitSpeed") as? Int) ?: 0
            // The highway default limit is passed before the normal-road default, the reverse of
            // the order they were read above.
            options.setOverSpeedOptions(
                overSpeedScale,
                limitSpeedRoadAlert,
                minLimitSpeedRoad,
                noLimitSpeedRoadAlert,
                highwayDefLimitSpeed,
                normalWayDefLimitSpeed,
            )
        }
        _options = options
    }

}
