/*
 * Adapts the AMapNavi singleton to the NaviEngine contract. calculateRoute converts T3Poi inputs
 * to NaviPoi objects, asks the SDK for an independent route, and hands the converted result first
 * to the per-call callback and then to every registered CalculateRouteCallback. When the options
 * ask for it, a successful calculation starts real or simulated guidance at once. One inner
 * NaviListener is attached to the SDK only while at least one route callback or navigation
 * listener is registered; it turns SDK events into T3 models. The session, stop reason, inNavi
 * flag and last route options are shared between the public methods and that listener, so stopNavi
 * stores its reason before the SDK reports the stop.
 */
package com.briletia.driver.map.navi

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviPath
import com.amap.api.navi.model.NaviPoi
import com.briletia.driver.map.AMapConverter
import com.briletia.driver.map.bean.T3NaviSession
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3CalcRouteResult
import com.briletia.driver.map.bean.navi.T3LaneInfo
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.navi.T3ServiceAreaInfo
import com.briletia.driver.map.tools.DroveMilesStatistics
import com.briletia.driver.map.utils.Logger

private const val TAG = "<TM>NaviEngine"

/**
 * 高德导航引擎实现。
 *
 * <p>统一管理高德导航回调，并转换成SDK层定义的数据模型</p>
 *
 */
internal class GDNaviEngine(override val appContext: Context) : NaviEngine {
    override val engineType: Int = 2
    /**
     * Replaced by every calculateRoute with options.session. It is stamped on each route path
     * handed out and keys the mileage statistics on start, stop and arrival.
     */
    override var session: T3NaviSession = NaviEngine.DEFAULT_SESSION

    /**
     * Resolved on first use, so the SDK instance is fetched only when a listener is added or a
     * route is requested.
     */
    private val aMapNavi: AMapNavi by lazy { AMapNavi.getInstance(appContext) }
    /**
     * Accumulates mileage and elapsed time from onStartNavi until onStopNavi or
     * onArriveDestination. onNaviInfoUpdate copies its totals into each NaviInfo.
     */
    private var droveMilesStatistics: DroveMilesStatistics = DroveMilesStatistics()

    /**
     * Read by onStopNavi and reset there to 2, so only the stop that follows a stopNavi call
     * carries its reason.
     */
    private var stopNaviReason: Int = 2
    /**
     * LinkedHashSet keeps registration order for dispatch and ignores a second registration of the
     * same callback.
     */
    private val calculateRouteCallbacks: MutableSet<CalculateRouteCallback> by lazy {
        LinkedHashSet()
    }
    private val naviEventListeners: MutableSet<NaviEventListener> by lazy {
        LinkedHashSet<NaviEventListener>()
    }

    /**
     * Read when a route result arrives, not when it was requested. stopNavi and destroy clear it,
     * so a calculation still pending then does not start guidance.
     */
    private var needAutoNavi: Boolean = true
    private val naviListener: NaviListener by lazy { NaviListener() }
    /**
     * The last route request is kept here; of these fields, only options is read elsewhere, by the
     * listener for arriveDestRange.
     */
    private var startPoint: T3Poi? = null
    private var endPoint: T3Poi? = null
    private var wayPoints: List<T3Poi>? = null
    private var options: CalculateRouteOptions? = null
    /**
     * Set by destroy and never cleared; only isDestoryed reads it.
     */
    private var destoryed = false
    /**
     * True from onStartNavi until onStopNavi. destroy checks it to emit a final stop when the SDK
     * is torn down mid-guidance.
     */
    private var inNavi = false

    /**
     * Both sets are counted, so the SDK listener is attached only on the change from no
     * subscribers to one, and further registrations do not attach it again.
     */
    override fun addCalRouteCallback(callback: CalculateRouteCallback) {
        if (calculateRouteCallbacks.isEmpty() && naviEventListeners.isEmpty()) {
            aMapNavi.addAMapNaviListener(naviListener)
            Logger.logInfo(TAG, "addCalRouteCallback")
        }
        calculateRouteCallbacks.add(callback)
    }

