/*
 * Extends Android's Location with a satellite count, fix source type, address, mock flag and trust
 * level. The localTime value is the device clock at construction, not the fix time. Validity is
 * delegated to MapScreenShotUtils.isValidLatLng, and coordinate builds a fresh T3LatLng on each
 * access.
 */
package com.briletia.driver.map.bean

import android.location.Location
import com.briletia.driver.map.utils.MapScreenShotUtils

class T3Location constructor(provider: String) : Location(provider) {

    // 卫星数
    var satellites = 0

    // 定位类型，参见 LocationType
    var locationType = LocationType.OTHER

    // 地址信息
    var address: T3Address? = null

    // 根据经纬度判断定位是否有效
    val isValidLocation: Boolean
        get() = MapScreenShotUtils.isValidLatLng(this.latitude, this.longitude)

    // 获取当前定位坐标
    val coordinate: T3LatLng
        get() = T3LatLng(this.latitude, this.longitude)

    // 本机定位时间
    val localTime = System.currentTimeMillis()
    // 定位请求的来源
    var source = 2
    // 是否模拟定位
    var fromMock = false
    // 位置信任度级别，参见 TRUSTED_LEVEL_*
    var trustLevel = 0

    //判断坐标是否相同
    fun sameCoordinate(anotherLocation: T3Location?): Boolean {
        // Returns false for null; otherwise it compares the raw bits of both coordinates, so NaN
        // matches NaN but 0.0 does not match -0.0, and altitude, time and accuracy are ignored.
        return anotherLocation != null
                && java.lang.Double.doubleToLongBits(this.latitude) == java.lang.Double.doubleToLongBits(anotherLocation.latitude)
                && java.lang.Double.doubleToLongBits(this.longitude) == java.lang.Double.doubleToLongBits(anotherLocation.longitude)
    }

    companion object {

        /**
         * 定位成功
         */
        const val LOCATION_SUCCESS = 0

        /**
         * 连接异常
         */
        const val ERROR_CODE_FAILURE_CONNECTION = 1
        /**
         * 权限异常
         */
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 2
        /**
         * 模拟定位
         */
        const val ERROR_CODE_FAILURE_SIMULATION_LOCATION = 9
        /**
         * 其他错误
         */
        const val ERROR_CODE_FAILURE_OTHER = 10
        // 定位信息的精确度的判断
        const val TRUSTED_LEVEL_HIGH = 1
        const val TRUSTED_LEVEL_NORMAL = 2
        const val TRUSTED_LEVEL_LOW = 3
        const val TRUSTED_LEVEL_BAD = 4
    }
}
