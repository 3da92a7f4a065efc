/*
 * Plans a driving route with the Tencent navigation SDK and returns the result as the app's own
 * route model. searchDriveRoute turns the start and end T3Poi values, with their ids and names,
 * and any waypoint coordinates into NavSearchPoint objects. It builds a driving-mode request and
 * passes it to the drive navigator obtained from NavigatorZygote. The SDK answers through a
 * callback that forwards to onRouteResult in the companion object, which logs the outcome and
 * delivers null or the first route converted by MapConverter to onResult, not through a return
 * value.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.briletia.driver.map.MapConverter
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.utils.Logger.logError
import com.briletia.driver.map.utils.Logger.logInfo
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.model.NavDriveRoute
import com.tencent.navix.api.model.NavError
import com.tencent.navix.api.model.NavRoutePlan
import com.tencent.navix.api.model.NavRouteReqParam
import com.tencent.navix.api.model.NavSearchPoint
import com.tencent.navix.api.navigator.NavigatorDrive
import com.tencent.navix.api.plan.DriveRoutePlanRequestCallback
import com.tencent.navix.api.plan.RoutePlanRequester

/**
 * 腾讯导航 路径规划
 */
@Deprecated("腾讯导航控制类只能在主线程初始化")
class TXRouteSearcher : DriveRouteSearcher {

    /**
     * 路径规划
     */
    override fun searchDriveRoute(
        context: Context,
        start: T3Poi,
        end: T3Poi,
        wayPoints: List<T3LatLng>?,
        onResult: (path: T3RoutePath?) -> Unit
    ) {
        //起点
        val startPoint =
            NavSearchPoint(start.coordinate.latitude, start.coordinate.longitude).setPoiId(start.poiId)
                .setPoiName(start.name)
        //终点
        val endPoint =
            NavSearchPoint(end.coordinate.latitude, end.coordinate.longitude).setPoiId(end.poiId).setPoiName(end.name)

        //途经点
        val txWayPoints = arrayListOf<NavSearchPoint>()
        // Null and empty waypoint lists both leave txWayPoints empty, and the empty list is still
        // set on the request below.
        if (!wayPoints.isNullOrEmpty()) {
            for (wayPoint in wayPoints) {
                // Waypoints carry only coordinates, unlike the start and end points, which also
                // get a poi id and name.
                txWayPoints.add(NavSearchPoint(wayPoint.latitude, wayPoint.longitude))
            }
        }

        //进行路径规划
        val planner =
            (NavigatorZygote.with(context)
                .navigator(NavigatorDrive::class.java) as NavigatorDrive)
        // The builder fixes the travel mode to driving, and start, end and waypoints must be set
        // on it before build() is called.
        val req: RoutePlanRequester.Builder =
            RoutePlanRequester.newBuilder(NavRouteReqParam.TravelMode.TravelModeDriving)
        req.start(startPoint)
        req.end(endPoint)
        req.wayPoints(txWayPoints)
        // The plan and error from the SDK are forwarded unchanged, and all logging and conversion
        // happen in onRouteResult.
        planner.searchRoute(req.build(), DriveRoutePlanRequestCallback { plan: NavRoutePlan<*>?, error: NavError? ->
            onRouteResult(onResult, plan, error)
        })
    }

    companion object {
        const val TAG = "TXRouteSearch"
        /**
         * An error is logged and reported as null. Otherwise a non-null plan is converted from its
         * first route only (an empty route list is reported as null).
         */
        private fun onRouteResult(onResult: (path: T3RoutePath?) -> Unit, plan: NavRoutePlan<*>?, error: NavError?) {
            if (error != null) {
                logError(TAG, "算路失败!! code=${error.errorCode}, message=${error.message}")
                onResult(null)
                return
            }

            if (plan != null) {
                // The error code here is null, since the plan came back without an error.
                logInfo(TAG, "算路成功 code=${error?.errorCode}, routeSize=${plan.routes?.size}")
                //回调
                val route = plan.routes?.firstOrNull() as NavDriveRoute?
                onResult(if (route == null) null else MapConverter.toT3RoutePath(route))
            }
        }
    }
}
