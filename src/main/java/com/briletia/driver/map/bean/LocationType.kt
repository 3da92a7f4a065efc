/*
 * Enumerates where a location fix came from, codes 1 to 5, with an IntDef annotation for annotated
 * Int types.
 */
package com.briletia.driver.map.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * T3Location.locationType starts at OTHER but is declared as a plain Int, so lint does not check
 * values assigned to it.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
@IntDef(LocationType.GPS, LocationType.WIFI, LocationType.CELL, LocationType.CACHE, LocationType.OTHER)
annotation class LocationType {

    companion object {
        /**
         * @Fields GPS : GPS类型,用于标记当前定位信息是从GPS定位获取的
         */
        const val GPS = 1
        /**
         * @Fields WIFI : WIFI类型,用于标记当前定位信息是从WIFI定位获取的
         */
        const val WIFI = 2
        /**
         * @Fields CELL : CELL类型,用于标记当前定位信息是从基站定位获取的
         */
        const val CELL = 3
        /**
         * @Fields CACHE : CACHE类型,用于标记当前定位信息是从缓存获取的
         */
        const val CACHE = 4
        /**
         * @Fields OTHER : OTHER类型,用于标记当前定位信息是从其他方式获取的
         */
        const val OTHER = 5
    }
}
