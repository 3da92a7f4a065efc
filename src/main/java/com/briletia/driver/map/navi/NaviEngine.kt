/*
 * Contract for a navigation engine: it computes routes, starts real or simulated guidance on a
 * chosen route, and stops it with a reason code. It also sends results to registered route
 * callbacks and navigation event listeners. NaviEventController keeps one engine as primary and
 * compares engines by engineType.
 */
package com.briletia.driver.map.navi

import android.content.Context
import com.briletia.driver.map.bean.T3NaviSession
import com.briletia.driver.map.bean.navi.T3CalcRouteResult
import com.briletia.driver.map.bean.navi.T3Poi

interface NaviEngine {

    val appContext: Context

    var session: T3NaviSession

    val engineType: Int

    fun calculateRoute(
        start: T3Poi, dest: T3Poi, passing: List<T3Poi>?,
        options: CalculateRouteOptions, callback: CalculateRouteCallback? = null
    )

    /**
     * @param routeId 计算出的路线ID
     */
    fun startNavi(routes: T3CalcRouteResult, routeId: String?)

    /**
     * @param routeId 计算出的路线ID
     */
    fun startSimulateNavi(routes: T3CalcRouteResult, routeId: String?)

    /**
     * @param reason 停止原因，见 STOP_NAVI_REASON_*
     */
    fun stopNavi(reason: Int)

    fun destroy(destroyEngine: Boolean)

    /**
     * NaviEventController replaces a primary engine of the same type only once this returns true.
     */
    fun isDestoryed(): Boolean

    fun addCalRouteCallback(callback: CalculateRouteCallback)

    fun removeCalRouteCallback(callback: CalculateRouteCallback)

    fun addNaviEventListener(listener: NaviEventListener)

    fun removeNaviEventListener(listener: NaviEventListener)

    fun clearListeners()

    companion object {
        val DEFAULT_SESSION = T3NaviSession("default", 1)

        const val TAG = "<TM>NaviEngine"
        // Stop reasons passed to stopNavi: arrived is 1, user is 2 and new order is 3.
        const val STOP_NAVI_REASON_ARRIVED = 1 shl 0
        const val STOP_NAVI_REASON_USER = 1 shl 1
        const val STOP_NAVI_REASON_NEW_ORDER = 3
    }
}
