/*
 * Defines a driving route search between two T3Poi endpoints with optional waypoints, where the
 * result, possibly null, is handed to onResult and an AMapException may be thrown.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.services.core.AMapException
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.navi.T3RoutePath

interface DriveRouteSearcher {

    @Throws(AMapException::class)
    fun searchDriveRoute(
        context: Context,
        start: T3Poi,
        end: T3Poi,
        wayPoints: List<T3LatLng>?,
        onResult: (T3RoutePath?) -> Unit
    )
}
