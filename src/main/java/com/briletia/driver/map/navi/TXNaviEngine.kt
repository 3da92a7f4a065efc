/*
 * Adapts a turn-by-turn navigation SDK to the app's NaviEngine interface, turning its route plans
 * and driving events into the app's T3 beans through MapConverter. Route requests go through the
 * shared TXNaviManager. Results reach either the per-call callback of calculateRoute or, through
 * one shared plan callback, every registered CalculateRouteCallback. Driving events arrive at one
 * SDK observer that fans them out to the NaviEventListener set. Each shared hook is attached to
 * the manager when the first listener of its kind is added and detached when the last is removed.
 * calculateRoute stores the session, options and waypoints that later events read.
 */
package com.briletia.driver.map.navi

import android.content.Context
import com.briletia.driver.map.MapConverter
import com.briletia.driver.map.bean.T3NaviSession
import com.briletia.driver.map.bean.navi.T3CalcRouteResult
import com.briletia.driver.map.bean.navi.T3LaneInfo
import com.briletia.driver.map.bean.navi.T3NaviInfo
import com.briletia.driver.map.bean.navi.T3NaviLocation
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.utils.Logger
import com.tencent.navix.api.model.NavDriveDataInfo
import com.tencent.navix.api.model.NavDriveRoute
import com.tencent.navix.api.model.NavDriveRoutePlan
import com.tencent.navix.api.model.NavError
import com.tencent.navix.api.model.NavLaneInfo
import com.tencent.navix.api.model.NavLocationInfo
import com.tencent.navix.api.model.NavParallelRoadStatus
import com.tencent.navix.api.model.NavTTSInfo
import com.tencent.navix.api.model.NavWaypoint
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver
import com.tencent.navix.api.plan.DriveRoutePlanRequestCallback

private const val TAG = "<TM>NaviEngine"

/**
 * <TM>腾讯导航引擎类
 */
