/*
 * Bridges one navigation engine to a Dart method channel whose name the caller gives. Dart calls
 * arrive in onMethodCall, which hands route calculation and the start and stop of navigation to
 * the engine. The engine's events come back through the NaviEventListener overrides, and each is
 * posted to Dart on the main thread. The last successful calculation is kept so that a later start
 * can use it. dispose removes the channel handler, then the engine listener, and can also destroy
 * the engine.
 */
package com.briletia.map.flutter_bundle.navi

import com.briletia.driver.map.bean.navi.T3CalcRouteResult
import com.briletia.driver.map.bean.navi.T3LaneInfo
import com.briletia.driver.map.bean.navi.T3NaviInfo
import com.briletia.driver.map.bean.navi.T3NaviLocation
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.bean.navi.T3ServiceAreaInfo
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.CalculateRouteCallback
import com.briletia.driver.map.navi.CalculateRouteOptions
import com.briletia.driver.map.navi.NaviEngine
import com.briletia.driver.map.navi.NaviEventListener
import com.briletia.map.flutter_bundle.model.CalculateRouteParam
import android.graphics.Bitmap
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melberen.common.appContext
import com.melberen.common.utils.runOnMainThread
import engine.MapEngineRegistry
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * A navigation manager channel that Dart opens by id: it drives a navi engine of [mapType] and
 * sends the engine's events to Dart.
 *
 * Methods: `calculateRoute` (a [CalculateRouteParam] as JSON; answered with the route as JSON, or an
 * error), `startNavi` / `startSimulateNavi` (optional `routeId`, on the last calculated routes),
 * `stopNavi` (optional `reason`). Events: onStartNavi, onStopNavi, onNaviInfoUpdate,
 * onLocationChange, onRouteChange, onArriveWayPoint, onArriveDestination, onNaviSpeech.
 */
