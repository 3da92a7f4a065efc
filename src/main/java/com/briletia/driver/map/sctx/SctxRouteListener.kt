/*
 * Implements the c_2.b_2 listener with overrides that only write to the log under LOG_TAG, except
 * d, which does nothing. The class is open, and SctxServiceImpl subclasses it to forward error
 * codes as well.
 */
package com.briletia.driver.map.sctx

import com.amap.sctx.NaviPathInfo
import com.amap.sctx.WayPointInfo
import com.amap.sctx.c_2
import com.briletia.driver.map.utils.Logger

open class SctxRouteListener : c_2.b_2 {
    /**
     * Logs, then returns false to whoever invoked the callback.
     */
    override fun a(paths: List<NaviPathInfo>?): Boolean {
        Logger.logInfo(LOG_TAG, "onSelectRoute")
        return false
    }

    override fun b(wayPointInfo: WayPointInfo?) {
        // The ?. call makes a null argument log as null instead of throwing.
        Logger.logInfo(LOG_TAG, "经过途径点 : " + wayPointInfo?.a())
    }

    override fun c() {
        Logger.logInfo(LOG_TAG, "算路失败")
    }

    /**
     * Left empty, so these four values are dropped unless a subclass overrides it.
     */
    override fun d(distance: Float, time: Long, remainingDistance: Float, estimatedTime: Long) {
    }

    override fun e() {
        Logger.logInfo(LOG_TAG, "到达订单起点")
    }

    override fun f(overSpeedEvent: com.amap.sctx.d_2?) {
        Logger.logInfo(LOG_TAG, "onOnceOverSpeed, startLatlng: ${overSpeedEvent?.a}, endLatlng: ${overSpeedEvent?.b}, " +
                "startOverSpeedTime: ${overSpeedEvent?.c}, overSpeedDuration: ${overSpeedEvent?.d}, averageSpeed: ${overSpeedEvent?.e}")
    }

    override fun onArriveDestination() {
        Logger.logInfo(LOG_TAG, "到达目的地")
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        Logger.logInfo(LOG_TAG, "算路成功")
    }

    override fun onError(code: Int, message: String?) {
        // Code 0 is not logged, and every nonzero code is.
        if (code != 0) {
            Logger.logInfo(LOG_TAG, "司乘同显 回调:$code, $message")
        }
    }

    companion object {
        const val LOG_TAG = "<TM>GD_SCTXManager"
    }
}