class TXNaviEngine(override val appContext: Context) : NaviEngine {
    private var destoryed: Boolean = false
    override fun isDestoryed() = destoryed
    override val engineType: Int = 3
    /**
     * Replaced by options.session on each calculateRoute and stamped onto every route path handed
     * to callbacks or listeners.
     */
    override var session: T3NaviSession = NaviEngine.DEFAULT_SESSION
    // calculateRouteCallback
    private val calculateRouteCallbacks: MutableSet<CalculateRouteCallback> by lazy { linkedSetOf() }
    /**
     * One plan callback shared by all registered CalculateRouteCallbacks. An error takes
     * precedence over a plan, and a plan with no routes and no error notifies nobody.
     */
    private val calRouteCallBack: DriveRoutePlanRequestCallback by lazy {
        DriveRoutePlanRequestCallback { plan, error ->
            if (error != null) {
                val errorResult: T3CalcRouteResult = MapConverter.toT3ErrorResult(error)
                calculateRouteCallbacks.forEach { it.onCalculateRouteFailure(errorResult) }
            } else if (plan != null && !plan.routes.isNullOrEmpty()) {
                //成功
                val result: T3CalcRouteResult = MapConverter.toT3CalcRouteResult(plan)
                result.routePath?.naviSession = session//设置session
                calculateRouteCallbacks.forEach { it.onCalculateRouteSuccess(result) }
            }
        }
    }
    // naviEventListener
    internal val naviEventListeners: MutableSet<NaviEventListener> by lazy { linkedSetOf() }
    /**
     * One SDK observer serves every NaviEventListener, and most handlers skip conversion entirely
     * when no listener is registered.
     */
    private val naviEventListener: SimpleNavigatorDriveObserver by lazy {
        object : SimpleNavigatorDriveObserver() {
            override fun onNavLocationInfoUpdate(locationInfo: NavLocationInfo) {
                super.onNavLocationInfoUpdate(locationInfo)
                //[位置变化]
                locationInfo.mainRouteLocation?.let { mainRouteLocation ->
                    if (naviEventListeners.size > 0) {
                        // Logs the raw GPS point and the point snapped to the route, each as
                        // longitude, latitude and timestamp, before converting the snapped
                        // location for listeners.
                        Logger.logInfo(TAG, "原始定位点:[${mainRouteLocation.origLocation.latLng.longitude}," +
                                "${mainRouteLocation.origLocation.latLng.latitude}], ${mainRouteLocation.origLocation.timestamp} " +
                                "吸附定位点:[${mainRouteLocation.adsorbLocation.latLng.longitude}," +
                                "${mainRouteLocation.adsorbLocation.latLng.latitude}], ${mainRouteLocation.adsorbLocation.timestamp}")
                        val location: T3NaviLocation = MapConverter.toT3NaviLocation(mainRouteLocation)
                        naviEventListeners.forEach { it.onLocationChange(location) }
                    }
                }
            }

            override fun onNavDataInfoUpdate(dataInfo: NavDriveDataInfo) {
                super.onNavDataInfoUpdate(dataInfo)
                //[导航信息更新]
                if (naviEventListeners.size > 0) {
                    val info: T3NaviInfo = MapConverter.toT3NaviInfo(dataInfo)
                    naviEventListeners.forEach { it.onNaviInfoUpdate(info) }
                    // Fires on every data update while inside the range, not just once. With
                    // arriveDestRange 200 and leftDistance 150, listeners get
                    // onArriveDestRange(200) on each update. Without options the range is 0, so it
                    // fires only at leftDistance 0 or below.
                    if (info.leftDistance <= (options?.arriveDestRange ?: 0)) {
                        //[剩余距离小于回调范围]
                        naviEventListeners.forEach { it.onArriveDestRange(options?.arriveDestRange ?: 0) }
                    }
                }
            }

            override fun onPlayTTS(tts: NavTTSInfo?) {
                //[语音播放]
                if (naviEventListeners.size > 0) {
                    // The speech content may be null and is passed on as is.
                    naviEventListeners.forEach { it.onNaviSpeech(tts?.content) }
                }
            }

            override fun onAddAlternativeRoutes(backupPaths: List<NavDriveRoute>?) {
                //[新增备选路线]
                super.onAddAlternativeRoutes(backupPaths)
                // Null or empty alternative lists are dropped rather than forwarded as an empty
                // update.
                if (backupPaths != null && backupPaths.isNotEmpty() && naviEventListeners.size > 0) {
                    val paths: List<T3RoutePath> = MapConverter.toT3RoutePaths(backupPaths)
                    naviEventListeners.forEach { it.onFollowPathUpdate(paths) }
                }
            }


            //[主线路变化]
            override fun onMainRouteDidChange(routeId: String, reason: Int) {
                super.onMainRouteDidChange(routeId, reason)
                Logger.logInfo(TAG, "主路线变更，原因: $reason")
                if (naviEventListeners.size > 0) {
                    // The event carries only an id, so the new main route is read from the
                    // manager's current route data; if there is none, no listener is told. The
                    // reason is mapped with mapRouteStatus, whereas reroutes use mapDriveCode.
                    val plan = TXNaviManager.getInstance(null).internalNaviManager.navRouteDataInfo?.mainRoute
                    plan?.let {
                        val path = MapConverter.toT3RoutePath(it).apply { naviSession = session }
                        naviEventListeners.forEach { listener ->
                            listener.onRouteChange(MapConverter.mapRouteStatus(reason), path)
                        }
                    }
                }
            }

            //[重新算路成功]
            override fun onRerouteDidSucceed(reason: Int, plan: NavDriveRoutePlan?) {
                super.onRerouteDidSucceed(reason, plan)
                Logger.logInfo(TAG, "重新算路，原因: $reason")
                if (naviEventListeners.size > 0 && plan != null) {
                    // Only the converted route path is forwarded; if it is null, listeners hear
                    // nothing about this reroute.
                    MapConverter.toT3CalcRouteResult(plan).routePath?.let { routePath ->
                        routePath.naviSession = session
                        naviEventListeners.forEach { it.onRouteChange(MapConverter.mapDriveCode(reason), routePath) }
                    }
                }
            }

            //[重新算路失败]
            override fun onRerouteDidFail(reason: Int, error: NavError?) {
                super.onRerouteDidFail(reason, error)

            }

            //进入车道显示
            override fun onWillShowLaneGuide(laneInfo: NavLaneInfo) {
                super.onWillShowLaneGuide(laneInfo)
                if (naviEventListeners.size > 0) {
                    // Only the lane count comes from the SDK; the remaining fields are fixed to
                    // false and null.
                    val info = T3LaneInfo(laneInfo.num, false, null, null)
                    naviEventListeners.forEach { it.onLaneUpdate(info) }
                }
            }

            //离开车道引导
            override fun onHideLaneGuide() {
                super.onHideLaneGuide()
                // A null lane info tells listeners that lane guidance is hidden.
                naviEventListeners.forEach { it.onLaneUpdate(null) }
            }

            override fun onDidStartNavigation() {
                super.onDidStartNavigation()
                // Listeners are notified before inNavi flips, so they still see the pre-start
                // state if they query it.
                naviEventListeners.forEach { it.onStartNavi() }
                inNavi = true
            }

            override fun onWillArriveDestination() {
                super.onWillArriveDestination()
                //导航即将结束 用户到达设置的最终目的地。
                naviEventListeners.forEach { it.onArriveDestination() }
            }

            override fun onDidStopNavigation() {
                super.onDidStopNavigation()
                // Listeners receive the reason saved by stopNavi, then it resets to 2, so a stop
                // not requested through stopNavi reports 2.
                naviEventListeners.forEach { it.onStopNavi(stopNaviReason) }
                stopNaviReason = 2
                inNavi = false
            }

            override fun onUpdateParallelRoad(status: NavParallelRoadStatus) {
                super.onUpdateParallelRoad(status)
                //状态发生变化，由主路和辅路切换。
                Logger.logInfo(TAG, "主辅路切换")
            }

            override fun onArriveWaypoint(waypoint: NavWaypoint?) {
                super.onArriveWaypoint(waypoint)
                //到达途经点
                naviEventListeners.forEach {
                    // The waypoint's search point is compared by equality with each stored passing
                    // coordinate. The last match wins, and 0 is reported when nothing matches or
                    // passing is empty. For example, passing A, B, C with arrival at B gives index
                    // 1.
                    val t3Location = MapConverter.toT3LatLng(waypoint?.searchPoint)
                    Logger.logInfo(TAG, "经过途经点: ${t3Location}, passing：${passing}")
                    var wayIndex = 0
                    if (!passing.isNullOrEmpty()) {
                        passing?.withIndex()?.forEach { it -> if (it.value.coordinate == t3Location) wayIndex = it.index }
                    }
                    it.onArriveWayPoint(wayIndex)
                }
            }

            override fun onStartRerouting(reason: Int) {
                super.onStartRerouting(reason)
                Logger.logInfo(TAG, "发生偏航 ${reason}")
            }
        }
    }
    /**
     * Reason handed to the next onStopNavi; it is written by stopNavi and reset to 2 after each
     * stop.
     */
    internal var stopNaviReason: Int = 2
    /**
     * Set by calculateRoute; its arriveDestRange is read on every navigation data update.
     */
    internal var options: CalculateRouteOptions? = null
    /**
     * True between the start and stop handlers; destroy uses it to decide whether listeners still
     * need a stop event.
     */
    internal var inNavi: Boolean = false

