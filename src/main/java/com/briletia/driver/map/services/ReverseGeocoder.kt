/*
 * Defines reverse geocoding of a latitude and longitude within a radius, delivering a T3Address or
 * null to onResult.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.services.core.AMapException
import com.briletia.driver.map.bean.T3Address

interface ReverseGeocoder {
    @Throws(AMapException::class)
    fun reverseGeocode(
        context: Context, latitude: Double, longitude: Double, radius: Int,
        onResult: (T3Address?) -> Unit
    )
}
