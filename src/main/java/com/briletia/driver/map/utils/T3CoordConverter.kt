/*
 * Implements LatLngConverter with one map-SDK CoordinateConverter, built from the application
 * context and set once to treat input as GPS coordinates. Each convert call overwrites the
 * converter's point, reads the result and wraps it in a T3LatLng.
 */
package com.briletia.driver.map.utils

import android.content.Context
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.briletia.driver.map.bean.T3LatLng

/**
 *
 * 内部的坐标转换类，在外部使用进行转换
 * GPS坐标系转高德坐标系
 */
class T3CoordConverter(
    private val context: Context,
    val coordType: Int = COORD_TYPE_MAPBAR
) : LatLngConverter {
    private val converter = CoordinateConverter(context.applicationContext)

    init {
        converter.from(CoordinateConverter.CoordType.GPS)
    }
    companion object {
        const val COORD_TYPE_GPS = 1
        const val COORD_TYPE_MAPBAR = 2
        const val COORD_TYPE_BAIDU = 3
    }

    override fun convert(latitude: Double, longitude: Double): T3LatLng? {
        converter.coord(LatLng(latitude,longitude))
        // When the SDK returns no point, convert returns null.
        val newPoint=converter.convert()
        return if(newPoint!=null){
            T3LatLng(newPoint.latitude,newPoint.longitude)
        }else{
            null
        }
    }

}