    override fun addCalRouteCallback(callback: CalculateRouteCallback) {
        // The shared plan callback is installed on the manager only when the set goes from empty
        // to non-empty.
        if (calculateRouteCallbacks.isEmpty())  {
            //第一个进来才会注册
            TXNaviManager.getInstance(appContext).calcRouteCallback = calRouteCallBack
            Logger.logInfo(TAG, "addCalRouteCallback")
        }
        calculateRouteCallbacks.add(callback)
    }

    override fun addNaviEventListener(listener: NaviEventListener) {
        // The observer is registered only once, when the first listener arrives, so the SDK never
        // calls it twice per event.
        if (naviEventListeners.isEmpty()) {
            //第一个进来才会注册
            TXNaviManager.getInstance(appContext).internalNaviManager.registerObserver(naviEventListener)
            Logger.logInfo(TAG, "addNaviEventListener")
        }
        naviEventListeners.add(listener)
    }

    override fun calculateRoute(start: T3Poi, dest: T3Poi, passing: List<T3Poi>?, options: CalculateRouteOptions, callback: CalculateRouteCallback?) {
        Logger.logInfo(TAG, "calculateRoute，start: $start, dest: $dest, passing: $passing")
        // Options, session and waypoints are stored before the request so that the event handlers
        // can use them once navigation runs.
        this.options = options
        this.session = options.session //保存session
        this.passing = passing
        TXNaviManager.getInstance(appContext).calculateRoute(start, dest, passing, options) { plan, error ->
            var t3CalcRouteResult: T3CalcRouteResult
            // Treated as a failure when the plan is null or has no routes; the error may then be
            // null and is still converted.
            if (plan?.routes?.isNullOrEmpty() == false) {
                t3CalcRouteResult = MapConverter.toT3CalcRouteResult(plan)
                t3CalcRouteResult.routePath?.naviSession = options.session
                callback?.onCalculateRouteSuccess(t3CalcRouteResult)
                // Auto-start always uses the first route of the plan, choosing simulated or real
                // navigation from enableEmulator.
                if(options.startNavi) {
                    if (options.enableEmulator)
                        startSimulateNavi(plan.routes[0].routeId)
                    else
                        startNavi(plan.routes[0].routeId)
                }
            } else {
                //回调失败
                t3CalcRouteResult = MapConverter.toT3ErrorResult(error)
                callback?.onCalculateRouteFailure(t3CalcRouteResult)
            }
        }
    }

