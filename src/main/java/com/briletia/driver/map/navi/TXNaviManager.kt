/*
 * Singleton wrapper over the Tencent NavigatorDrive driving navigator. Construction sets the
 * multi-route and arrival-radius configuration once. calculateRoute turns T3Poi points and the
 * scene into a route request, then sends each result to the per-call callback and then to the
 * shared calcRouteCallback. startNavi and startSimulateNavi drive the same navigator and differ
 * only in the simulator flag.
 */
package com.briletia.driver.map.navi

import android.content.Context
import com.briletia.driver.map.bean.navi.T3Poi
import com.tencent.navix.api.Navigator
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.config.DestArriveConfig
import com.tencent.navix.api.config.MultiRouteConfig
import com.tencent.navix.api.model.NavRouteReqParam
import com.tencent.navix.api.model.NavSearchPoint
import com.tencent.navix.api.model.NavTTSMode
import com.tencent.navix.api.navigator.NavigatorDrive
import com.tencent.navix.api.plan.DriveRoutePlanOptions
import com.tencent.navix.api.plan.DriveRoutePlanRequestCallback
import com.tencent.navix.api.plan.RoutePlanRequester

class TXNaviManager private constructor(appContext: Context) {

    private val carNaviManager: NavigatorDrive
    /**
     * Read when each search result arrives, not when the search starts, so it reaches whatever
     * callback is set at that moment; only code in this module can assign it.
     */
    var calcRouteCallback: DriveRoutePlanRequestCallback? = null
        internal set

    init {
        val navigator: Navigator = NavigatorZygote.with(appContext).navigator(NavigatorDrive::class.java)
        carNaviManager = navigator as NavigatorDrive
        carNaviManager.run {
            // Alternative routes are computed but not shown when guidance begins.
            setMultiRouteConfig(MultiRouteConfig.builder()
                .setMultiRouteEnable(true)
                .setShowMultiRouteOnNavStart(false)
                .build())

            setDestArriveConfig(DestArriveConfig.builder()
                .setRadiusOfDestArrive(50)
                .setRadiusOfDestOffRoute(200)
                .build()
            )
        }
    }

    /**
     * Mode 1 gives concise prompts and 3 gives silence; any other value, such as 0 or 2, gives
     * normal prompts.
     */
    fun setBroadcastMode(mode: Int) {
        carNaviManager.run {
            setTTSMode(when(mode) {
                1 ->
                    NavTTSMode.MODE_TTS_CONCISE

                3 ->
                    NavTTSMode.MODE_TTS_SILENT

                else ->
                    NavTTSMode.MODE_TTS_NORMAL
            })
        }
    }

    fun setMainRoute(routeId: String) {
        carNaviManager.setMainRoute(routeId)
    }

    fun calculateRoute(
        start: T3Poi, dest: T3Poi,
        passing: List<T3Poi>?, options: CalculateRouteOptions,
        callback: DriveRoutePlanRequestCallback?
    ) {
        val builder = RoutePlanRequester.newBuilder(NavRouteReqParam.TravelMode.TravelModeDriving)
        builder.start(NavSearchPoint(start.coordinate.latitude, start.coordinate.longitude).setPoiId(start.poiId))
        builder.end(NavSearchPoint(dest.coordinate.latitude, dest.coordinate.longitude).setPoiId(dest.poiId))

        // A null passing list sends null waypoints, while an empty one sends an empty list.
        var points: ArrayList<NavSearchPoint>? = null
        if (null != passing) {
            points = ArrayList()
            for (poi in passing) {
                points.add(NavSearchPoint(poi.coordinate.latitude, poi.coordinate.longitude).setPoiId(poi.poiId))
            }
        }
        builder.wayPoints(points)

        val optionsBuilder = DriveRoutePlanOptions.newBuilder()
        optionsBuilder.routeSearchRetryTimes(2)
        // scene 5 -> 1, scene 6 -> 2, others -> 0
        optionsBuilder.naviScene(when (options.scene) {
            5 ->
                1

            6 ->
                2

            else ->
                0
        })
        builder.options(optionsBuilder.build())

        // The per-call callback fires first, then the shared one; either may be null.
        carNaviManager.searchRoute(builder.build(), DriveRoutePlanRequestCallback { navRoutePlan, navRouteType ->
            callback?.onResultCallback(navRoutePlan, navRouteType)

            calcRouteCallback?.onResultCallback(navRoutePlan, navRouteType)
        })
    }

    fun startNavi(routeId: String) {
        // Both start methods set the simulator flag right before startNavigation, so each start
        // picks its mode on the one shared navigator.
        carNaviManager.simulator().setEnable(false)
        carNaviManager.startNavigation(routeId)
    }

    fun startSimulateNavi(routeId: String) {
        carNaviManager.simulator().setEnable(true)
        carNaviManager.startNavigation(routeId)
    }

    fun stopNavi() {
        carNaviManager.stopNavigation()
    }

    fun inNavigating(): Boolean {
        return carNaviManager.isNavigating
    }

    /**
     * Exposes the raw navigator; anything configured through it bypasses this wrapper.
     */
    val internalNaviManager: NavigatorDrive
        get() = carNaviManager

    companion object {
        private var instance: TXNaviManager? = null

        /**
         * The first successful call must pass a non-null context, or instance!! throws; later
         * calls may pass null. Only the application context reaches the constructor.
         */
        fun getInstance(context: Context?): TXNaviManager {
            if (instance == null) {
                synchronized(TXNaviManager::class.java) {
                    if (instance == null && context != null) {
                        instance = TXNaviManager(context.applicationContext)
                    }
                }
            }

            return instance!!
        }
    }
}