open class FlutterNaviEngineManager(
    mapType: Int,
    channelName: String,
    binaryMessenger: BinaryMessenger
) : MethodChannel.MethodCallHandler, NaviEventListener {
    val mapType2 = mapType
    /** Bitmaps (the turn icon) don't go to Dart. */
    protected val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes) = false
        // Every field typed as Bitmap, or as a subclass of it, is skipped wherever it is nested.
        override fun shouldSkipClass(clazz: Class<*>) = Bitmap::class.java.isAssignableFrom(clazz)
    }).create()
    private val channel = MethodChannel(binaryMessenger, channelName)
    /**
     * Each successful calculateRoute sets this and nothing clears it, so a failed calculation
     * keeps the earlier routes.
     */
    private var lastRoutes: T3CalcRouteResult? = null

    /**
     * The engine is made on first use, with the map type given to the constructor; making it also
     * registers this manager for its events.
     */
    val naviEngine: NaviEngine by lazy {
        MapEngineRegistry.createNaviEngine(appContext(), false, mapType).also { it.addNaviEventListener(this) }
    }

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "calculateRoute" -> {
                // The argument must be a JSON string. Anything else, or JSON without an origin or
                // destination, is answered with the invalidParam error.
                val param = (call.arguments as? String)?.let { gson.fromJson(it, CalculateRouteParam::class.java) }
                if (param?.origin == null || param.destination == null) {
                    result.error("invalidParam", "origin and destination are needed", null)
                    return
                }
                // Options missing from the JSON get the defaults built here.
                val options = param.options ?: CalculateRouteOptions(1, false)
                naviEngine.calculateRoute(param.origin, param.destination, param.waypoints, options,
                    object : CalculateRouteCallback {
                        override fun onCalculateRouteSuccess(calcRouteResult: T3CalcRouteResult) {
                            // The routes are stored before the reply, so a start that Dart sends
                            // after the answer finds them.
                            lastRoutes = calcRouteResult
                            // Only routePath goes back to Dart. The callback may come off the main
                            // thread, while Flutter's Result must be answered on it.
                            runOnMainThread { result.success(gson.toJson(calcRouteResult.routePath)) }
                        }

                        override fun onCalculateRouteFailure(calcRouteResult: T3CalcRouteResult) {
                            runOnMainThread {
                                result.error(calcRouteResult.errorCode.toString(), calcRouteResult.errorMsg, null)
                            }
                        }
                    })
            }
            "startNavi", "startSimulateNavi" -> {
                val routes = lastRoutes
                if (routes == null) {
                    // With no calculated route, Dart gets false rather than an error.
                    result.success(false)
                    return
                }
                // A null routeId is passed to the engine as it is.
                val routeId = call.argument<String>("routeId")
                if (call.method == "startNavi") naviEngine.startNavi(routes, routeId)
                else naviEngine.startSimulateNavi(routes, routeId)
                result.success(true)
            }
            "stopNavi" -> {
                // A stop without a reason counts as a user stop.
                naviEngine.stopNavi(call.argument<Int>("reason") ?: NaviEngine.STOP_NAVI_REASON_USER)
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /** Closes the channel; [destroyEngine]: also shuts the navigation SDK down. */
    fun dispose(destroyEngine: Boolean) {
        // The handler is removed first, so no Dart call reaches an engine that is being destroyed.
        channel.setMethodCallHandler(null)
        destroyNavi(destroyEngine)
    }

    open fun destroyNavi(destroyNavi: Boolean) {
        // The listener is removed before destroy, so events fired during shutdown are not sent to
        // Dart.
        naviEngine.removeNaviEventListener(this)
        naviEngine.destroy(destroyNavi)
    }

    open fun notifyFlutter(method: String, arguments: Any?) {
        runOnMainThread { channel.invokeMethod(method, arguments) }
    }

    /**
     * Works like notifyFlutter, but result receives Dart's answer.
     */
    fun notifyFlutterOnMain(method: String, arguments: Any?, result: MethodChannel.Result) {
        runOnMainThread { channel.invokeMethod(method, arguments, result) }
    }

    override fun onStartNavi() = notifyFlutter("onStartNavi", null)

    override fun onStopNavi(reason: Int) = notifyFlutter("onStopNavi", reason)

    override fun onNaviInfoUpdate(t3NaviInfo: T3NaviInfo) = notifyFlutter("onNaviInfoUpdate", gson.toJson(t3NaviInfo))

    /**
     * Only the coordinates go to Dart, as a map that the channel codec carries without JSON.
     */
    override fun onLocationChange(location: T3NaviLocation) =
        notifyFlutter("onLocationChange", mapOf("latitude" to location.location.latitude, "longitude" to location.location.longitude))

    /**
     * Follow paths, arrival range, service areas and lanes are not sent to Dart.
     */
    override fun onFollowPathUpdate(followPaths: List<T3RoutePath>?) {}

    override fun onRouteChange(changeReason: Int, route: T3RoutePath) =
        notifyFlutter("onRouteChange", mapOf("reason" to changeReason, "route" to gson.toJson(route)))

    override fun onArriveWayPoint(index: Int) = notifyFlutter("onArriveWayPoint", index)

    override fun onArriveDestination() = notifyFlutter("onArriveDestination", null)

    override fun onArriveDestRange(range: Int) {}

    override fun onServiceAreaUpdate(serviceArea: T3ServiceAreaInfo) {}

    override fun onLaneUpdate(laneInfo: T3LaneInfo?) {}

    override fun onNaviSpeech(naviSpeech: String?) = notifyFlutter("onNaviSpeech", naviSpeech)

    /** Reads the sync config and order info that Dart sends as maps. */
    object ArgumentParser {
        private val gson = Gson()

        // The Dart map goes to JSON and back into the typed class, so its keys must match the
        // class's field names; a null map gives null.
        fun parseConfig(config: Map<String, Any?>?): T3SCTXConfig? =
            config?.let { gson.fromJson(gson.toJson(it), T3SCTXConfig::class.java) }

        fun parseOrderInfo(orderInfo: Map<String, Any>?): T3OrderInfo? =
            orderInfo?.let { gson.fromJson(gson.toJson(it), T3OrderInfo::class.java) }
    }

    companion object {
        val argumentParser = ArgumentParser
    }
}