    override fun addNaviEventListener(listener: NaviEventListener) {
        if (calculateRouteCallbacks.isEmpty() && naviEventListeners.isEmpty()) {
            aMapNavi.addAMapNaviListener(naviListener)
            Logger.logInfo(TAG, "addNaviEventListener")
        }
        naviEventListeners.add(listener)
    }

    /**
     * Records the request and maps scene 5 to PICKUP, 6 to TRANSPORT and anything else to NONE.
     * Each point becomes a NaviPoi, with a default label when its name is null. Results go through
     * a listener created for this call, so the per-call callback hears only its own request while
     * registered callbacks hear every request.
     */
    override fun calculateRoute(
        start: T3Poi,
        dest: T3Poi,
        passing: List<T3Poi>?,
        options: CalculateRouteOptions, callback: CalculateRouteCallback?
    ) {
        Logger.logInfo(TAG, "calculateRoute，start: $start, dest: $dest, passing: $passing")
        startPoint = start
        endPoint = dest
        wayPoints = passing
        this.options = options
        session = options.session
        needAutoNavi = options.startNavi
        val type = when (options.scene) {
            5 -> AMapNaviOnlineCarHailingType.PICKUP
            6 -> AMapNaviOnlineCarHailingType.TRANSPORT
            else -> AMapNaviOnlineCarHailingType.NONE
        }
        val startPOI = NaviPoi(
            start.name ?: "起点",
            LatLng(start.coordinate.latitude, start.coordinate.longitude),
            start.poiId
        )
        val endPOI = NaviPoi(
            dest.name ?: "终点",
            LatLng(dest.coordinate.latitude, dest.coordinate.longitude),
            dest.poiId
        )
        // Stays null when passing is null, so the SDK gets no waypoint list; an empty passing list
        // gives an empty one.
        var wps: ArrayList<NaviPoi>? = null
        if (null != passing) {
            wps = ArrayList()
            for (wp in passing) {
                wps.add(
                    NaviPoi(
                        wp.name ?: "途径点",
                        LatLng(wp.coordinate.latitude, wp.coordinate.longitude),
                        wp.poiId
                    )
                )
            }
        }

        // Base for spend: a request sent at 1000 ms and answered at 1350 ms reports spend 350.
        val timestamp = System.currentTimeMillis()
        aMapNavi.setAMapNaviOnlineCarHailingType(type)
        val routeListener = object : AMapNaviIndependentRouteListener {
                override fun onIndependentCalculateSuccess(aMapNaviPathGroup: AMapNaviPathGroup) {
                    val result = AMapConverter.toT3RouteGroupResult(aMapNaviPathGroup)
                    result.spend = System.currentTimeMillis() - timestamp
                    result.routePath?.naviSession = session
                    callback?.onCalculateRouteSuccess(result)
                    for (callback2 in calculateRouteCallbacks) {
                        callback2.onCalculateRouteSuccess(result)
                    }
                    // With options.enableEmulator set the route is run by the emulator, otherwise
                    // as real guidance; both go through the private overloads taking the SDK path
                    // group.
                    if (needAutoNavi) {
                        if (options.enableEmulator) {
                            startSimulateNavi(aMapNaviPathGroup)
                        } else {
                            startNavi(aMapNaviPathGroup)
                        }
                    }
                }

                override fun onIndependentCalculateFail(aMapCalcRouteResult: AMapCalcRouteResult) {
                    val result = AMapConverter.toT3CalcRouteResult(aMapCalcRouteResult)
                    result.spend = System.currentTimeMillis() - timestamp
                    callback?.onCalculateRouteFailure(result)
                    for (callback2 in calculateRouteCallbacks) {
                        callback2.onCalculateRouteFailure(result)
                    }
                }
            }
        // The SDK answers false when it does not take the request; it then never calls back.
        if (!aMapNavi.independentCalculateRoute(startPOI, endPOI, wps, 10, 1, routeListener)) {
            // The refusal takes the same failure path as an SDK failure, so both the per-call
            // callback and the registered callbacks receive it, with spend measured from the
            // request.
            routeListener.onIndependentCalculateFail(AMapCalcRouteResult().apply { errorDetail = "route request refused" })
        }
    }

