package com.briletia.driver.map.utils

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

object MapScreenShotUtils {
    /** True for a latitude within ±90 and a longitude within ±180. */
    @JvmStatic
    fun isValidLatLng(latitude: Double, longitude: Double): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0

    /** The straight-line distance between two points, in metres. */
    @JvmStatic
    fun calculateDistance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Float =
        AMapUtils.calculateLineDistance(LatLng(lat1, lon1), LatLng(lat2, lon2))
}
