/*
 * Defines integer result codes for route selection and a source-only annotation that limits
 * annotated types and parameters to those codes. Lint checks the IntDef list at build time. The
 * annotation is not kept in compiled classes, so nothing checks the values at runtime.
 */
package com.briletia.driver.map.bean.order

import androidx.annotation.IntDef

/**
 * Applies only to type uses and value parameters, and SOURCE retention drops it from the compiled
 * output.
 */
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@IntDef(value = [
    SelectRouteCode.CHANGE_BEFORE_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS,
    SelectRouteCode.CHANGE_BEFORE_PASSENGERONBOARD_SELECT_ROUTE_FAILED,
    SelectRouteCode.CHANGE_AFTER_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS,
    SelectRouteCode.CHANGE_AFTER_PASSENGERONBOARD_SELECT_ROUTE_FAILED,
    SelectRouteCode.CHANGE_AFTER_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS_GD,
    SelectRouteCode.CHANGE_WAIT_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS,
    SelectRouteCode.CHANGE_WAIT_PASSENGERONBOARD_SELECT_ROUTE_FAILED
])
/**
 * A constant added to the companion must also be listed in the IntDef above, or lint flags
 * annotated uses of it.
 */
annotation class SelectRouteCode {
    /**
     * Codes are grouped by phase: before boarding 3005 and 3006, after boarding 3007, 3008 and
     * 3013, and waiting 3021 and 3022. Each success code is one below its failure code.
     */
    companion object {
        /**
         * 接单-上车前-选路-成功
         */
        const val CHANGE_BEFORE_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS=3005

        /**
         * 接单-上车前-选路-失败
         */
        const val CHANGE_BEFORE_PASSENGERONBOARD_SELECT_ROUTE_FAILED  =3006

        /**
         * 接单-上车后-选路-成功
         */
        const val CHANGE_AFTER_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS  =3007

        /**
         * 接单-上车后-选路-失败
         */
        const val CHANGE_AFTER_PASSENGERONBOARD_SELECT_ROUTE_FAILED   =3008

        /**
         * 接单-上车后-选路-成功-gd
         */
        const val CHANGE_AFTER_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS_GD   =3013

        /**
         * 接单-等待-选路-成功
         */
        const val CHANGE_WAIT_PASSENGERONBOARD_SELECT_ROUTE_SUCCESS   =3021

        /**
         * 接单-等待-选路-失败
         */
        const val CHANGE_WAIT_PASSENGERONBOARD_SELECT_ROUTE_FAILED    =3022
    }
}