    /**
     * Detaches the SDK listener unconditionally. Because both sets are then empty, the next add
     * call attaches it again.
     */
    override fun clearListeners() {
        Logger.logInfo(TAG, "clearListeners")
        calculateRouteCallbacks.clear()
        naviEventListeners.clear()
        aMapNavi.removeAMapNaviListener(naviListener)
    }

    /**
     * @param destroyEngine 是否销毁导航SDK
     */
    override fun destroy(destroyEngine: Boolean) {
        Logger.logInfo(TAG, "destroy($destroyEngine)")
        // onStopNavi is invoked directly so that the mileage session is closed and listeners hear
        // a stop before clearListeners removes them.
        if (destroyEngine) {
            AMapNavi.destroy()
            if (inNavi) {
                naviListener.onStopNavi()
            }
        }
        // Keeps a route result that is still outstanding from starting guidance after destruction.
        needAutoNavi = false
        destoryed = true
        clearListeners()
    }

    override fun isDestoryed(): Boolean {
        return destoryed
    }

    /**
     * Detaches the SDK listener once neither set has any subscriber left.
     */
    override fun removeCalRouteCallback(callback: CalculateRouteCallback) {
        calculateRouteCallbacks.remove(callback)
        if (calculateRouteCallbacks.isEmpty() && naviEventListeners.isEmpty()) {
            aMapNavi.removeAMapNaviListener(naviListener)
            Logger.logInfo(TAG, "removeCalRouteCallback")
        }
    }

    override fun removeNaviEventListener(listener: NaviEventListener) {
        naviEventListeners.remove(listener)
        if (calculateRouteCallbacks.isEmpty() && naviEventListeners.isEmpty()) {
            aMapNavi.removeAMapNaviListener(naviListener)
            Logger.logInfo(TAG, "removeNaviEventListener")
        }
    }

    /**
     * Acts only on a result whose nativePtr is an SDK path group, as calculateRoute produces; any
     * other result is silently ignored. routeId is parsed as an index into the group, so "1"
     * selects index 1. A non-numeric id, or an exception from the SDK, leaves the group's current
     * selection in place.
     */
    override fun startNavi(routes: T3CalcRouteResult, routeId: String?) {
        Logger.logInfo(TAG, "startNavi, routeId: $routeId")
        val group = routes.nativePtr as? AMapNaviPathGroup
        group?.let {
            if (null != routeId) {
                try {
                    it.selectRouteWithIndex(routeId.toInt())
                } catch (e: Exception) {
                }
            }
            startNavi(it)
        }
    }

    /**
     * Same route selection rules as startNavi, but guidance runs on the emulator.
     */
    override fun startSimulateNavi(routes: T3CalcRouteResult, routeId: String?) {
        Logger.logInfo(TAG, "startSimulateNavi, routeId: $routeId")
        val group = routes.nativePtr as? AMapNaviPathGroup
        group?.let {
            if (null != routeId) {
                try {
                    it.selectRouteWithIndex(routeId.toInt())
                } catch (e: Exception) {
                }
            }
            startSimulateNavi(it)
        }
    }

    /**
     * The reason is stored before the SDK is asked to stop, because onStopNavi reads it. Clearing
     * needAutoNavi also stops a pending route result from restarting guidance.
     */
    override fun stopNavi(reason: Int) {
        Logger.logInfo(TAG, "stopNavi, reason: $reason")
        needAutoNavi = false
        stopNaviReason = reason
        aMapNavi.stopNavi()
    }

    private fun startSimulateNavi(naviPathGroup: AMapNaviPathGroup) {
        // The emulator speed is set before the start call so the simulated run uses it from the
        // beginning.
        aMapNavi.setEmulatorNaviSpeed(120)
        aMapNavi.startNaviWithPath(2, naviPathGroup)
    }

    private fun startNavi(naviPathGroup: AMapNaviPathGroup) {
        aMapNavi.startNaviWithPath(1, naviPathGroup)
    }

