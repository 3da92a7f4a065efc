/*
 * Turns the Flutter creation-parameter map into a NaviViewOptions object exposed through options,
 * which stays null until j runs with a non-null map. Each recognised key is applied only when
 * present, so missing keys keep the NaviViewOptions defaults, except the route info bar, which is
 * always hidden.
 */
package com.briletia.map.flutter_bundle.navi

import android.graphics.Rect
import com.amap.flutter.map.b
import com.google.gson.Gson
import com.melberen.common.utils.ScreenUtils
import com.briletia.driver.map.navi.NaviViewOptions
import com.briletia.map.flutter_bundle.utils.FlutterLogger
import maputil.ParamUtils

class NaviViewParamsParser constructor(val naviEngines: Map<Long, FlutterNaviEngineManager>) : b() {
    var options: NaviViewOptions? = null
        private set

    /**
     * 解析传递过来参数，仅供内部调用
     *
     * @param params Flutter工程传递过来的AMapOptions参数
     */
    override fun j(params: Map<String, Any>?) {
        if (params == null) {
            return
        }
        FlutterLogger.log("parseInitParams:" + Gson().toJson(params))
        super.j(params)
        val options = NaviViewOptions()
        options.setFollowRouteVisible(false)// 不显示底部路线信息条
        if (params.containsKey("dayNightMode")) {
            val mode = ParamUtils.toInt(params["dayNightMode"])
            // Any value other than 1 or 2 becomes 0.
            options.setDayNightMode(if (mode == 1) 1 else if (mode == 2) 2 else 0)
        }
        if (params.containsKey("broadcastMode")) {
            val mode = ParamUtils.toInt(params["broadcastMode"])
            // -1 maps to 3, 1 stays 1, and any other value, such as 0, becomes 2.
            val broadcastMode = if (-1 == mode) 3 else if (1 == mode) 1 else 2
            options.setBroadcastMode(broadcastMode)
        }
        if (params.containsKey("naviDirectionMode")) {
            val mode = ParamUtils.toInt(params["naviDirectionMode"])
            options.setNaviDirectionMode(if (1 == mode) 1 else 0)
        }
        if (params.containsKey("exitButtonTitle")) {
            // A non-string title gives empty button text, yet the exit button still becomes
            // visible because only the key's presence is checked.
            val exitBtnText = params["exitButtonTitle"] as? String
            options.setExitBtnText(exitBtnText.orEmpty())
            options.isExitVisible = true
        }
        if (params.containsKey("naviScene")) {
            // Scene 7 selects the carpool scene and any other value the common one; the 40/150 dp
            // margin applies whenever the key exists.
            options.setOrderScene(if (ParamUtils.toInt(params["naviScene"]) == 7) NaviViewOptions.NaviOrderScene.CARPOOL_ORDER else NaviViewOptions.NaviOrderScene.COMMON_ORDER)
            options.setRouteOverlayMargin(Rect(ScreenUtils.dpToPx(40f), ScreenUtils.dpToPx(150f), ScreenUtils.dpToPx(40f), ScreenUtils.dpToPx(150f)))
        }
        if (params.containsKey("overSpeedConfig")) {
            val config = params["overSpeedConfig"] as Map<*, *>
            // as? Int does not convert, so a limit that arrives as Long or Double falls back to 0.
            val overSpeedScale = config["overSpeedScale"] as? Double ?: 1.0
            val limitSpeedRoadAlert = config["limitSpeedRoadAlert"] as? Boolean ?: false
            val minLimitSpeedRoad = config["minLimitSpeedRoad"] as? Int ?: 0
            val noLimitSpeedRoadAlert = config["noLimitSpeedRoadAlert"] as? Boolean ?: false
            val normalWayDefLimitSpeed = config["normalWayDefLimitSpeed"] as? Int ?: 0
            val highwayDefLimitSpeed = config["highwayDefLimitSpeed"] as? Int ?: 0
            // highwayDefLimitSpeed is passed before normalWayDefLimitSpeed, the reverse of the
            // order they are read in.
            options.setOverSpeedOptions(
                overSpeedScale.toFloat(),
                limitSpeedRoadAlert,
                minLimitSpeedRoad,
                noLimitSpeedRoadAlert,
                highwayDefLimitSpeed,
                normalWayDefLimitSpeed
            )
        }

        // Assigned last, so options stays unchanged if any step above throws.
        this.options = options
    }
}
