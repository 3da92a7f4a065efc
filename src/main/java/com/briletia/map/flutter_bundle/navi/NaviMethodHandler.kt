/*
 * Serves the navigation view's Flutter method channel in both directions. Incoming calls are
 * routed by method name in a, which reads the call arguments, adjusts the T3NaviView or binds it
 * to an engine, and answers through the Result, sometimes asynchronously. Outgoing events flow the
 * other way: the view's setting and over-speed callbacks, registered on construction, turn their
 * values into small integer codes or maps and post them through postToChannel on the main thread.
 * The naviEngines map is only read here.
 */
package com.briletia.map.flutter_bundle.navi

import android.graphics.Bitmap
import android.view.View
import com.amap.flutter.map.d_2
import com.google.gson.Gson
import com.melberen.common.utils.BitmapUtils
import com.melberen.common.utils.ScreenUtils
import com.melberen.common.utils.runOnMainThread
import com.briletia.driver.map.navi.NaviViewOptions
import com.briletia.driver.map.navi.T3NaviView
import com.briletia.driver.map.navi.model.OverSpeedReport
import com.briletia.map.flutter_bundle.sctx.FlutterSctxChannel
import utils.Logger
import utils.MethodIds
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 处理地图method channel的类
 *
 */
class NaviMethodHandler(
    private val methodChannel: MethodChannel,
    private val naviEngines: Map<Long, FlutterNaviEngineManager>,
    private val naviView: T3NaviView,
) : d_2, T3NaviView.OnSettingListener, T3NaviView.OnOverSpeedListener {
    private val gson = Gson()

    /**
     * Registering in init means the handler receives view callbacks from construction on, with no
     * separate setup call.
     */
    init {
        naviView.setOnSettingListener(this)
        naviView.setOnOverSpeedListener(this)
    }

    /**
     * Names matched by no branch get notImplemented; the snapshot branch answers later, from the
     * view's callback.
     */
    override fun a(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "navi#setContentAreaEdgeInsetsBottom" -> {
                // Only a Double dp value is accepted; e.g. 80.0 becomes dpToPx(80f) pixels for the
                // overlay bottom, while an int or null answers false.
                val bottom = call.arguments as? Double
                bottom?.let {
                    val top = ScreenUtils.dpToPx(it.toFloat())
                    naviView.setOverlayBottom(top)
                    result.success(true)
                } ?: run {
                    Logger.log("参数类型错误")
                    result.success(false)
                }
            }

            "navi#getScreenAnchor" -> {
                // Both anchor calls answer true without reading arguments or touching the view.
                result.success(true)
            }

            "navi#setScreenAnchor" -> {
                result.success(true)
            }

            "navi#registerEngine" -> {
                (call.arguments as? Map<*, *>)?.let { params ->
                    val engineId = (params["engineID"] as? Number)?.toLong() ?: 0L
                    naviEngines[engineId]?.let {
                        (it as? FlutterSctxChannel)?.bindNaviView(naviView)
                    }
                    result.success(true)
                } ?: run {
                    result.success(false)
                }
            }

            "navi#unRegisterEngine" -> {
                result.success(true)
            }

            "sctx#mapTakeSnapshot" -> {
                // The reply is sent from the screenshot callback, as encoded bytes or null.
                naviView.getMapScreenShot { bitmap: Bitmap? ->
                    replyBitmap(result, bitmap)
                }
            }

            "sctx#getViewStyle" -> {
                result.success(false)
            }

            "sctx#setViewStyle" -> {
                val mode = call.arguments as? Int
                // Style 0 maps to view mode 2 and style 1 to view mode 1; any other value,
                // including a non-Int argument, answers false.
                when (mode) {
                    0 -> {
                        naviView.switchViewMode(2)
                        result.success(true)
                    }

                    1 -> {
                        naviView.switchViewMode(1)
                        result.success(true)
                    }

                    else -> {
                        result.success(false)
                    }
                }
            }

            "sctx#setupContentAreaLeftBottom" -> {
                val bottom = call.arguments as? Double
                bottom?.let {
                    val top = ScreenUtils.dpToPx(it.toFloat())
                    // Same dp-to-pixel conversion as the edge-inset call, but the value sets the
                    // safety placeholder height.
                    naviView.setSafetyPlaceholderHeight(top)
                    result.success(true)
                } ?: run {
                    Logger.log("参数类型错误")
                    result.success(false)
                }
            }

            "sctx#setNoParking" -> {
                val params = call.arguments as? Map<*, *>
                val content = params?.get("content") as? String
                // Null, non-String or empty content leaves the parking view unchanged and answers
                // false.
                if (!content.isNullOrEmpty()) {
                    naviView.parkingView.setPeakingContent(content)
                    naviView.parkingView.visibility = View.VISIBLE
                    result.success(true)
                } else {
                    result.success(false)
                }
            }

            "sctx#hideNoParking" -> {
                naviView.parkingView.visibility = View.GONE
                result.success(true)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * A null bitmap is answered with success(null), not an error, so the Dart side has to check
     * for null.
     */
    private fun replyBitmap(result: MethodChannel.Result, bitmap: Bitmap?) {
        bitmap?.let {
            val bts = BitmapUtils.encode(bitmap)
            result.success(bts)
        } ?: run {
            result.success(null)
        }
    }

    override fun e(): Array<String> {
        // Returns the navigation method id list kept in MethodIds.
        return MethodIds.METHOD_ID_LIST_FOR_NAVI
    }

    /**
     * Forwards the options as given, for example those parsed by NaviInitParams.
     */
    fun applyOptions(options: NaviViewOptions){
        naviView.setOptions(options)
    }

    /**
     * 音效设置回调
     *
     * @param mode 播报模式
     */
    override fun onBroadcastSetting(mode: Int) {
        // 1 -> 1，3 -> -1，其余 -> 0
        val setting = if (mode != 1) {
            if (mode != 3) 0 else -1
        } else {
            1
        }
        // For example, mode 3 posts -1 and mode 2 posts 0.
        postToChannel("didChangeBroadcastSetting", setting)
    }


    /**
     * 日夜间模式切换回调
     *
     * @param dayOrNight true：白天模式，false：夜间模式
     */
    override fun onDayNightModeChanged(dayOrNight: Boolean) {
        postToChannel("didChangeDayNight", dayOrNight)
    }

    /**
     * 退出导航回调
     */
    override fun onExitSetting() {
        // Events with no payload, like this one, post null as the argument.
        postToChannel("didClickExitButton", null)
    }

    /**
     * 导航视图模式设置回调
     *
     * @param overviewMode true: 全览模式，false: 跟车模式
     */
    override fun onNaviShowModeSetting(overviewMode: Boolean) {
        postToChannel("didClickBrowserButton", overviewMode)
    }


    override fun onOverSpeed(overSpeed: Boolean, limitRoad: Boolean) {
        //无超速 0，限速路段有超速 1 无限速路段有超速 2
        val status = if (!overSpeed) {
            0
        } else {
            if (limitRoad) {
                1
            } else {
                2
            }
        }
        postToChannel("onOverSpeedStatus", status)
    }

    override fun onOverSpeedReport(overSpeedReport: OverSpeedReport) {
        val params = buildMap<String, Any> {
            // An electronic-eye report is type 2 and any other is type 1; the report's maxSpeed
            // goes out under the key maxVehicleSpeed.
            val type = if (overSpeedReport.electronicEye) {
                2
            } else {
                1
            }
            put("type", type)
            put("limitSpeed", overSpeedReport.limitSpeed)
            put("maxVehicleSpeed", overSpeedReport.maxSpeed)
            put("startTimestamp", overSpeedReport.startTimestamp)
            put("endTimestamp", overSpeedReport.endTimestamp)
            put("roadClass", overSpeedReport.roadClass)
        }
        postToChannel("onOverSpeedReport", params)
    }

    override fun onRecalculateSetting() {
        postToChannel("didReCalculateRouteClicked", null)
    }

    override fun onReportSetting() {
        postToChannel("didReportClicked", null)
    }

    override fun onSwitchParallelRoad(mode: Int) {
        postToChannel("onSwitchParallelRoad", mode)
    }

    private fun postToChannel(method: String, arguments: Any?) {
        // MethodChannel.invokeMethod must run on the platform main thread, so callbacks from any
        // thread are posted there; no reply is requested.
        runOnMainThread {
            methodChannel.invokeMethod(method, arguments)
        }
    }
}