    /**
     * The single SDK listener for this engine. At event time it reads the outer sets, session,
     * options and stop reason, so changes made through the engine apply to the next event.
     */
    inner class NaviListener : SimpleNaviListener() {
        /**
         * Time of the last forwarded location. Zero lets the next location through at once;
         * onCalculateRouteSuccess resets it after each recalculation.
         */
        var latestLocTimestamp = 0L
        /**
         * First type-0 camera from the latest updateCameraInfo. It overrides limitSpeed in
         * NaviInfo updates until the next camera list replaces it.
         */
        var latestSpeedCamera: AMapNaviCameraInfo? = null
        /**
         * Last backup path array received, kept to drop identical repeats.
         */
        private var backupNaviPaths: Array<out NaviPath>? = null
        override fun hideLaneInfo() {
            for (callback in naviEventListeners) {
                callback.onLaneUpdate(null)
            }
        }

        /**
         * Closes the mileage session the same way onStopNavi does, before listeners are told.
         */
        override fun onArriveDestination() {
            Logger.logInfo(TAG, "onArriveDestination")
            droveMilesStatistics.stopSession(session)
            for (callback in naviEventListeners) {
                callback.onArriveDestination()
            }
        }

        override fun onArrivedWayPoint(index: Int) {
            Logger.logInfo(TAG, "onArrivedWayPoint")
            for (callback in naviEventListeners) {
                callback.onArriveWayPoint(index)
            }
        }

        /**
         * Failures of recalculations driven by the SDK reach only the registered callbacks, never
         * a per-call callback from calculateRoute.
         */
        override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {
            val ret = AMapConverter.toT3CalcRouteResult(result)
            for (callback in calculateRouteCallbacks) {
                callback.onCalculateRouteFailure(ret)
            }
        }

        /**
         * For calc type 200 or 0, registered route callbacks get a full result with the SDK's
         * current path and all its paths. Any other type is a route change: navigation listeners
         * get the converted type and current path.
         */
        override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
            val path = AMapConverter.toT3RoutePath(aMapNavi.getNaviPath())
            path.naviSession = session
            if (result.getCalcRouteType() == 200
                || result.getCalcRouteType() == 0) {
                val ret = AMapConverter.toT3CalcRouteResult(result)
                ret.routePath = path
                ret.multiRoutePath = AMapConverter.toT3RoutePathsByMap(aMapNavi.getNaviPaths())
                for (callback in calculateRouteCallbacks) {
                    callback.onCalculateRouteSuccess(ret)
                }
            } else {
                val type = AMapConverter.toT3CalcRouteType(result)
                for (callback in naviEventListeners) {
                    callback.onRouteChange(type, path)
                }
            }
            latestLocTimestamp = 0
        }

        /**
         * A simulated run ends through the same stop handling as real guidance.
         */
        override fun onEndEmulatorNavi() {
            onStopNavi()
        }

        override fun onGetNavigationText(type: Int, text: String?) {
            for (callback in naviEventListeners) {
                callback.onNaviSpeech(text)
            }
        }

        /**
         * Limited to one forward per 500 ms: after a forward at 10000 ms, a fix at 10300 is
         * dropped and one at 10500 passes. The timestamp advances even with no listeners, but
         * conversion and mileage accounting happen only when one exists.
         */
        override fun onLocationChange(naviLocation: AMapNaviLocation) {
            val timestamp = System.currentTimeMillis()
            if (timestamp - latestLocTimestamp < 500) {
                return
            }
            latestLocTimestamp = timestamp
            if (naviEventListeners.size > 0) {
                val loc = AMapConverter.toT3NaviLocation(aMapNavi, naviLocation)
                droveMilesStatistics.onLocationUpdate(loc)
                for (callback in naviEventListeners) {
                    callback.onLocationChange(loc)
                }
            }
        }

