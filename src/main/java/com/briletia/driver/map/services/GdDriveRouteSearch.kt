/*
 * Runs a driving route search through the AMap services RouteSearch client and turns the first
 * returned path into a T3RoutePath. The start and end coordinates, their POI ids and any waypoints
 * are packed into a DriveRouteQuery. calculateDriveRoute returns its result directly, so onResult
 * runs on the calling thread before searchDriveRoute returns, and it receives null when no path
 * came back.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.RouteSearch
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.utils.NaviMapHelper
import java.util.ArrayList

class GdDriveRouteSearch : DriveRouteSearcher {
    @Throws(AMapException::class)
    override fun searchDriveRoute(
        context: Context,
        start: T3Poi,
        end: T3Poi,
        wayPoints: List<T3LatLng>?,
        onResult: (T3RoutePath?) -> Unit
    ) {

        var searchRoute = RouteSearch(context)
        val startPoint = LatLonPoint(start.coordinate.latitude, start.coordinate.longitude)
        val endPoint = LatLonPoint(end.coordinate.latitude, end.coordinate.longitude)

        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)

        fromAndTo.apply {
            this.startPoiID = start.poiId
            this.destinationPoiID = end.poiId
        }
        val passPoints = ArrayList<LatLonPoint>()
        // A null waypoint list and an empty one both give an empty passPoints list.
        wayPoints?.forEach { wayPoint ->
            passPoints.add(LatLonPoint(wayPoint.latitude, wayPoint.longitude))
        }

        val query = RouteSearch.DriveRouteQuery(
            fromAndTo, 0,
            passPoints, null, ""
        )

        var driveRoutePath: DrivePath? = null
        val driveRouteResult = searchRoute.calculateDriveRoute(query)
        if (driveRouteResult != null) {
            val paths = driveRouteResult.paths
            if (paths != null) {
                if (paths.size > 0) {
                    driveRoutePath = driveRouteResult.paths[0]
                }
            }
        }
        // A null result, a null path list and an empty path list all end here; only paths[0] is
        // ever used.
        if (driveRoutePath == null) {
            onResult(null)
            return
        }
        val path = T3RoutePath().apply {
            this.label = driveRoutePath!!.strategy
            // toInt truncates, so a distance of 1234.9 becomes 1234.
            this.length = driveRoutePath!!.distance.toInt()
            this.time = driveRoutePath!!.duration.toInt()
            this.routePoints = NaviMapHelper.toT3LatLngList(driveRoutePath!!.polyline)
        }
        onResult(path)
    }
}
