/*
 * Defines the allowed route-change reason codes, 1 through 6, as constants and an IntDef
 * annotation that lint uses to reject other Int values where a parameter or type carries it.
 */
package com.briletia.driver.map.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * With source retention the check runs only at build time; at runtime any Int still passes.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@IntDef(ChangeRouteCode.REASON_ROUTE_COMMON, ChangeRouteCode.REASON_ROUTE_PASSENGER_SELECT, ChangeRouteCode.REASON_ROUTE_YAW, ChangeRouteCode.REASON_ROUTE_MODIFY_DEST, ChangeRouteCode.REASON_ROUTE_RECALCULATE, ChangeRouteCode.REASON_ROUTE_CHANGE_MAIN)
annotation class ChangeRouteCode {

    /**
     * The constants sit in the companion so the IntDef above can reference them as compile-time
     * values.
     */
    companion object{
        /**
         * @Fields REASON_ROUTE_COMMON : 普通线路。
         */
        const val REASON_ROUTE_COMMON = 1
        /**
         * @Fields REASON_ROUTE_PASSENGER_SELECT : 乘客选择线路。
         */
        const val REASON_ROUTE_PASSENGER_SELECT = 2
        /**
         * @Fields REASON_ROUTE_YAW : 偏航回导线路。
         */
        const val REASON_ROUTE_YAW = 3
        /**
         * @Fields REASON_ROUTE_MODIFY_DEST : 修改目的地线路。
         */
        const val REASON_ROUTE_MODIFY_DEST = 4
        /**
         * @Fields REASON_ROUTE_RECALCULATE : 司机重新规划线路。
         */
        const val REASON_ROUTE_RECALCULATE = 5
        /**
         * @Fields REASON_ROUTE_CHANGE_MAIN : 切换主线路。
         */
        const val REASON_ROUTE_CHANGE_MAIN = 6
    }
}