    override fun clearListeners() {
        //移除所有监听器
        Logger.logInfo(TAG, "clearListeners")
        calculateRouteCallbacks.clear()
        // The identity check leaves in place a plan callback on the shared manager that is not
        // this engine's.
        if (TXNaviManager.getInstance(appContext).calcRouteCallback === calRouteCallBack) {
            TXNaviManager.getInstance(appContext).calcRouteCallback = null
        }
        naviEventListeners.clear()
        // Unregistered unconditionally, even if no listener was ever added.
        TXNaviManager.getInstance(appContext).internalNaviManager.unregisterObserver(naviEventListener)
    }

    override fun destroy(destroyEngine: Boolean) {
        //这里只用于清除内部的监听
        Logger.logInfo(TAG, "destroy($destroyEngine)")
        //如果没停止的话 停止
        if (inNavi) {
            // Running the stop handler by hand before clearListeners gives the current listeners
            // onStopNavi with the saved reason and resets inNavi. Clearing first would leave
            // nobody to notify.
            naviEventListener.onDidStopNavigation()
        }
        clearListeners()
        destoryed = true
    }

    override fun removeCalRouteCallback(callback: CalculateRouteCallback) {
        calculateRouteCallbacks.remove(callback)
        // Once the set is empty, the shared plan callback is detached from the manager; this also
        // happens when the removed callback was never in the set.
        if (calculateRouteCallbacks.isEmpty())  {
            //最后一个退出才会注销
            TXNaviManager.getInstance(appContext).calcRouteCallback = null
            Logger.logInfo(TAG, "removeCalRouteCallback")
        }
    }

    override fun removeNaviEventListener(listener: NaviEventListener) {
        naviEventListeners.remove(listener)
        if (naviEventListeners.isEmpty()) {
            //最后一个退出才会注销
            TXNaviManager.getInstance(appContext).internalNaviManager.unregisterObserver(naviEventListener)
            Logger.logInfo(TAG, "removeNaviEventListener")
        }
    }

    override fun startNavi(routes: T3CalcRouteResult, routeId: String?) {
        Logger.logInfo(TAG, "startNavi, routeId: $routeId")
        // An explicit routeId wins; otherwise the result's route path id is used, and the !!
        // throws NullPointerException when both are missing.
        startNavi(routeId ?: routes.routePath?.routeId!!)
    }

    private fun startNavi(routeId: String) {
        TXNaviManager.getInstance(appContext).startNavi(routeId)
    }

    override fun startSimulateNavi(routes: T3CalcRouteResult, routeId: String?) {
        Logger.logInfo(TAG, "startNavi, routeId: $routeId")
        // Same route-id rule as startNavi: the explicit id first, then the result's route path id.
        startSimulateNavi(routeId ?: routes.routePath?.routeId!!)
    }

    private fun startSimulateNavi(routerId: String) {
        Logger.logInfo(TAG, "startNavi, routeId: $routerId")
        TXNaviManager.getInstance(appContext).startSimulateNavi(routerId)
    }

    /**
     * Waypoints from the last calculateRoute; onArriveWaypoint matches arrivals against their
     * coordinates to find an index.
     */
    internal var passing: List<T3Poi>? = null

    override fun stopNavi(reason: Int) {
        Logger.logInfo(TAG, "stopNavi, reason: $reason")
        // Saved before stopping so that onDidStopNavigation can pass it to listeners.
        stopNaviReason = reason
        TXNaviManager.getInstance(appContext).stopNavi()
    }
}
