/*
 * Plans navigation routes with the AMap navigation SDK's independent route calculation and reports
 * them through a CalculateRouteCallback. calculateRoute converts the start, the destination and
 * any passing points to NaviPoi and starts the calculation. The anonymous listener converts the
 * SDK result with AMapConverter, stamps the elapsed milliseconds into spend, and forwards success
 * or failure. On success the path group is first written to the debug log. A false return from the
 * start call produces a locally built failure result instead.
 */
package com.briletia.driver.map.services

import android.content.Context
import android.util.Log
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.AMapNaviStep
import com.amap.api.navi.model.NaviPoi
import com.briletia.driver.map.AMapConverter
import com.briletia.driver.map.bean.navi.T3CalcRouteResult
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.navi.CalculateRouteCallback

class GdNaviRouteSearch : NaviRouteSearcher {
    /**
     * Builds one debug line for every path in the group, each tagged MainPath at mainPathIndex and
     * normalPath otherwise, followed by its length, time and step endpoints; a null or empty path
     * list logs as empty.
     */
    private fun logNaviPaths(pathGroup: AMapNaviPathGroup) {
        val sb = StringBuilder()
        pathGroup.naviPaths?.apply {
            if (isNotEmpty()) {
                val mainPathIndex = pathGroup.mainPathIndex
                for (i in indices) {
                    if (i == mainPathIndex) {
                        sb.append("MainPath")
                    } else {
                        sb.append("normalPath")
                    }
                    sb.append(" length:").append(this[i].allLength)
                        .append(" time:").append(this[i].allTime)
                        .append(buildStepsLog(this[i].steps))
                }
            } else {
                sb.append("navi paths is empty")
            }
        } ?: sb.append("navi paths is empty")
        Log.d("GDNaviRouteSearch", sb.toString())
    }

    /**
     * Lists the last coordinate of each step as [longitude,latitude], so three steps give "
     * steps:[lon,lat],[lon,lat],[lon,lat]," with a trailing comma; steps without coordinates are
     * skipped.
     */
    private fun buildStepsLog(stepList: List<AMapNaviStep>?): String {
        if (stepList == null || stepList.isEmpty()) {
            return " steps is empty"
        }
        val sb = StringBuilder()
        sb.append(" steps:");
        for (step in stepList) {
            if (step.coords.isNotEmpty()) {
                val lastCoord = step.coords[step.coords.size - 1]
                sb.append("[").append(lastCoord.longitude).append(",").append(lastCoord.latitude)
                    .append("],")
            }
        }
        return sb.toString()
    }

    @Throws(AMapException::class)
    override fun calculateRoute(
        context: Context,
        start: T3Poi,
        dest: T3Poi,
        passing: List<T3Poi>?,
        callback: CalculateRouteCallback
    ) {
        val navi = NaviPoi(
            "start",
            LatLng(start.coordinate.latitude, start.coordinate.longitude),
            start.poiId
        ).apply {
            // When start has no direction, return@apply leaves direction unset instead of writing
            // a default.
            this.direction = start.direction?.toFloat() ?: return@apply;
        }
        // This local dest shadows the T3Poi parameter: its initializer still reads the parameter,
        // and every later use of dest means this NaviPoi.
        val dest = NaviPoi(
            "dest",
            LatLng(dest.coordinate.latitude, dest.coordinate.longitude),
            dest.poiId
        )
        // Stays null when passing is null, so the SDK receives null rather than a list; an empty
        // passing list gives an empty list.
        var passingPoints: ArrayList<NaviPoi>? = null;
        passing?.apply {
            passingPoints = ArrayList();
            forEach {
                passingPoints!!.add(
                    NaviPoi(
                        "passing", LatLng(
                            it.coordinate.latitude,
                            it.coordinate.longitude
                        ), it.poiId
                    )
                )
            }
        }
        // It is captured before the call, so a start at 1000 and a callback at 1350 give spend
        // 350.
        val startTime = System.currentTimeMillis()
        val result =
            AMapNavi.getInstance(context).independentCalculateRoute(navi, dest, passingPoints,
                10, 1,
                object : AMapNaviIndependentRouteListener {
                    override fun onIndependentCalculateFail(result: AMapCalcRouteResult) {
                        val ts = AMapConverter.toT3CalcRouteResult(result).apply {
                            spend = System.currentTimeMillis() - startTime
                        }
                        callback.onCalculateRouteFailure(ts)
                    }

                    override fun onIndependentCalculateSuccess(navPathGroup: AMapNaviPathGroup) {
                        logNaviPaths(navPathGroup)
                        val ts = AMapConverter.toT3RouteGroupResult(navPathGroup).apply {
                            spend = System.currentTimeMillis() - startTime
                        }
                        callback.onCalculateRouteSuccess(ts)
                    }
                })
        if (!result) {
            callback.onCalculateRouteFailure(T3CalcRouteResult().apply {
                this.t3Code = 0
                this.errorCode = 0
                this.errorMsg = "direct fault"
                this.calcRouteType = 1
                this.source = 2
            })
        }
    }
}
