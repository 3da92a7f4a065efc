/*
 * Converts GPS latitude and longitude into AMap map coordinates and returns them as T3LatLng. One
 * CoordinateConverter, given GPS as its source type at construction, is reused for every call.
 */
package com.briletia.driver.map.utils

import android.content.Context

import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.briletia.driver.map.bean.T3LatLng

/**
 * AMap 坐标转换工具：
 * - 将传入的 GPS 经纬度转换为地图使用的坐标
 */
class AmapLatLngConverter(
    private val context: Context,
    val coordType: Int = COORD_TYPE_2
) : LatLngConverter {
    private val converter: CoordinateConverter = CoordinateConverter(context.applicationContext).apply {
            // 来源坐标类型设为 GPS
            from(CoordinateConverter.CoordType.GPS)
        }

    override fun convert(latitude: Double, longitude: Double): T3LatLng? {
        // coord() must come before convert() because the converter keeps the input point as state;
        // a null conversion result yields null here.
        converter.coord(LatLng(latitude, longitude))
        val target: LatLng? = converter.convert()
        return target?.let { T3LatLng(it.latitude, it.longitude) }
    }

    companion object {
        const val COORD_TYPE_1: Int = 1
        const val COORD_TYPE_2: Int = 2
        const val COORD_TYPE_3: Int = 3
    }
}