        /**
         * Driven distance and time come from the mileage statistics, not the SDK. The speed limit
         * is replaced only while a camera is cached.
         */
        override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
            if (naviEventListeners.size > 0) {
                val info = AMapConverter.toT3NaviInfo(aMapNavi, naviInfo)
                info.droveDistance = droveMilesStatistics.getMileage()
                info.droveTime = droveMilesStatistics.getElapsedSeconds()
                latestSpeedCamera?.let {
                    info.limitSpeed = it.cameraSpeed
                }
                for (callback in naviEventListeners) {
                    callback.onNaviInfoUpdate(info)
                }
                // Raised on every update within range: with arriveDestRange 50, leftDistance 30
                // raises it each time. Without options the range is 0, so it fires only at 0 or
                // less.
                if (info.leftDistance <= options?.arriveDestRange ?: 0) {
                    for (callback in naviEventListeners) {
                        callback.onArriveDestRange(options?.arriveDestRange ?: 0)
                    }
                }
            }
        }

        override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {
            // Only notify type 20 becomes a route change, sent with change type 6 and the SDK's
            // current path.
            if (data?.notifyType == 20) {
                val path = AMapConverter.toT3RoutePath(aMapNavi.getNaviPath())
                path.naviSession = session
                for (callback in naviEventListeners) {
                    callback.onRouteChange(6, path)
                }
            }
        }

        override fun onServiceAreaUpdate(zones: Array<out AMapServiceAreaInfo>) {
            // Only the first service area is forwarded; an empty array sends nothing.
            if (zones.isNotEmpty() && naviEventListeners.size > 0) {
                val data = T3ServiceAreaInfo(
                    zones[0].type,
                    zones[0].name,
                    zones[0].remainDist,
                    T3LatLng(
                        zones[0].coordinate.latitude,
                        zones[0].coordinate.longitude
                    )
                )
                for (callback in naviEventListeners) {
                    callback.onServiceAreaUpdate(data)
                }
            }
        }

        override fun onStartNavi(p0: Int) {
            Logger.logInfo(TAG, "onStartNavi")
            // The mileage session opens under the session set by the latest calculateRoute, and
            // inNavi is raised after listeners are told.
            droveMilesStatistics.startSession(session)
            for (callback in naviEventListeners) {
                callback.onStartNavi()
            }
            inNavi = true
        }

        override fun onStopNavi() {
            Logger.logInfo(TAG, "onStopNavi")
            // Also reached from onEndEmulatorNavi and from destroy, so the statistics and
            // listeners see one stop path whatever ended guidance.
            droveMilesStatistics.stopSession(session)
            for (callback in naviEventListeners) {
                callback.onStopNavi(stopNaviReason)
            }
            inNavi = false
            stopNaviReason = 2
        }

        override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo) {
            Logger.logInfo(TAG, "showLaneInfo")
            for (callback in naviEventListeners) {
                // Each update passes true as the second T3LaneInfo argument; hideLaneInfo sends
                // null in its place.
                callback.onLaneUpdate(
                    T3LaneInfo(
                        aMapLaneInfo.laneCount,
                        true,
                        aMapLaneInfo.frontLane,
                        aMapLaneInfo.backgroundLane
                    )
                )
            }
        }

        override fun updateBackupPath(backupPaths: Array<out NaviPath>?) {
            // contentEquals compares element by element and treats two nulls as equal, so a repeat
            // of identical content returns early. A null or empty array is still stored but
            // nothing is sent for it.
            if (backupNaviPaths.contentEquals(backupPaths)) {
                return
            }
            backupNaviPaths = backupPaths
            if (backupPaths != null && backupPaths.isNotEmpty() && naviEventListeners.size > 0) {
                val paths = AMapConverter.toT3RoutePathsArray(backupPaths)
                for (callback in naviEventListeners) {
                    callback.onFollowPathUpdate(paths)
                }
            }
        }

        override fun updateCameraInfo(cameraInfos: Array<out AMapNaviCameraInfo>?) {
            // Cleared first, so a null list, or one with no type-0 camera, removes the limitSpeed
            // override; otherwise the first type-0 camera is kept.
            latestSpeedCamera = null
            cameraInfos?.run {
                for (info in cameraInfos) {
                    if (info.cameraType == 0) {
                        latestSpeedCamera = info
                        break
                    }
                }
            }
        }
    }
}
