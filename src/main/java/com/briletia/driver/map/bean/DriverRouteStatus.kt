/*
 * Declares the driver route status codes and an IntDef annotation that limits annotated Ints to
 * them.
 */
package com.briletia.driver.map.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Unlike its siblings no Target is given; the accepted values are 0, 2, 3, 4, 5 and 9, so 1 and 6
 * to 8 are flagged.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(DriverRouteStatus.STATUS_IN_RIDE_HAILING, DriverRouteStatus.STATUS_PICKING_PASSENGER, DriverRouteStatus.STATUS_ARRIVED_PASSENGER, DriverRouteStatus.STATUS_IN_SERVICE, DriverRouteStatus.STATUS_ARRIVED_DESTINATION, DriverRouteStatus.STATUS_ROUTE_CANCEL)
annotation class DriverRouteStatus {
    companion object{
        /**
         * 运营中
         */
        const val STATUS_IN_RIDE_HAILING = 0
        /**
         * 去接乘客
         */
        const val STATUS_PICKING_PASSENGER = 2
        /**
         * 到达乘客位置
         */
        const val STATUS_ARRIVED_PASSENGER = 3
        /**
         * 乘客上车，进入服务
         */
        const val STATUS_IN_SERVICE = 4
        /**
         * 到达目的地
         */
        const val STATUS_ARRIVED_DESTINATION = 5
        /**
         * 线路取消
         */
        const val STATUS_ROUTE_CANCEL = 9
    }
}
