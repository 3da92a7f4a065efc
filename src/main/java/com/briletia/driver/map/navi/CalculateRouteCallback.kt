/*
 * Receives the outcome of a route calculation, split into failure and success callbacks.
 */
package com.briletia.driver.map.navi

import com.briletia.driver.map.bean.navi.T3CalcRouteResult

interface CalculateRouteCallback {
    fun onCalculateRouteFailure(calcRouteResult: T3CalcRouteResult)

    fun onCalculateRouteSuccess(calcRouteResult: T3CalcRouteResult)
}
