/*
 * Defines navigation route calculation from start to dest through optional passing points, with
 * outcomes delivered to a CalculateRouteCallback and a maps AMapException possibly thrown.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.maps.AMapException
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.navi.CalculateRouteCallback

interface NaviRouteSearcher {

    @Throws(AMapException::class)
    fun calculateRoute(
        context: Context,
        start: T3Poi,
        dest: T3Poi,
        passing: List<T3Poi>?,
        callback: CalculateRouteCallback
    )
}
