/*
 * Mutable result of a route calculation, with error code and message, one or several route paths,
 * and elapsed time.
 */
package com.briletia.driver.map.bean.navi

class T3CalcRouteResult {

    var source: Int = 2
    var errorCode: Int = 0
    var t3Code: Int = 0
    var errorMsg: String? = null
    var routePath: T3RoutePath? = null
    var multiRoutePath: MutableList<T3RoutePath>? = null
    var calcRouteType: Int = 0
    var spend: Long = 0//算路耗时
    var nativePtr: Any? = null
}
